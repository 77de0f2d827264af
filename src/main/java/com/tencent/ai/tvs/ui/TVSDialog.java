/*
 * Shows a title-less dialog built from the tvs_dialog layout, with a title, tips text, a title
 * image and a button. initViews runs from the constructor, so the setters can be called right
 * after construction. A tap on the button goes to buttonClickListener, which forwards it to the
 * ClickCallback the caller registered.
 */
package com.tencent.ai.tvs.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tvs.scan.resource.ScanResources;

public class TVSDialog extends Dialog implements  View.OnClickListener{

    private ImageView titleImage;
    private TextView titleText;
    private TextView tipsText;
    private TextView tipsButton;

    private ClickCallback clickCallback;

    public TVSDialog(Context context) {
        super(context);
        initViews();
    }


    /**
     * requestWindowFeature must come before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ScanResources.LayoutRes.tvs_dialog);

        titleText = findViewById(ScanResources.IdRes.tips_title);
        tipsText = findViewById(ScanResources.IdRes.tvs_tips_text);
        tipsButton = findViewById(ScanResources.IdRes.tvs_tips_btn);
        titleImage = findViewById(ScanResources.IdRes.tips_titleimage);

        // The button uses the separate buttonClickListener field rather than the dialog's own
        // onClick.
        tipsButton.setOnClickListener(buttonClickListener);

    }

    @Override
    public void onClick(View v) {

    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setTitleText(String title) {

        // The null check covers a layout without this id, and then the call has no effect; the
        // same holds for the other setters.
        if (titleText != null)
            titleText.setText(title);
    }


    public void setButtonText(String buttonText) {

        if (tipsButton != null)
            tipsButton.setText(buttonText);
    }

    public void setTipsText(String tipsText1) {

        if (tipsText != null)
            tipsText.setText(tipsText1);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback is read at tap time, so it can be set after the dialog is shown; with
            // none set, a tap does nothing.
            if (clickCallback != null)
                clickCallback.onClick();
        }
    };


    public interface ClickCallback {
        void onClick();
    }

}
