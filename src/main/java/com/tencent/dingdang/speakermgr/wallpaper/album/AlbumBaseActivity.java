/*
 * Base for the album screens that share the `PictureSelector` singleton. Each resumed activity
 * registers itself as the selector's listener, so the screen in front gets selection callbacks.
 * `canSelect` gates every selection: first the count limit, with a dialog showing the maximum,
 * then the aspect ratio, with a toast. Image sizes are read lazily from the file header and cached
 * on the picture.
 */
package com.tencent.dingdang.speakermgr.wallpaper.album;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.BaseActivity;
import com.tencent.dingdang.speakermgr.dialog.ConfirmDialog;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.dingdang.speakermgr.wallpaper.data.AlbumData;
import com.tencent.dingdang.speakermgr.wallpaper.data.BaseSelector;
import com.tencent.dingdang.speakermgr.wallpaper.data.PictureSelector;

import java.util.List;

public abstract class AlbumBaseActivity extends BaseActivity implements BaseSelector.SelectionListener<AlbumData.Picture> {
    protected PictureSelector selectionRepository;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectionRepository = PictureSelector.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set on every resume, so whichever album screen returns to the front
        // takes over the callbacks.
        selectionRepository.setListener(this);
    }

    @Override
    public boolean canSelect(List<AlbumData.Picture> selected, AlbumData.Picture target) {
        // The limit is checked before any file access, so a full selection never decodes the
        // image.
        if (!selectionRepository.canSelectMore()) {
            TvsLog.debug("AlbumBaseActivity", "selected pic size : " + selectionRepository.getSelectedCount());
            showMaxSelectDialog();
            return false;
        }

        loadPictureSize(target);
        // Pictures more extreme than 8:1 either way are refused. 4000x400 gives 10 and 400x4000
        // gives 0.1, below 0.125, so both are rejected. 1920x1080 gives about 1.78 and is
        // accepted.
        float ratio = (float) target.width / (float) target.height;
        if (ratio > 8 || ratio < 1 / 8f) {
            TvsLog.debug("AlbumBaseActivity", "ratio : " + ratio);
            showRatioTip();
            return false;
        } else {
            return true;
        }
    }

    private void showRatioTip() {
        String pdmDescription = "图片过长，先裁剪一部分之后再试试吧。";
        showToast(pdmDescription);
    }

    private void showMaxSelectDialog() {
        // The dialog is built once. Its title and description are set on every show, so a changed
        // maximum is displayed.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setPositiveText(R.string.wallpaper_i_know);
            confirmDialog.setButtonListener(new ConfirmDialog.ButtonListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onNegative(Dialog dialog) {
                }
            });
        }

        confirmDialog.setTitleText(getMaxSelectTitle());
        confirmDialog.setDescription(getMaxSelectDesc());
        confirmDialog.show();
    }

    private String getMaxSelectTitle() {
        return getString(R.string.wallpaper_selected_max_tips);
    }

    private String getMaxSelectDesc() {
        return String.format(getString(R.string.wallpaper_select_num_tips), String.valueOf(selectionRepository.getMaxCount()));
    }

    private void loadPictureSize(AlbumData.Picture pic) {
        // Known dimensions are reused. Otherwise a bounds-only decode reads the size from the file
        // without loading pixels, and the result is cached on the picture.
        if (pic.width > 0 && pic.height > 0) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;   // 不真正读取图片，只检索图片信息
        BitmapFactory.decodeFile(pic.path, options);
        pic.width = options.outWidth;
        pic.height = options.outHeight;
    }
}
