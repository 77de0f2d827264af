/*
 * Bridges the child-protection settings page and the ChildProtectManager singleton. Every value
 * crosses the channel as a string, with flags encoded as "1" or "0". Load reads the current
 * settings into a map. Commit writes the page's map back, then holds the reply until the manager
 * reports the result of its server sync.
 */
package com.tencent.flutter.handler;

import com.tencent.dingdang.speakermgr.child.ChildProtectManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 儿童保护设置
 * ---------------
 */
public class ChildProtectHandler extends CommonHandler {
  private static final String METHOD_LOAD = "method_child_protect_load";
  private static final String METHOD_COMMIT = "method_child_protect_commit";

  @Override
  public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    super.onMethodCall(methodCall, result);
    switch (methodCall.method) {
      case METHOD_LOAD:
        HashMap<String, String> data = new HashMap<>();
        ChildProtectManager childProtect = ChildProtectManager.getInstance();
        data.put("dailyTimeControl", childProtect.isDayUseCtrlEnabled() ? "1" : "0");
        data.put("dailyTimeDuration", String.valueOf(childProtect.getDayUseTime()));
        data.put("singleTimeControl", childProtect.isSingleUseCtrlEnabled() ? "1" : "0");
        data.put("distanceAlertControl", childProtect.isDistanceProtectEnabled() ? "1" : "0");
        // Unlike the other flags, distanceAlertEnabled reports support, not the user's choice, and
        // commit never writes it back.
        data.put("distanceAlertEnabled", childProtect.isDistanceProtectSupported() ? "1" : "0");
        result.success(data);
        break;
      case METHOD_COMMIT:
        // All four keys read below must be present, or a NullPointerException is thrown;
        // dailyTimeDuration must parse as an int, e.g. "60", or a NumberFormatException is thrown.
        HashMap<String, String> argsMap = (HashMap<String, String>) methodCall.arguments();
        ChildProtectManager manager = ChildProtectManager.getInstance();
        manager.setDayUseCtrlEnabled(argsMap.get("dailyTimeControl").equals("1"));
        manager.setDayUseTime(Integer.parseInt(argsMap.get("dailyTimeDuration")));
        manager.setSingleUseCtrlEnabled(argsMap.get("singleTimeControl").equals("1"));
        manager.setDistanceProtectEnabled(argsMap.get("distanceAlertControl").equals("1"));
        // The listener is set before syncToServer so it is in place when the sync reports; it is a
        // single field, so a later commit replaces it.
        manager.configSavedListener = isSuccess -> replyWithResult(result, argsMap, isSuccess);
        manager.syncToServer();
        break;
    }
  }

  /**
   * Success echoes the submitted map back; failure replies null through success, not through
   * error, so the page must treat null as the failure case.
   */
  private static void replyWithResult(MethodChannel.Result result, HashMap<String, String> argsMap,
                                      boolean isSuccess) {
    if (isSuccess) {
      result.success(argsMap);
    } else {
      result.success(null);
    }
  }
}
