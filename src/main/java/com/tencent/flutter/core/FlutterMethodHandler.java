package com.tencent.flutter.core;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Native side of one Flutter route: answers the route's method channel and follows the lifecycle
 * of the FlutterRouteActivity it is attached to. Subclasses override what they need.
 */
public class FlutterMethodHandler implements MethodChannel.MethodCallHandler {

    private Activity activity;
    /**
     * Set by FlutterRouteActivity when it opens the route's channel.
     */
    MethodChannel channel;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until attached.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Subclasses answer their own methods; nothing is answered here.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    }

    /**
     * Calls the Dart page; dropped while the route's channel is not open.
     */
    protected void invokeMethod(String method, Object arguments) {
        MethodChannel current = channel;
        if (current != null) {
            current.invokeMethod(method, arguments);
        }
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * @return true when the back press is consumed here
     */
    protected boolean handleBackPressed() {
        return false;
    }
}
