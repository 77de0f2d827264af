/*
 * Shows the pictures of one album folder as swipeable full-screen pages and lets the user toggle
 * whether the current picture is selected. loadIntent reads the folder path and start index from
 * the intent, fills the pictures list from selectionRepository.getPicturesInFolder, and moves the
 * pager to that index. ImageAdapter holds that same list object, so clearing and refilling it and
 * then calling notifyDataSetChanged is all the adapter needs. Page changes and checkbox clicks
 * both act on the pager's current item, keeping the "n/total" title and the checkbox in step with
 * selectionRepository.
 */
package com.tencent.dingdang.speakermgr.wallpaper.album;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.util.image.ImageFetcher;
import com.tencent.dingdang.speakermgr.wallpaper.data.AlbumData;
import com.tencent.dingdang.speakermgr.wallpaper.view.PreviewImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends AlbumBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Intent extra keys read by loadIntent; when the index extra is missing, the preview opens at
     * page 0.
     */
    public static final String EXTRA_PICTURE_FOLDER_PATH = "extra_picture_folder_path";
    public static final String EXTRA_PICTURE_INDEX = "extra_picture_index";

    private ViewPager viewPager;
    private CheckBox checkBox;
    private TextView titleView;

    private ImageAdapter adapter;
    /**
     * Passed by reference to ImageAdapter and only ever cleared and refilled in place, never
     * reassigned, so the adapter always reads the current contents.
     */
    private List<AlbumData.Picture> pictures = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadIntent dereferences adapter, viewPager and titleView, which only initViews assigns,
        // so they must already be set when this line runs.
        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent while the activity is alive replaces the list with the new folder's
        // pictures and jumps to the new index.
        loadIntent(intent);
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.screen_setting_header_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.screen_setting_header_title);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        checkBox.setOnClickListener(this);
        // The 5dp margin leaves a visible gap between neighbouring pictures while swiping.
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_5));
        viewPager.addOnPageChangeListener(this);

        adapter = new ImageAdapter(this, pictures);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onSelectChanged(List<AlbumData.Picture> selected) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.screen_setting_header_back) {
            finish();
        } else if (id == R.id.checkbox) {
            // The checkbox acts on whichever page is showing; when select refuses the picture,
            // this code does not set the checked state.
            AlbumData.Picture picture = pictures.get(viewPager.getCurrentItem());
            if (selectionRepository.isSelected(picture)) {
                selectionRepository.deselect(picture);
                checkBox.setChecked(false);
            } else {
                boolean ret = selectionRepository.select(picture);
                if (ret) {
                    checkBox.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title and checkbox are refreshed for every newly selected page, because the same
        // CheckBox serves all pages.
        updateTitle(position);
        updateCheckBox(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Empties the list and refills it unless the lookup gives null or an empty list. It notifies
     * the adapter before setCurrentItem so the pager already knows the new count, then refreshes
     * the title and checkbox for the starting page directly. updateCheckBox reads
     * pictures.get(index), so the index must lie within the loaded list.
     */
    private void loadIntent(Intent intent) {
        String folderPath = intent.getStringExtra(EXTRA_PICTURE_FOLDER_PATH);
        int index = intent.getIntExtra(EXTRA_PICTURE_INDEX, 0);
        List<AlbumData.Picture> pictureList = selectionRepository.getPicturesInFolder(folderPath);
        pictures.clear();
        if (pictureList != null && !pictureList.isEmpty()) {
            pictures.addAll(pictureList);
        }

        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        updateTitle(index);
        updateCheckBox(index);
    }

    private void updateTitle(int position) {
        // Position is zero-based, so position 2 in a folder of 10 pictures shows "3/10".
        titleView.setText((position + 1) + "/" + pictures.size());
    }

    private void updateCheckBox(int index) {
        // Sets the box both ways from the selection state, so no state left over from the previous
        // page carries across.
        AlbumData.Picture picture = pictures.get(index);
        if (selectionRepository.isSelected(picture)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Pager adapter whose page key objects are the PreviewImageView instances themselves; views
     * removed in destroyItem go into recycledViews and instantiateItem hands them out again,
     * oldest first.
     */
    public static class ImageAdapter extends PagerAdapter {
        private Context context;
        private List<AlbumData.Picture> pictures;
        private List<PreviewImageView> recycledViews = new ArrayList<>();

        public ImageAdapter(Context context, List<AlbumData.Picture> pictures) {
            this.context = context;
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself as the key, so an identity comparison is
            // enough.
            return view == obj;
        }

        @TargetApi(19)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PreviewImageView imageView = null;
            if (!recycledViews.isEmpty()) {
                imageView = recycledViews.remove(0);
            }
            // A recycled view that is still attached to a window cannot be added to the container
            // again, so a new one is made instead; isAttachedToWindow needs API 19, hence the
            // TargetApi annotation.
            if (imageView == null || imageView.isAttachedToWindow()) {
                imageView = createImageView();
            }
            // Clears the previous image so a reused view does not show the old picture while the
            // new one loads.
            imageView.setImageDrawable(null);
            container.addView(imageView);

            // The load request gets the picture path plus the screen width and height in pixels,
            // passed through ImageFetcher.createRgb565Params.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ImageFetcher.getInstance().loadImage(ImageFetcher.createRgb565Params(pictures.get(position).path,
                    metrics.widthPixels, metrics.heightPixels), imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PreviewImageView imageView = (PreviewImageView) object;
            container.removeView(imageView);
            // Only views the pager has discarded enter recycledViews, so the pool never holds more
            // views than were once on screen.
            recycledViews.add(imageView);
        }

        public PreviewImageView createImageView() {
            PreviewImageView imageView = new PreviewImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackground(null);
            return imageView;
        }
    }
}
