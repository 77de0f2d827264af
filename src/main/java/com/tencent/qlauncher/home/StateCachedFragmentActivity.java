/*
 * Tracks whether the activity is in a state where UI work should be avoided, and whether any
 * activity of this type is in the foreground. Each lifecycle callback sets or clears `destroying`.
 * Pause, stop and save-state first dismiss any QubeAlertDialogV2 shown by this activity. Resume
 * and pause also report the activity's simple class name to UserLogRecorder.
 */
package com.tencent.qlauncher.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.qlauncher.widget.v2.QubeAlertDialogV2;
import com.tencent.tms.engine.statistics.UserLogRecorder;

@SuppressLint("Registered")
public class StateCachedFragmentActivity extends FragmentActivity{
	protected boolean destroying;
	protected boolean initialized = false;
	
	/**
	 * Static, so it is shared by every instance and subclass: it holds whatever the most recent
	 * onResume or onPause wrote, not the state of one particular activity.
	 */
	protected static boolean foreground;
	
	protected void onResume() {
		super.onResume();
		destroying = false;
		foreground = true;
		UserLogRecorder.getInstance().recordActivityResume(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// The dialog is dismissed before `destroying` becomes true, because dismissFromActivity
		// and dismissWithoutAnimation both do nothing once isDestroying() returns true.
		QubeAlertDialogV2.dismissFromActivity(this);
		super.onSaveInstanceState(outState);
		destroying = true;
	}
	
	@Override
	protected void onStop(){
		QubeAlertDialogV2.dismissFromActivity(this);
		super.onStop();
		destroying = true;
	}

	@Override
	protected void onPause() {
		QubeAlertDialogV2.dismissFromActivity(this);
		super.onPause();
		foreground = false;
		UserLogRecorder.getInstance().recordActivityPause(this.getClass().getSimpleName());
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// A new intent or an activity result means the activity is active again, so the flag set
		// by onStop or onSaveInstanceState is cleared here as it is in onResume.
		destroying = false;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		destroying = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		destroying = false;
	}
	
	/**
	 * 当前的Activity是否正在销毁，以防在不合法的时机接收与UI相关的消息
	 * @return 是否正在销毁
	 */
	public boolean isDestroying() {
		return destroying;
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The requested value is ignored, so every call locks the activity to portrait.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public static boolean isForeground()
	{
		return foreground;
	}
}
