/*
 * Shows custom wallpapers one per page in a swipeable full-screen preview and lets the user delete
 * the one on screen. handleIntent copies the list from CustomWallpaperManager2 into the local
 * wallpapers list, which the adapter holds by reference. showPage then resets the adapter, clamps
 * pageIndex and writes an "n/total" title. A delete goes through a confirm dialog to
 * CustomWallpaperManager, and its onDeleteResult callback removes the deleted items on the main
 * thread. When the list is then empty the activity finishes; otherwise the clamped page is shown
 * again.
 */
package com.tencent.dingdang.speakermgr.wallpaper;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.BaseActivity;
import com.tencent.dingdang.speakermgr.customwallpaper.model.CustomWallpaper;
import com.tencent.dingdang.speakermgr.dialog.ConfirmDialog;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.image.ImageFetcher;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.wallpaper.view.PreviewImageView;
import com.tencent.tms.qube.memory.CacheableDrawableWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸预览界面
 */
public class WallpaperPreviewActivity extends BaseActivity implements CustomWallpaperManager.WallpaperCallback,
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Page to open first; a missing extra means 0, and out-of-range values are clamped by
	 * showPage.
	 */
	public static final String EXTRA_WALLPAPER_INDEX = "extra_wallpaper_index";

	/**
	 * Page currently shown, kept in step with the pager by onPageSelected and showPage; it drives
	 * the title and picks the wallpaper to delete.
	 */
	private int pageIndex;
	private TextView titleView;
	private ImageButton deleteButton;
	private ViewPager viewPager;
	private WallpaperAdapter adapter;

	/**
	 * The adapter holds this same object, so after changing it the adapter must be set again
	 * (showPage does this) before the pager reads it.
	 */
	private List<CustomWallpaper> wallpapers = new ArrayList<CustomWallpaper>();

	private Handler mainHandler;

	private ConfirmDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before registering as a listener, because onDeleteResult posts
		// through it.
		mainHandler = new Handler(Looper.getMainLooper());
		CustomWallpaperManager.getInstance().addListener(this);
		handleIntent(getIntent());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wallpaper_preview;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the list and page when a running instance receives a new intent.
		handleIntent(intent);
	}

	@Override
	protected void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tv_title);
		deleteButton = (ImageButton) findViewById(R.id.btn_del);

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		findViewById(R.id.screen_setting_header_back).setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		int pageMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		viewPager.setPageMargin(pageMargin);
		viewPager.addOnPageChangeListener(this);
		// The adapter gets the list itself, not a copy, so it sees every later change made here.
		adapter = new WallpaperAdapter(this, wallpapers);
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops further delete results from reaching this finished activity.
		CustomWallpaperManager.getInstance().removeListener(this);
	}

	@Override
	public void onGetWallpapers(List<CustomWallpaper> result, boolean successful, String message) {

	}

	@Override
	public void onUploadResult(final CustomWallpaper wallpaper, boolean successful, String message) {

	}

	@Override
	public void onDeleteResult(final List<CustomWallpaper> deleted, boolean successful, String message) {
		TvsLog.debug("WallpaperPreviewActivity", "onDeleteResult, success : " + successful + ", message : " + message);
		// On failure only a toast is shown; the list and the current page stay unchanged.
		if (!successful) {
			ToastHelper.makeText(this, R.string.wallpaper_delete_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// List changes happen inside the posted runnable, so they run on the main looper
				// together with the pager refresh.
				for (CustomWallpaper wallpaper : deleted) {
					wallpapers.remove(wallpaper);
				}
				// Example: with 3 wallpapers on index 2, deleting it leaves 2, so showPage(2)
				// clamps to 1 and the title reads "2/2". Deleting the only one finishes the
				// activity.
				if (wallpapers.isEmpty()) {
					finish();
				} else {
					showPage(pageIndex);
				}
			}
		});
	}

	@Override
	public void onGetWallpaperConfig(int wallpaperSource, int pageIndex, boolean enableOperation, String qrs) {

	}

	private void handleIntent(Intent intent) {
		int pageIndex = intent.getIntExtra(EXTRA_WALLPAPER_INDEX, 0);
		List<CustomWallpaper> list = CustomWallpaperManager2.getInstance().getWallpapers();
		// Clearing and refilling keeps the same list object that the adapter holds, instead of
		// replacing it.
		wallpapers.clear();
		if (list != null && !list.isEmpty()) {
			wallpapers.addAll(list);
		}

		// Needs viewPager and adapter from initViews, so the views must already be set up when the
		// intent is handled.
		showPage(pageIndex);
	}

	private void showPage(int pageIndex) {
		// Setting the adapter again makes the pager drop its pages and rebuild them from the
		// current list.
		viewPager.setAdapter(adapter);
		// An index at or past the count goes to the last page. With an empty list the count is 0,
		// so pageIndex becomes -1 and the title reads "0/0".
		if (pageIndex >= adapter.getCount()) {
			this.pageIndex = adapter.getCount() - 1;
		} else if (pageIndex < 0) {
			this.pageIndex = 0;
		} else {
			this.pageIndex = pageIndex;
		}

		viewPager.setCurrentItem(this.pageIndex);
		updateTitle();
	}

	@Override
	public void onClick(View v) {
		// Clicks refused by ClickThrottle.allowAfter(500L) are dropped before any action is taken.
		if (!ClickThrottle.allowAfter(500L)) {
			return;
		}

		switch (v.getId()) {
			case R.id.screen_setting_header_back:
				finish();
				break;
			case R.id.btn_del:
				showDeleteConfirmDialog();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		pageIndex = position;
		updateTitle();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void updateTitle() {
		// Shown 1-based: pageIndex 0 of 4 wallpapers gives "1/4".
		titleView.setText((pageIndex + 1) + "/" + wallpapers.size());
	}

	private void showDeleteConfirmDialog() {
		// The dialog is built once and reused. Its listener reads pageIndex when pressed, so it
		// targets the page shown at that moment.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.setDescription(getString(R.string.wallpaper_delete_tips));
			confirmDialog.setNegativeText(R.string.screen_confirm_dialog_negative_text);
			confirmDialog.setPositiveText(R.string.screen_confirm_dialog_positive_text);
			confirmDialog.setButtonListener(new ConfirmDialog.ButtonListener() {
				@Override
				public void onPositive(Dialog dialog) {
					confirmDialog.dismiss();
					// Bounds are checked again because an earlier onDeleteResult may have shrunk
					// the list, or left pageIndex at -1 after emptying it.
					if (pageIndex < 0 || pageIndex >= wallpapers.size()) {
						return;
					}
					// Only sends the request; the local list changes later, in onDeleteResult.
					CustomWallpaperManager.getInstance().deleteWallpaper(wallpapers.get(pageIndex));
				}

				@Override
				public void onNegative(Dialog dialog) {
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.show();
	}

	/**
	 * Gives each wallpaper a PreviewImageView page and reuses views that destroyItem has taken out
	 * of the pager.
	 */
	public static class WallpaperAdapter extends PagerAdapter {
		private Context context;
		private List<PreviewImageView> recycledViews;
		private List<CustomWallpaper> wallpapers;
		/**
		 * Screen size in pixels, read once at construction and used as the target size when
		 * loading images.
		 */
		private int screenWidth;
		private int screenHeight;

		public WallpaperAdapter(Context context, List<CustomWallpaper> wallpapers) {
			recycledViews = new ArrayList<PreviewImageView>();
			this.context = context;
			this.wallpapers = wallpapers;
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}

		@Override
		public int getCount() {
			return wallpapers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, because instantiateItem returns the view.
			return view == object;
		}

		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PreviewImageView previewImageView = null;
			// Takes the oldest recycled view. If it is still attached to a window, a new view is
			// created instead; this check needs API 19, hence the TargetApi annotation.
			if (!recycledViews.isEmpty()) {
				previewImageView = recycledViews.remove(0);
			}
			if (previewImageView == null || previewImageView.isAttachedToWindow()) {
				previewImageView = createImageView();
			}
			// Clears any previous image so a reused view does not show another wallpaper while the
			// new one loads.
			previewImageView.setImageDrawable(null);
			container.addView(previewImageView);
			loadWallpaper(previewImageView, wallpapers.get(position));
			return previewImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PreviewImageView imageView = (PreviewImageView) object;
			container.removeView(imageView);
			// Kept for instantiateItem to reuse.
			recycledViews.add(imageView);
		}

		private void loadWallpaper(ImageView imageView, CustomWallpaper wallpaper) {
			CacheableDrawableWorker.CacheableDrawableParams params = null;
			// sourceType 1 uses download params and 0 uses RGB565 params, both sized to the
			// screen.
			if (wallpaper.sourceType == 1) {
				params = ImageFetcher.createDownloadParams(wallpaper.url, screenWidth, screenHeight);
			} else if (wallpaper.sourceType == 0) {
				params = ImageFetcher.createRgb565Params(wallpaper.url, screenWidth, screenHeight);
			}
			ImageFetcher.getInstance().loadImage(params, imageView);
		}

		public PreviewImageView createImageView() {
			PreviewImageView imageView = new PreviewImageView(context);
			// FIT_CENTER scales the whole wallpaper to fit the view without cropping it.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackground(null);
			return imageView;
		}
	}
}
