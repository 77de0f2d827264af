/*
 * Screen for picking local pictures grouped by folder, returning the chosen file paths to the
 * caller. `parseIntent` reads the filter options and selection limit from the intent, stores the
 * limit in the shared `PictureSelector`, and starts album loading in `AlbumData`. `onLoad` then
 * fills the folder list and shows the first folder. The `folders` and `pictures` lists belong to
 * this activity and are handed by reference to the two adapters, so updating them in place and
 * calling `notifyDataSetChanged` is how the grid and the folder popup refresh. Grid checkboxes
 * toggle entries in the shared selector, and tapping a picture opens the preview. The ensure
 * button returns the selected paths with `RESULT_CODE`.
 */
package com.tencent.dingdang.speakermgr.wallpaper.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.dingdang.speakermgr.util.image.ImageFetcher;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.wallpaper.data.AlbumData;
import com.tencent.dingdang.speakermgr.wallpaper.data.BaseSelector;
import com.tencent.dingdang.speakermgr.wallpaper.data.PictureSelector;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends AlbumBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AlbumData.OnLoadListener {
    /**
     * Intent extra keys read by `parseIntent`. Size bounds, MIME types and excluded directories go
     * to `AlbumData.setFilter`; the selection limit goes to the selector; the tip texts are stored
     * here.
     */
    public static final String ARG_MAX_WIDTH = "ARG_MAX_WIDTH";
    public static final String ARG_MAX_HEIGHT = "ARG_MAX_HEIGHT";
    public static final String ARG_MIN_WIDTH = "ARG_MIN_WIDTH";
    public static final String ARG_MIN_HEIGHT = "ARG_MIN_HEIGHT";
    public static final String ARG_MIME_TYPES = "ARG_MIME_TYPES";
    public static final String ARG_EXCEPT_DIRS = "ARG_EXCEPT_DIRS";
    public static final String SELECT_MAX_NUM = "SELECT_MAX_NUM";
    public static final String SELECT_MAX_TIP_TITLE = "SELECT_MAX_TIP_TITLE";
    public static final String SELECT_MAX_TIP_DESC = "SELECT_MAX_TIP_DESC";
    private static final String TAG5 = "AlbumActivity";

    /**
     * Used with `setResult` instead of `RESULT_OK`, so the caller must compare against this value
     * to receive the `RESULT_PIC_PATH` list.
     */
    public static final int RESULT_CODE = 1212;
    public static final String RESULT_PIC_PATH = "RESULT_PIC_PATH";

    private static int thumbnailSize = -1;


    private GridView gridView;
    private PictureAdapter pictureAdapter;

    private TextView folderTitle;
    private View settingHeader;
    private Button ensureButton;
    private PopupWindow folderPopup;
    private FolderAdapter folderAdapter;
    private AlbumData.Album currentFolder;

    private AlbumData albumData;
    /**
     * Both lists are only mutated in place and never reassigned, because the adapters keep
     * references to these exact instances.
     */
    private List<AlbumData.Album> folders = new ArrayList<>();
    private ArrayList<AlbumData.Picture> pictures = new ArrayList<>();


    private int maxWidth;
    private int maxHeight;
    private int minWidth;
    private int minHeight;
    private String[] mimeTypes;
    private String[] exceptDirs;

    private String selectMaxTitle;
    private String selectMaxDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before `parseIntent`, which configures its filter and starts loading with this
        // activity as the callback.
        albumData = new AlbumData(this);
        thumbnailSize = getResources().getDimensionPixelSize(R.dimen.dp_120);

        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent clears the current selection and reloads the albums with the new filter and
        // limit.
        parseIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_wallpaper_album;
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        settingHeader = findViewById(R.id.setting_header);
        ensureButton = findViewById(R.id.btn_ensure);
        folderTitle = findViewById(R.id.tv_folder);
        gridView = findViewById(R.id.gridView);

        findViewById(R.id.screen_setting_header_back).setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        folderTitle.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        // The adapter wraps the shared `pictures` list; `selectFolder` refills that list.
        pictureAdapter = new PictureAdapter(this, pictures);
        gridView.setAdapter(pictureAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared selector may have changed while another screen was on top, so the button text
        // and the checkbox states are redrawn.
        updateEnsureButton();
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.screen_setting_header_back) {
            finish();
        } else if (id == R.id.btn_ensure) {
            // A null list shows a toast and keeps the screen open. Otherwise paths are copied in
            // the order `getSelected` returns them.
            ArrayList<AlbumData.Picture> list = selectionRepository.getSelected();
            if (list == null) {
                ToastHelper.makeText(this, R.string.wallpaper_no_pic_tips, Toast.LENGTH_SHORT).show();
                return;
            }

            ArrayList<String> paths = new ArrayList<>();
            for (AlbumData.Picture pic : list) {
                paths.add(pic.path);
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra(RESULT_PIC_PATH, paths);
            setResult(RESULT_CODE, intent);
            finish();
        } else if (id == R.id.tv_folder) {
            TvsLog.debug(TAG5, "click folder title ");
            // The folder title toggles the popup.
            if (isFolderPopupShowing()) {
                TvsLog.debug(TAG5, "folder popup win is showing .");
                dismissFolderPopup();
            } else {
                TvsLog.debug(TAG5, "show folder popup win .");
                showFolderPopup();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        TvsLog.debug(TAG5, "onItemClick, parent : " + adapterView.toString());
        // One listener serves both the grid and the popup's folder list, told apart by the adapter
        // view. For the grid, `position` indexes `pictures`, which is a copy of
        // `currentFolder.pictures`, so the index matches the folder path sent to the preview.
        if (adapterView == gridView) {
            if (currentFolder == null) {
                return;
            }
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("extra_picture_folder_path", currentFolder.path);
            intent.putExtra("extra_picture_index", position);
            startActivity(intent);
        } else {
            // The only other source is the folder list in the popup, so the popup is closed and
            // that folder is shown.
            folderPopup.dismiss();
            selectFolder(position);
        }
    }

    @Override
    public void onLoad(List<AlbumData.Album> albums) {
        TvsLog.debug(TAG5, "onLoad ...   size : " + (albums == null ? 0 : albums.size()));
        PictureSelector.getInstance().setAlbums(albums);
        // Both lists are cleared first, so an empty or null result leaves an empty grid and a
        // blank title rather than the previous folder's contents.
        folders.clear();
        pictures.clear();

        if (albums == null || albums.isEmpty()) {
            folderTitle.setText("");
            pictureAdapter.notifyDataSetChanged();
            return;
        }

        folders.addAll(albums);
        // The popup adapter is refreshed only while it is visible; a hidden popup reads the shared
        // list on its next show.
        if (folderPopup != null && folderPopup.isShowing()) {
            folderAdapter.notifyDataSetChanged();
        }

        // The first folder is shown by default after every load.
        selectFolder(0);
    }

    @Override
    public void onSelectChanged(List<AlbumData.Picture> pictures) {
        // Called by the selector while this activity is its listener; the base class registers it
        // in `onResume`.
        updateEnsureButton();
    }

    private void updateEnsureButton() {
        int num = selectionRepository.getSelectedCount();
        TvsLog.debug(TAG5, "getSelectedNum : " + num);
        // With nothing selected, the button shows the plain label. With, say, 3 selected,
        // `ensure_with_num` is formatted with "3" and the accent color is used.
        if (num == 0) {
            ensureButton.setText(R.string.ensure);
            ensureButton.setTextColor(Color.parseColor("#4d000000"));
        } else {
            ensureButton.setText(String.format(getString(R.string.ensure_with_num), String.valueOf(num)));
            ensureButton.setTextColor(Color.parseColor("#315FFF"));
        }
    }

    private void parseIntent(Intent intent) {
        // The defaults are `Integer.MAX_VALUE` selections, meaning no practical limit, minimum
        // sizes of 0 and maximum sizes of -1, all passed unchanged to the filter. Missing MIME
        // types default to jpg, jpeg and png, and missing excluded directories default to
        // `ImageFetcher`'s disk cache directory.
        int maxNum = intent.getIntExtra(SELECT_MAX_NUM, Integer.MAX_VALUE);
        selectMaxTitle = intent.getStringExtra(SELECT_MAX_TIP_TITLE);
        selectMaxDesc = intent.getStringExtra(SELECT_MAX_TIP_DESC);
        mimeTypes = intent.getStringArrayExtra(ARG_MIME_TYPES);
        minWidth = intent.getIntExtra(ARG_MIN_WIDTH, 0);
        minHeight = intent.getIntExtra(ARG_MIN_HEIGHT, 0);
        maxWidth = intent.getIntExtra(ARG_MAX_WIDTH, -1);
        maxHeight = intent.getIntExtra(ARG_MAX_HEIGHT, -1);
        exceptDirs = intent.getStringArrayExtra(ARG_EXCEPT_DIRS);
        if (exceptDirs == null) exceptDirs = new String[]{ImageFetcher.getDiskCacheDir2().getAbsolutePath()};
        if (mimeTypes == null) {
            mimeTypes = new String[]{"image/jpg", "image/jpeg", "image/png"};
        }
        // The shared selector is cleared before the new limit is set, so selections left from an
        // earlier use do not count against it.
        selectionRepository.clear();
        selectionRepository.setMaxCount(maxNum);
        albumData.setFilter(minWidth, minHeight, maxWidth, maxHeight, mimeTypes, exceptDirs);
        albumData.loadAlbums(this);
    }

    private boolean isFolderPopupShowing() {
        if (folderPopup != null) {
            return folderPopup.isShowing();
        }
        return false;
    }

    private void showFolderPopup() {
        initFolderPopup();
        // The overload with a gravity argument exists from KitKat on; earlier releases use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            folderPopup.showAsDropDown(settingHeader, 0, 0, Gravity.START | Gravity.TOP);
        } else {
            folderPopup.showAsDropDown(settingHeader, 0, 0);
        }
    }

    private void dismissFolderPopup() {
        if (folderPopup != null) {
            folderPopup.dismiss();
        }
    }

    private void initFolderPopup() {
        // The popup is built once and reused for every later show.
        if (folderPopup != null) {
            return;
        }

        View popupView = LayoutInflater.from(this).inflate(R.layout.list_album_folder, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        folderPopup = new PopupWindow();
        folderPopup.setContentView(popupView);
        folderPopup.setWidth(metrics.widthPixels);
        // The height is fixed from the header's bottom edge at the first show, so the popup fills
        // the screen below the header.
        folderPopup.setHeight(metrics.heightPixels - settingHeader.getBottom());
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#88000000")));
        folderPopup.setOutsideTouchable(false);
        // Tapping the dimmed area outside the list closes the popup.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                folderPopup.dismiss();
            }
        });

        ListView listView = popupView.findViewById(R.id.listView);
        // This activity handles taps on the folder list; `onItemClick` sends them to its non-grid
        // branch.
        listView.setOnItemClickListener(this);
        // Gets the same `folders` instance that `onLoad` refills.
        folderAdapter = new FolderAdapter(this, folders);
        listView.setAdapter(folderAdapter);
    }

    private void selectFolder(int position) {
        TvsLog.debug(TAG5, "selectFolder, index : " + position + ", folder size : " + folders.size());
        // Indexes past the end are ignored, which covers an empty folder list.
        if (position >= folders.size()) {
            return;
        }
        currentFolder = folders.get(position);
        folderTitle.setText(currentFolder.displayName);
        // Copies the folder's pictures into the shared list; a folder with null pictures gives an
        // empty grid. The grid then jumps to the top.
        pictures.clear();
        if (currentFolder.pictures != null) {
            pictures.addAll(currentFolder.pictures);
        }
        pictureAdapter.notifyDataSetChanged();
        gridView.smoothScrollToPositionFromTop(0, 0, 0);
        TvsLog.debug(TAG5, "folder path : " + currentFolder.path);
    }

    /**
     * The adapter holds the application context, not the activity. It reads checkbox state from
     * the `PictureSelector` singleton.
     */
    static class PictureAdapter extends BaseAdapter {
        private Context context;
        private List<AlbumData.Picture> pictures;
        private BaseSelector<AlbumData.Picture> selector;

        public PictureAdapter(Context context, List<AlbumData.Picture> pictures) {
            this.context = context.getApplicationContext();
            this.pictures = pictures;
            this.selector = PictureSelector.getInstance();
        }

        @Override
        public int getCount() {
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids come from the picture's hash code.
            return pictures.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureViewHolder holder = null;
            // A new view gets its click listener once. The listener reads the picture from the
            // checkbox tag, which is reset on every bind, so a recycled view acts on the picture
            // it currently shows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_album_item, null);
                holder = new PictureViewHolder();
                holder.imageView = convertView.findViewById(R.id.imageView);
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                // A focusable child in an `AdapterView` would take item clicks from the grid, so
                // the checkbox is made non-focusable to keep `onItemClick` working.
                holder.checkBox.setFocusable(false);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlbumData.Picture pic = (AlbumData.Picture) view.getTag();
                        TvsLog.debug(TAG5, "checkBox onClick, pic : " + pic);
                        // The selector decides whether a toggle is allowed. The checkbox is set to
                        // match only when `deselect` or `select` returns true.
                        if (selector.isSelected(pic)) {
                            if (selector.deselect(pic)) {
                                ((CheckBox) view).setChecked(false);
                            }
                        } else {
                            if (selector.select(pic)) {
                                ((CheckBox) view).setChecked(true);
                            }
                        }
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }
            TvsLog.debug(TAG5, "loadImageWithUrl, path : " + pictures.get(position));
            AlbumData.Picture pic = pictures.get(position);
            ImageFetcher.getInstance().loadImage(
                    ImageFetcher.createThumbnailParams(pic.path, pic.id),
                    holder.imageView);

            holder.checkBox.setTag(pic);
            // The checked state is written on every bind because recycled views still carry the
            // previous picture's state.
            if (selector.isSelected(pic)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

        class PictureViewHolder {
            public ImageView imageView;
            public CheckBox checkBox;
        }
    }

    /**
     * Lists each folder with a cover and a count shown in parentheses, for example "(12)".
     */
    static class FolderAdapter extends BaseAdapter {
        private Context context;
        private List<AlbumData.Album> folders;

        public FolderAdapter(Context context, List<AlbumData.Album> folders) {
            this.context = context.getApplicationContext();
            this.folders = folders;
        }

        @Override
        public int getCount() {
            return folders == null ? 0 : folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return folders.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_album_folder_item, null);
                holder = new FolderViewHolder();
                holder.cover = convertView.findViewById(R.id.imageView);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.countView = convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            AlbumData.Album folder = folders.get(position);
            holder.nameView.setText(folder.displayName);
            holder.countView.setText("(" + (folder.pictures == null ? 0 : folder.pictures.size()) + ")");
            // An empty folder clears the cover, so a recycled row does not keep another folder's
            // image. Otherwise the first picture is used as the cover.
            if (folder.pictures == null || folder.pictures.isEmpty()) {
                holder.cover.setImageDrawable(null);
            } else {
                AlbumData.Picture pic = folder.pictures.get(0);
                ImageFetcher.getInstance().loadImage(
                        ImageFetcher.createThumbnailParams(pic.path, pic.id), holder.cover);
            }
            return convertView;
        }

        class FolderViewHolder {
            public ImageView cover;
            public TextView nameView;
            public TextView countView;
        }
    }
}
