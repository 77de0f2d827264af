package com.tencent.dingdang.speakermgr.res;

import com.tencent.dingdang.speakermgr.R;

/**
 * Attribute groups of the custom views, read by index: res/values/attrs.xml declares each group
 * in that index order.
 */
public class Styleable {
    public static final int[] HomeGridItemView = R.styleable.HomeGridItemView;
    public static final int[] IndicatorView = R.styleable.IndicatorView;
    public static final int[] SettingItemView = R.styleable.SettingItemView;
}
