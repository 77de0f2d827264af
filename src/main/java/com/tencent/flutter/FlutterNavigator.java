/*
 * Opens screens hosted by FlutterRouteActivity. Each public starter pairs a route name with a new
 * FlutterMethodHandler, registers that pair in the RouteHandlerRegistry singleton, then launches
 * FlutterRouteActivity with the route in the extra_route extra. startRoute uses plain
 * startActivity, optionally with FLAG_ACTIVITY_NEW_TASK. startRouteForResultWithCallback uses
 * startActivityForResult, so the calling activity receives the request code back. Registration
 * runs before the launch, so the handler is already in the registry when the activity is started.
 */
package com.tencent.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.dingdang.speakermgr.R;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;
import com.tencent.flutter.core.FlutterRouteActivity;
import com.tencent.flutter.core.FlutterMethodHandler;
import com.tencent.flutter.core.RouteHandlerRegistry;
import com.tencent.flutter.handler.BindGuideHandler;
import com.tencent.flutter.handler.ChildProtectHandler;
import com.tencent.flutter.handler.LoginHandler;
import com.tencent.flutter.handler.MediaControllerHandler;
import com.tencent.flutter.handler.PhotoSettingsHandler;
import com.tencent.flutter.handler.QrScanBindPage;
import com.tencent.flutter.handler.SettingsHandler;
import com.tencent.flutter.handler.UserCenterHandler;

public class FlutterNavigator {

  //绑定设备引导页面
  public static void startBindGuide(Activity activity, boolean newTask) {
    startRoute(activity, "route_bind_guide", new BindGuideHandler(), newTask);
    // overridePendingTransition applies to the activity just started, so it has to come directly
    // after the startRoute call.
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  //绑定设备扫码等待页面
  public static void startBindWaiting(Activity activity, int requestCode) {
    startRouteForResultWithCallback(activity, "route_bind_waiting", new QrScanBindPage(), requestCode);
  }

  //登录页面
  public static void startLogin(Context context, boolean newTask) {
    startRoute(context, "route_login", new LoginHandler(), newTask);
  }

  //儿童保护设置界面
  public static void startChildProtect(Activity activity) {
    startRoute(activity, "route_child_protect", new ChildProtectHandler(), false);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  //用户中心
  public static void startUserCenter(Activity activity) {
    startRoute(activity, "route_user_center", new UserCenterHandler(), false);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  public static void startSettingHome(Activity activity, int requestCode) {
    startRouteForResultWithCallback(activity, "route_setting_home", new SettingsHandler(), requestCode);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  public static void startPhotoSettings(Activity activity) {
    startRoute(activity, "route_photo_settings", new PhotoSettingsHandler(), false);
    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
  }

  //远程语音设备播放器
  public static void startRemoteAudioPlayer(Context context) {
    startRoute(context, "route_remote_audio_player", new MediaControllerHandler(), false);
    // The context must be an Activity here, or this cast throws after the screen has already been
    // launched; the 0 exit animation leaves the current screen without one.
    Activity activity = (Activity) context;
    activity.overridePendingTransition(R.anim.dingdang_pop_enter_anim, 0);
  }

  private static void startRoute(Context context, String route, FlutterMethodHandler handler, boolean newTask) {
    // An empty or null route is logged and not registered, but it is still passed on and launched.
    if (TextUtils.isEmpty(route)) {
      TvsLog.error("FlutterUtils", "startFlutterActivity route=" + route);
    } else {
      RouteHandlerRegistry.getInstance().register(route, handler);
    }
    launchRoute(context, route, newTask);
  }

  private static void launchRoute(Context context, String route, boolean newTask) {
    // A caller that passes a non-Activity Context needs newTask true, because Android requires
    // FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an activity.
    Intent intent = new Intent(context, FlutterRouteActivity.class);
    intent.putExtra("extra_route", route);
    if (newTask) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
  
  /**
   * Public variant with no transition; the result comes back to the activity's onActivityResult
   * under requestCode.
   */
  public static void startRouteForResultWithCallback(Activity activity, String route,
        FlutterMethodHandler handler, int requestCode) {
    if (TextUtils.isEmpty(route)) {
      TvsLog.error("FlutterUtils", "startFlutterActivityForResult route=" + route);
    } else {
      RouteHandlerRegistry.getInstance().register(route, handler);
    }
    startActivity(activity, route, requestCode);
  }

  private static void startActivity(Activity activity, String route, int requestCode) {
    Intent intent = createIntent(activity, route);
    launchForResult(activity, intent, requestCode);
  }

  private static void launchForResult(Activity activity, Intent intent, int requestCode) {
	activity.startActivityForResult(intent, requestCode);
  }

  private static Intent createIntent(Activity activity, String route) {
	Intent intent = new Intent(activity, FlutterRouteActivity.class);
	intent.putExtra("extra_route", route);
	return intent;
  }
}
