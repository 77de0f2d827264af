/*
 * Reads connectivity and Wi-Fi state from Android system services. isNetworkConnected goes through
 * getActiveNetworkInfo, which turns any exception into a null result and so into "not connected".
 * The Wi-Fi getters read a WifiInfo obtained through LocationHook.getConnectionInfo2 and fall back
 * to null or -127 when it is missing.
 */
package com.tencent.ai.tvs.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.qmethod.protection.hook.NetworkHook;
import com.tencent.qmethod.protection.hook.LocationHook;

public class NetworkUtils {
  private static int lastState = -1;

  /**
   * Returns whether the active network is connected.
   *
   * @param context Context
   * @return bool
   */
  public static boolean isNetworkConnected(Context context) {
    boolean isConnected = false;  // Initial Value
    if (context != null) {
      NetworkInfo activeNetwork = getActiveNetworkInfo(context);
      isConnected = activeNetwork != null && activeNetwork.isConnected();
    }
    return isConnected;
  }

  private static NetworkInfo getActiveNetworkInfo(Context context) {
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = null;
    try {
      // Any exception here is printed and swallowed, so the caller gets null and reports not
      // connected.
      networkInfo = manager.getActiveNetworkInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return networkInfo;
  }

  /**
   * Returns the SSID of the connected Wi-Fi without surrounding quotes.
   *
   * @param context context.
   * @return String
   */
  public static String getWifiSsid(Context context) {
    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = LocationHook.getConnectionInfo2(manager);
    String ssid = info != null ? NetworkHook.getSsid(info) : null;
    try {
      if (ssid != null) {
        // The trailing quote is removed before the leading one, so "\"Home\"" becomes "Home". An
        // empty SSID throws on charAt, is caught and returned unchanged. A lone quote becomes
        // empty, throws at charAt(0) and is returned as "".
        if (ssid.charAt(ssid.length() - 1) == '"') {
          ssid = ssid.substring(0, ssid.length() - 1);
        }
        if (ssid.charAt(0) == '"') {
          ssid = ssid.substring(1);
        }
        // Any SSID containing "unknown ssid" is returned as the empty string, not null.
        if (ssid.contains("unknown ssid")) {
          ssid = "";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ssid;
  }

  /**
   * Returns the RSSI of the connected Wi-Fi, or -127 when unavailable.
   */
  public static int getWifiRssi(Context context) {
    if (context != null) {
      WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = LocationHook.getConnectionInfo2(manager);
      if (info != null) {
        return info.getRssi();
      }
    }
    // -127 covers both a null context and missing connection info.
    return -127;
  }
}
