/*
 * Shows a three-image guide to enabling notification permission, loading manufacturer-specific
 * images when Build.MANUFACTURER matches one of two exact names and otherwise keeping the images
 * set in the layout; the back button finishes the activity.
 */
package com.tencent.dingdang.speakermgr.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;

public class NotificationPermissionGuideActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_permission_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    protected void initViews() {
        // Assigns the toolbar field inherited from BaseActivity.
        toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.screen_setting_header_title);
        title.setText(R.string.notification_permission_guide);
        findViewById(R.id.screen_setting_header_back).setOnClickListener(this);
        ImageView iv1 = findViewById(R.id.iv_notification_permission_guide_01);
        ImageView iv2 = findViewById(R.id.iv_notification_permission_guide_02);
        ImageView iv3 = findViewById(R.id.iv_notification_permission_guide_03);
        // equals is case-sensitive, so any other spelling of these names falls through and keeps
        // the layout's images.
        if (Build.MANUFACTURER.equals("OPPO")) {
            iv1.setImageResource(R.drawable.notification_permission_guide_oppo_01);
            iv2.setImageResource(R.drawable.notification_permission_guide_oppo_02);
            iv3.setImageResource(R.drawable.notification_permission_guide_oppo_03);
        } else if (Build.MANUFACTURER.equals("vivo")) {
            iv1.setImageResource(R.drawable.notification_permission_guide_vivo_01);
            iv2.setImageResource(R.drawable.notification_permission_guide_vivo_02);
            iv3.setImageResource(R.drawable.notification_permission_guide_vivo_03);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button is the only view given this listener.
        if (id == R.id.screen_setting_header_back) {
            finish();
        }
    }
}
