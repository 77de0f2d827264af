package com.tencent.flutter.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.activity.PermissionTipsActivity;
import com.tencent.dingdang.speakermgr.widget.PermissionTipsView;

import io.flutter.plugin.common.MethodChannel;

/**
 * Hosts the Flutter page of the route named in "extra_route". It opens a method channel named
 * after the route and hands it to the handler registered for the route, which then answers the
 * page's calls and follows this activity's lifecycle, results, menu and back key.
 */
public class FlutterRouteActivity extends PermissionTipsActivity {

    public static final String EXTRA_ROUTE = "extra_route";

    private String route;
    private FlutterMethodHandler handler;
    private MethodChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route = getIntent().getStringExtra(EXTRA_ROUTE);
        channel = new MethodChannel(route);
        handler = RouteHandlerRegistry.getInstance().get(route);
        // Without a handler the page still opens; its calls go unanswered.
        if (handler != null) {
            handler.attach(this);
            handler.channel = channel;
            channel.setMethodCallHandler(handler);
            handler.onCreate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flutter_route;
    }

    @Override
    protected void initViews() {
        // The page is drawn by Flutter; there are no native views to bind.
    }

    @Override
    protected PermissionTipsView getPermissionTipsView() {
        return findViewById(R.id.layout_permission_tips);
    }

    /**
     * Public, so that a route's handler can ask for permissions.
     */
    @Override
    public void checkPermissions(String[] permissions, Runnable onGranted, Runnable onDenied) {
        super.checkPermissions(permissions, onGranted, onDenied);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            handler.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.onDestroy();
            channel.setMethodCallHandler(null);
            handler.channel = null;
            // The route may meanwhile have been opened again with a new handler; that one stays.
            if (RouteHandlerRegistry.getInstance().get(route) == handler) {
                RouteHandlerRegistry.getInstance().remove(route);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (handler != null && handler.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (handler == null || !handler.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
