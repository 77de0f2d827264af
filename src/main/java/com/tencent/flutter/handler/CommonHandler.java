/*
 * Handles the Flutter method-channel calls that every screen shares. After the base handler has
 * seen a call, handleCommon switches on its name to report a statistics event, show a short toast,
 * close the hosting page or open the speaker settings activity. The route and navigation-back
 * names are recognised but do nothing, and unknown names are ignored. Subclasses call
 * super.onMethodCall before their own switch, so every call passes through these cases first. They
 * can override closePage to change how the page exits. handleCommon itself never sends a reply on
 * result.
 */
package com.tencent.flutter.handler;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.dingdang.speakermgr.activity.SpeakerSettingActivity;
import com.tencent.dingdang.speakermgr.stat.StatManager;
import com.tencent.dingdang.speakermgr.tvs.toast.ToastHelper;
import com.tencent.flutter.core.FlutterMethodHandler;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import qrom.component.wup.base.ContextHolder;

public class CommonHandler extends FlutterMethodHandler {

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        super.onMethodCall(methodCall, result);
        handleCommon(methodCall, result);
    }

    private void handleCommon(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            // The event name is required, and an empty or missing "event" skips the report. "data"
            // is passed on as a raw HashMap and is null when the caller left it out.
            case "method_common_stat": {
                final String event = methodCall.argument("event");
                if (!TextUtils.isEmpty(event)) {
                    StatManager.reportEvent(event, (HashMap) methodCall.argument("data"));
                }
            }
            break;
            // Recognised but empty, like the three route names below, so these calls fall straight
            // to break.
            case "method_common_app_navi_back": {
            }
            break;
            case "method_common_page_close": {
                closePage();
            }
            break;
            case "method_common_push_route":
                break;
            case "method_common_pop_route":
                break;
            case "method_common_pop_to_root":
                break;
            case "method_common_toast": {
                final String msg = methodCall.argument("msg");
                if (!TextUtils.isEmpty(msg)) {
                    // Uses the application context, so the toast does not depend on an activity
                    // being attached.
                    ToastHelper.makeText(ContextHolder.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case "method_common_debug":
                // The null check guards all three getActivity calls that follow.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SpeakerSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the host activity when one is attached, and does nothing otherwise.
     */
    protected void closePage() {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }
}
