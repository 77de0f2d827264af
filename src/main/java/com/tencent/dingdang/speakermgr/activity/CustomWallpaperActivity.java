/*
 * Shows the custom wallpaper grid for the current device and lets the user add pictures from an
 * album or delete them in an edit mode. The activity keeps its own wallpapers list, seeded from
 * CustomWallpaperManager2 and refilled in place on every onWallpaperDataChanged, and GridAdapter
 * reads that same list object directly. Uploads and deletes go through CustomWallpaperManager, and
 * the toasts and edit-mode changes that follow its callbacks are posted to mainHandler so they run
 * on the main thread. One BaseSelector is shared by the activity and the adapter, with this
 * activity's canSelect keeping items in state 1 or 2 out of any selection. Listeners on both
 * managers are registered in onCreate and released in onDestroy.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.customwallpaper.model.CustomWallpaper;
import com.tencent.dingdang.speakermgr.customwallpaper.view.CustomWallpaperItemView;
import com.tencent.dingdang.speakermgr.dialog.ConfirmDialog;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.ClickThrottle;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.wallpaper.CustomWallpaperManager;
import com.tencent.dingdang.speakermgr.wallpaper.CustomWallpaperManager2;
import com.tencent.dingdang.speakermgr.wallpaper.WallpaperPreviewActivity;
import com.tencent.dingdang.speakermgr.wallpaper.album.AlbumActivity;
import com.tencent.dingdang.speakermgr.wallpaper.data.BaseSelector;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;
import com.tencent.flutter.FlutterNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义屏保activity
 *
 */
public class CustomWallpaperActivity extends PermissionTipsActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CustomWallpaperManager.WallpaperCallback, CustomWallpaperManager2.WallpaperDataListener, BaseSelector.SelectionListener<CustomWallpaper> {

    private static final String TAG = CustomWallpaperActivity.class.getSimpleName();
    /**
     * Request code for the album picker started by restartApp; onActivityResult acts on this code
     * alone.
     */
    private static final int REQUEST_CREATE_LIST = 0xa;

    private ImageButton deleteButton;
    private GridAdapter adapter;
    /**
     * Set when album pictures are handed off for upload, so only the first successful upload
     * result afterwards shows the success toast; onUploadResult clears it there.
     */
    private boolean remindUploadSuccess = false;
    /**
     * The adapter holds this same list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private final List<CustomWallpaper> wallpapers = new ArrayList<>();
    private CustomWallpaperManager2 customWallpaperManager;
    /**
     * True while the cancel, select-all and delete buttons replace the normal header buttons;
     * setEditMode is its only writer.
     */
    private boolean editMode = false;

    // ui
    private ConfirmDialog deleteDialog;
    private ImageView backButton;
    private ImageButton editButton;
    private ImageButton addButton;
    private Button cancelButton;
    private Button selectAllButton;
    private GridView gridView;
    private View tipsLayout;
    private TextView titleView;

    /**
     * Shared with GridAdapter, which hands it to each item view; selection changes are reported to
     * onSelectChanged.
     */
    private BaseSelector<CustomWallpaper> selection;
    private Handler mainHandler;

    private CustomWallpaperManager wallpaperManager;
    /**
     * True only when the current device's productId contains the fixed id string and the user is
     * the owner; otherwise updateView never touches the settings entry.
     */
    private boolean showWallpaperSettings;
    private View wallpaperSettingsView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_wallpaper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler on the main looper, used to move toasts and edit-mode changes from manager
        // callbacks onto the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        wallpaperManager = CustomWallpaperManager.getInstance();
        wallpaperManager.addListener(this);

        customWallpaperManager = CustomWallpaperManager2.getInstance();
        customWallpaperManager.setListener(this);
        // refresh() is called before the first copy is taken below; later contents reach this
        // activity through onWallpaperDataChanged.
        customWallpaperManager.refresh();

