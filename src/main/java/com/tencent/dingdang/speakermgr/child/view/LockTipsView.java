/*
 * Shows a tip banner with an orange background, with or without an unlock button, by adding itself
 * into a FrameLayout supplied through setRootView and removing itself later. The public calls
 * showTip, showTipDelayed and dismissTip only post messages to a main-looper Handler, and
 * handleMessage does the attaching, detaching and text updates on the UI thread. setRootView must
 * be called before the tip can appear; without a root, attach and detach do nothing. Each show
 * call cancels any pending auto-dismiss, and showTipDelayed schedules a new one 5000 ms later.
 */
package com.tencent.dingdang.speakermgr.child.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.child.ChildLockManager;

public class LockTipsView extends RelativeLayout implements Handler.Callback, View.OnClickListener {

    private TextView tipText;
    private Button unlockButton;
    private FrameLayout rootView;
    private Handler handler;

    public LockTipsView(Context context) {
        super(context);
        initView(context);
    }

    public LockTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Only the unlock button registers this listener; a click asks ChildLockManager to unlock
        // and leaves hiding the banner to later calls.
        switch (v.getId()) {
            case R.id.btn_unlock :
                ChildLockManager.getInstance().unlock();
                break;
        }
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 1 shows the text with the unlock button, 2 shows it without the button, 3
        // detaches the banner; obj carries the text given to the show method.
        if (msg.what == 1) {
            attachView();
            unlockButton.setVisibility(View.VISIBLE);
            tipText.setText(msg.obj.toString());
            // Re-measures so the new text and the changed button visibility take effect.
            requestLayout();
        } else if (msg.what == 2) {
            attachView();
            unlockButton.setVisibility(View.GONE);
            tipText.setText(msg.obj.toString());
            requestLayout();
        } else if (msg.what == 3) {
            detachView();
        }
        // Every message counts as handled, including unknown codes.
        return true;
    }
    
    public void setRootView(FrameLayout view) {
        this.rootView = view;
    }

    public void showTip(String text) {
        // Drops a pending auto-dismiss. For example, after showTipDelayed at 0 s and showTip at 2
        // s, the new tip would otherwise vanish at 5 s.
        handler.removeMessages(3);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    public void showTipDelayed(String text) {
        handler.removeMessages(3);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = text;
        handler.sendMessage(msg);
        // Detaches the banner after 5000 ms unless a later show or dismiss call removes this
        // message first.
        handler.sendEmptyMessageDelayed(3, 5000);
    }
    
    public void dismissTip() {
        // Removes any delayed detach so only the one queued here runs.
        handler.removeMessages(3);
        handler.sendEmptyMessage(3);
    }

    private void attachView() {
        if (rootView == null) {
            return;
        }
        
        // A view that already has a parent cannot be added again without an IllegalStateException,
        // so a repeated show only updates the text.
        if (getParent() != null) {
            return;
        }
        
        rootView.addView(this);
    }
    
    private void detachView() {
        if (rootView == null) {
            return;
        }
        
        // With no parent the banner is not showing, and there is nothing to remove.
        if (getParent() == null) {
            return;
        }
        
        rootView.removeView(this);
    }

    private void initView(Context context) {
        inflate(context, R.layout.child_protect_lock_tips_view, this);
        setBackgroundColor(Color.parseColor("#F29400"));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_6);
        setPadding(padding, height, padding, height);

        tipText = (TextView) findViewById(R.id.textView);
        unlockButton = (Button) findViewById(R.id.btn_unlock);
        unlockButton.setOnClickListener(this);
        
        // Bound to the main looper with this view as callback, so the show and dismiss calls may
        // come from any thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }
}
