/*
 * Square grid cell for one custom wallpaper, showing a thumbnail, an optional selection checkbox
 * and an overlay for upload progress or failure. bind must run before any click, because onClick
 * reads the selector and wallpaper that bind stores. Selection state lives in the shared
 * BaseSelector, and the checkbox only mirrors it. The view can be bound again to another
 * wallpaper; each bind resets the checkbox, image and overlay, except in the cases noted at their
 * branches.
 */
package com.tencent.dingdang.speakermgr.customwallpaper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.customwallpaper.model.CustomWallpaper;
import com.tencent.dingdang.speakermgr.util.image.ImageFetcher;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.wallpaper.data.BaseSelector;

public class CustomWallpaperItemView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "CustomWallpaperItemView";

    private RelativeLayout stateLayout;
    private CheckBox checkBox;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView stateText;

    private CustomWallpaper wallpaper;
    private BaseSelector<CustomWallpaper> selection;
    /**
     * Pixel size used as both width and height of the requested thumbnail; it is set in initViews
     * from dp_120.
     */
    private int thumbSize = -1;

    public CustomWallpaperItemView(Context context) {
        super(context);
        initViews();
    }

    public CustomWallpaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomWallpaperItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.gridview_custom_wallpaper_item, this);

        imageView = (ImageView) findViewById(R.id.imageView);
        checkBox = (CheckBox) findViewById(R.id.checkbox);

        stateLayout = (RelativeLayout) findViewById(R.id.layout_state);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        stateText = (TextView) findViewById(R.id.tv_state);

        checkBox.setOnClickListener(this);
        // Hidden until bind decides that this wallpaper can be selected.
        checkBox.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);

        thumbSize = getResources().getDimensionPixelSize(R.dimen.dp_120);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to equal the measured width, exactly, so that a 300 px wide cell is
        // 300 px tall whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        // Toggles membership in the selector; the checkbox is set only when the selector accepts
        // the select or deselect.
        if (selection.isSelected(wallpaper)) {
            if (selection.deselect(wallpaper)) {
                checkBox.setChecked(false);
            }
        } else {
            if (selection.select(wallpaper)) {
                checkBox.setChecked(true);
            }
        }
    }

    @SuppressLint("NewApi")
    public void bind(final BaseSelector<CustomWallpaper> selection, CustomWallpaper cw,
            boolean selectable) {
        this.selection = selection;

        // The checkbox appears only when the caller allows selection and the selector accepts this
        // wallpaper; its checked state is refreshed from the selector on every bind.
        if (selectable && selection.canSelect(cw)) {
            checkBox.setVisibility(View.VISIBLE);
            if (this.selection.isSelected(cw)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        TvsLog.debug(TAG, "wallpaper : " + cw.toString());
        this.wallpaper = cw;

        // Source type 0 loads through RGB565 parameters and 1 through download parameters, both at
        // thumbSize by thumbSize. Any other value starts no load.
        if (cw.sourceType == 0) {
            ImageFetcher imageFetcher = ImageFetcher.getInstance();
            imageFetcher.loadImage(ImageFetcher.createRgb565Params(cw.url, thumbSize, thumbSize), imageView);
        } else if (cw.sourceType == 1) {
            ImageFetcher imageFetcher = ImageFetcher.getInstance();
            imageFetcher.loadImage(ImageFetcher.createDownloadParams(cw.url, thumbSize, thumbSize), imageView);
        }

        // State 0 hides the overlay, 1 or 2 shows the spinner with the uploading text, and 3 shows
        // only the failure text. Any other value leaves the overlay as the previous bind set it.
        if (cw.state == 0) {
            stateLayout.setVisibility(View.GONE);
        } else if (cw.state == 1 || cw.state == 2) {
            stateLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            stateText.setText(R.string.wallpaper_uploading);
        } else if (cw.state == 3) {
            stateLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            stateText.setText(R.string.wallpaper_upload_failed);
        }
    }

}