        selection = new BaseSelector<>();
        selection.setListener(this);
        // Seeds the grid from the manager's current contents; onWallpaperDataChanged replaces them
        // later.
        wallpapers.addAll(customWallpaperManager.getWallpapers());

        adapter = new GridAdapter(this, wallpapers, selection);
        gridView.setAdapter(adapter);

        DeviceInfo2 currentDevice = RelationsManager.getInstance().getCurrentRelationInfo();
        // With no current device or an empty productId, showWallpaperSettings keeps its default
        // false.
        if (currentDevice != null && !TextUtils.isEmpty(currentDevice.productId)) {
            showWallpaperSettings = currentDevice.productId.contains("2b82efec-a77c-46cd-a2c2-8df9bbd1d1c3")
                    && RelationsManager.getInstance().isCurrentUserOwner();
        }
        updateView();
    }

    @Override
    protected PermissionTipsView getPermissionTipsView() {
        // Supplies the banner that PermissionTipsActivity shows while a permission request is
        // pending; it is fetched once during onCreate.
        return findViewById(R.id.layout_permission_tips);
    }

    @Override
    protected void initViews() {

        // Assigns the toolbar field inherited from the base activity.
        toolbar = findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.screen_setting_header_title);
        backButton = findViewById(R.id.screen_setting_header_back);
        addButton = findViewById(R.id.btn_add);
        editButton = findViewById(R.id.btn_edit);
        cancelButton = findViewById(R.id.btn_cancel);
        selectAllButton = findViewById(R.id.btn_select_all);
        deleteButton = findViewById(R.id.btn_del);
        gridView = findViewById(R.id.gridView);
        tipsLayout = findViewById(R.id.layout_tips);

        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        wallpaperSettingsView = findViewById(R.id.wallpaper_settings);
        wallpaperSettingsView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns without an Intent leaves nothing to add.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CREATE_LIST:
                // This local list of picked paths shadows the wallpapers field; the field is not
                // touched here and changes only through onWallpaperDataChanged.
                ArrayList<String> wallpapers = data.getStringArrayListExtra("RESULT_PIC_PATH");
                if (wallpapers == null || wallpapers.isEmpty()) {
                    TvsLog.debug(TAG, "no pic selected .");
                    return;
                }
                final List<CustomWallpaper> pictures = new ArrayList<>();
                for (String p : wallpapers) {
                    TvsLog.debug(TAG, "onActivityResult, pic : " + p);
                    // Each picked path becomes one new CustomWallpaper whose url is that path and
                    // whose sourceType is 0.
                    CustomWallpaper cw = new CustomWallpaper();
                    cw.url = p;
                    cw.sourceType = 0;
                    pictures.add(cw);
                }
                // Set before addWallpapers so that the upload result that follows can show a
                // single success toast.
                remindUploadSuccess = true;
                customWallpaperManager.addWallpapers(pictures);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from both managers so their callbacks stop reaching this activity after it is
        // destroyed.
        wallpaperManager.removeListener(this);
        customWallpaperManager.setListener(null);
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click routed here passes through ClickThrottle.allowAfter(500L) first; a refused
        // tap is dropped whichever button it hit.
        if (!ClickThrottle.allowAfter(500L)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.screen_setting_header_back) {
            finish();
        }

        if (id == R.id.btn_add) {
            // 选择图片
            if (wallpapers.size() >= customWallpaperManager.getMaxCount()) {
                // At this count updateView has already drawn the add icon as disabled, e.g. 9
                // items with a maximum of 9, so the tap is only logged.
                TvsLog.info(TAG, "图片数量已超过最大限制");
                return;
            }
            // Requests storage read and write permissions; restartApp opens the album picker only
            // once they are granted.
            registerExitReceiver();

        } else if (id == R.id.btn_edit) {
            // 显示删除按钮
            if (hasSelected(wallpapers)) {
                // Edit mode is entered only if at least one item passes canSelect. Otherwise the
                // tap does nothing.
                setEditMode(true);
            }

        } else if (id == R.id.btn_cancel) {
            // 取消编辑
            setEditMode(false);
            // Selection is dropped on cancel, and entering edit mode clears it again, so each edit
            // session starts empty.
            selection.clear();

        } else if (id == R.id.btn_select_all) {
            // 全选或取消全选
            if (selection.getSelectedCount() == countSelected(wallpapers)) {
                // Compared with the selectable count, not the list size: with 4 items of which one
                // is in state 1, having 3 selected means all are selected, so this tap clears
                // them.
                unselectAll();
            } else {
                selectAll();
            }

        } else if (id == R.id.btn_del) {
            // 确认删除
            if (selection.getSelectedCount() > 0) {
                // Nothing is deleted until the user confirms in the dialog.
                confirmDelete();
            }

        } else if (id == R.id.wallpaper_settings) {
            FlutterNavigator.startPhotoSettings(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // State 0 opens the preview at this grid position and state 3 is retried as an upload;
        // items in any other state do nothing on tap, and editMode is not checked here.
        CustomWallpaper wallpaper = wallpapers.get(position);
        if (wallpaper.state == 0) {
            openPreview(wallpaper, position);
        } else if (wallpaper.state == 3) {
            // Marked 1 before the upload call so canSelect excludes the item at once and the grid
            // redraws it in its new state.
            wallpaper.state = 1;
            adapter.notifyDataSetChanged();
            wallpaperManager.uploadWallpaper(wallpaper);
        }
    }

    /**
     * Consulted for each item; returning false for states 1 and 2 keeps them out of select-all and
     * delete and out of the counts from hasSelected and countSelected.
     */
    @Override
    public boolean canSelect(List<CustomWallpaper> selected, CustomWallpaper item) {
        // 上传中的不可删除
        return (item.state != 1) && (item.state != 2);
    }

    /**
     * Only the edit-mode header depends on the selection, so changes outside edit mode are
     * ignored.
     */
    @Override
    public void onSelectChanged(List<CustomWallpaper> selected) {
        if (editMode) {
            updateEditView();
        }
    }

    @Override
    public void onUploadResult(CustomWallpaper wallpaper, boolean succeed, String msg) {
        TvsLog.debug(TAG, "onUploadResult , success : " + succeed + ", remindUploadSuccess : " + remindUploadSuccess);
        // The success toast appears at most once per batch from the album because the flag is
        // reset here; a failure toasts only when the manager reports being over its limit, with
        // getMaxCount filled into the message, e.g. a maximum of 9 shows 9.
        if (succeed && remindUploadSuccess) {
            showToast2(getString(R.string.wallpaper_upload_success));
            remindUploadSuccess = false;
        } else if (!succeed && customWallpaperManager.isOverLimit()) {
            showToast2(String.format(getString(R.string.wallpaper_upload_failed_num_limit), String.valueOf(customWallpaperManager.getMaxCount())));
        }
    }

    @Override
    public void onDeleteResult(List<CustomWallpaper> wallpapers, boolean success, String msg) {
        TvsLog.debug(TAG, "onDeleteResult, success : " + success + ", message : " + msg
                + ", wallpapers size : " + (wallpapers == null ? 0 : wallpapers.size()));
        // Posted to the main thread because setEditMode changes views; on success leaving edit
        // mode also runs updateView, and on failure edit mode stays on with the selection intact.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    showToast2(getString(R.string.wallpaper_delete_failed));
                } else {
                    setEditMode(false);
                }
            }
        });
    }

    @Override
    public void onWallpaperDataChanged() {
        // Refilled in place so the adapter keeps seeing the current data; in edit mode only the
        // edit header is refreshed, and updateView runs once edit mode ends.
        wallpapers.clear();
        wallpapers.addAll(customWallpaperManager.getWallpapers());
        if (editMode) {
            updateEditView();
        } else {
            updateView();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty; the grid takes its data from CustomWallpaperManager2 instead.
     */
    @Override
    public void onGetWallpapers(List<CustomWallpaper> wallpapers, boolean succeed, String msg) {

    }

    @Override
    public void onGetWallpaperConfig(int currentCount, int maxCount, boolean succeed, String msg) {

    }

    private void openPreview(CustomWallpaper wallpaper, int position) {
        // The preview receives only the grid position under extra_wallpaper_index.
        Intent previewIntent = new Intent(this, WallpaperPreviewActivity.class);
        previewIntent.putExtra("extra_wallpaper_index", position);
        startActivity(previewIntent);
    }

    private void registerExitReceiver() {
        // Passes no denial callback; the album picker is opened only on grant.
        checkPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, this::restartApp, null);
    }

    private void restartApp() {
        // 弹出相册选择图片
        Intent intent = new Intent(CustomWallpaperActivity.this, AlbumActivity.class);
        // Remaining capacity, e.g. a maximum of 9 with 4 items allows 5 more; when reached from
        // the add button it is at least 1, because onClick returns at the maximum.
        intent.putExtra("SELECT_MAX_NUM", customWallpaperManager.getMaxCount() - wallpapers.size());
        intent.putExtra("SELECT_MAX_TIP_TITLE", getSelectedMaxTips());
        intent.putExtra("SELECT_MAX_TIP_DESC", getSelectNumTips());
        startActivityForResult(intent, REQUEST_CREATE_LIST);
    }

    private void selectAll() {
        // Redraws the grid afterwards so every item view shows the new selection.
        selection.selectAll(wallpapers);
        adapter.notifyDataSetChanged();
    }

    private void unselectAll() {
        selection.clear();
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete() {
        // Built once and reused; the positive button reads selection.getSelected() when it is
        // tapped, not when the dialog was created.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(this);
            deleteDialog.setDescription(getString(R.string.wallpaper_delete_tips));
            deleteDialog.setNegativeText(R.string.screen_confirm_dialog_negative_text);
            deleteDialog.setPositiveText(R.string.screen_confirm_dialog_positive_text);
            deleteDialog.setButtonListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    deleteDialog.dismiss();
                    // The outcome arrives in onDeleteResult, which leaves edit mode only on
                    // success.
                    wallpaperManager.deleteWallpapers(selection.getSelected());
                }

                @Override
                public void onNegative(Dialog dialog) {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.show();
    }

    private void setEditMode(boolean mode) {
        TvsLog.debug(TAG, "isEditMode : " + editMode + ", newMode : " + mode);
        // Returns early when the mode is unchanged, so a repeated call does no redraw.
        if (editMode == mode) {
            return;
        }
        editMode = mode;
        if (editMode) {
            // editMode is already true here, so any onSelectChanged fired by clear reaches
            // updateEditView.
            selection.clear();
            cancelButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();

        } else {
            cancelButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);

            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();

            // Leaving edit mode restores the normal title and the icons that depend on the list,
            // which updateEditView had replaced.
            updateView();
        }
    }

    private void updateView() {
        TvsLog.debug(TAG, "updateView");
        // The edit button looks disabled when no item passes canSelect, matching the guard in
        // onClick.
        if (!hasSelected(wallpapers)) {
            editButton.setImageResource(R.drawable.icon_custom_wallpaper_del_disable);
        } else {
            editButton.setImageResource(R.drawable.icon_custom_wallpaper_del);
        }

        // 没有内容提示页面
        if (wallpapers.isEmpty()) {
            tipsLayout.setVisibility(View.VISIBLE);
            // The settings entry is shown or hidden only when showWallpaperSettings is true;
            // otherwise its visibility stays as the layout set it.
            if (showWallpaperSettings) {
                wallpaperSettingsView.setVisibility(View.GONE);
            }
            gridView.setVisibility(View.GONE);
            addButton.setImageResource(R.drawable.icon_custom_wallpaper_add);
        } else {
            tipsLayout.setVisibility(View.GONE);
            if (showWallpaperSettings) {
                wallpaperSettingsView.setVisibility(View.VISIBLE);
            }
            gridView.setVisibility(View.VISIBLE);
            // At or above the maximum, e.g. 9 of 9, the add icon switches to its disabled look,
            // matching the check in onClick.
            if (wallpapers.size() >= customWallpaperManager.getMaxCount()) {
                addButton.setImageResource(R.drawable.icon_custom_wallpaper_add_disable);
            } else {
                addButton.setImageResource(R.drawable.icon_custom_wallpaper_add);
            }
        }
        titleView.setText(R.string.screen_main_grid_familyalbum_title);
    }

    private void updateEditView() {
        TvsLog.debug(TAG, "updateEditView");
        int selectedCount = selection.getSelectedCount();
        // Compares against the selectable count so items in state 1 or 2 do not keep the label
        // from switching to unselect all.
        if (selectedCount == countSelected(wallpapers)) {
            selectAllButton.setText(R.string.wallpaper_unselect_all);
        } else {
            selectAllButton.setText(R.string.wallpaper_select_all);
        }
        if (selectedCount == 0) {
            deleteButton.setImageResource(R.drawable.icon_custom_wallpaper_del_disable);
        } else {
            deleteButton.setImageResource(R.drawable.icon_custom_wallpaper_del);
        }
        // The title shows the number selected, e.g. 2 after two items are picked.
        titleView.setText(String.format(getString(R.string.wallpaper_selected_title), String.valueOf(selectedCount)));
    }

    /**
     * Counts the items canSelect accepts, whatever the current selection. Returns 0 for a null or
     * empty list.
     */
    private int countSelected(List<CustomWallpaper> wallpapers) {
        int count = 0;
        if (wallpapers != null && !wallpapers.isEmpty()) {
            for (CustomWallpaper wallpaper : wallpapers) {
                if (selection.canSelect(wallpaper)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True as soon as one item passes canSelect. False for a null or empty list.
     */
    private boolean hasSelected(List<CustomWallpaper> wallpapers) {
        if (wallpapers != null && !wallpapers.isEmpty()) {
            for (CustomWallpaper wallpaper : wallpapers) {
                if (selection.canSelect(wallpaper)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getSelectedMaxTips() {
        return getString(R.string.wallpaper_selected_max_tips);
    }

    private String getSelectNumTips() {
        // The maximum count is passed straight into the resource's format placeholder.
        return String.format(getString(R.string.wallpaper_select_num_tips), customWallpaperManager.getMaxCount());
    }

    private void showToast2(final String msg) {
        // Posting lets callers on any thread use this; the toast appears on a later turn of the
        // main looper, not immediately.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    /**
     * Draws the activity's own list with the shared selector and keeps no copy, so any change to
     * either must be followed by notifyDataSetChanged.
     */
    static class GridAdapter extends BaseAdapter {

        private Context context;
        private List<CustomWallpaper> wallpapers;
        private BaseSelector<CustomWallpaper> selection;
        private boolean editMode = false;

        public GridAdapter(Context context, List<CustomWallpaper> wallpapers, BaseSelector<CustomWallpaper> selection) {
            // Keeps the application context, so the adapter and its item views do not hold on to
            // the activity.
            this.context = context.getApplicationContext();
            this.wallpapers = wallpapers;
            this.selection = selection;
        }

        /**
         * Takes effect at the next getView; callers follow it with notifyDataSetChanged.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        public int getCount() {
            return wallpapers == null ? 0 : wallpapers.size();
        }

        @Override
        public Object getItem(int position) {
            return wallpapers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the item's hashCode as its id.
            return wallpapers.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CustomWallpaperItemView itemView;
            // A recycled view is cast straight to CustomWallpaperItemView, since this adapter
            // creates no other view type.
            if (convertView == null) {
                itemView = new CustomWallpaperItemView(context);
                view = itemView;
            } else {
                view = convertView;
                itemView = (CustomWallpaperItemView) view;
            }
            // Rebinding on every call applies the current selection and edit mode to recycled
            // views as well.
            itemView.bind(selection, wallpapers.get(position), editMode);
            return view;
        }
    }
}
