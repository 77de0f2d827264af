/*
 * Reads the current network state for route choosing: whether the active network is connected and,
 * on Wi-Fi, the access point's BSSID, taken through the hook wrappers. ContextHolder must be set
 * before the first call.
 */
package qrom.component.wup.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.qmethod.protection.hook.LocationHook;
import com.tencent.qmethod.protection.hook.NetworkHook;

import qrom.component.wup.base.ContextHolder;

public class ConnectInfoManager {
    private static final ConnectInfoManager INSTANCE = new ConnectInfoManager();

    public static ConnectInfoManager get() {
        return INSTANCE;
    }

    /**
     * Read afresh on each call from the system services.
     */
    public ConnectInfo getConnectInfo() {
        Context context = ContextHolder.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives a disconnected state with no
        // BSSID.
        if (info == null || !info.isConnected()) {
            return new ConnectInfo(false, null);
        }
        String bssid = null;
        // Only Wi-Fi looks up a BSSID; other network types keep null, which ApnIndexHelper reads
        // as mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = LocationHook.getConnectionInfo2((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            bssid = wifiInfo != null ? NetworkHook.getBssid(wifiInfo) : null;
        }
        return new ConnectInfo(true, bssid);
    }
}
