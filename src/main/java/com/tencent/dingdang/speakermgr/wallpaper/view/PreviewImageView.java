/*
 * A CacheableImageView subclass that adds no behaviour. Its three constructors pass their
 * arguments unchanged to the matching superclass constructors.
 */
package com.tencent.dingdang.speakermgr.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.tms.qube.memory.CacheableImageView;

public class PreviewImageView extends CacheableImageView {
    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
