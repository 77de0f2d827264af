/*
 * Classifies the active connection as wifi, direct net or proxied wap from ConnectivityManager
 * data and the lower-cased APN extra info, and records the system proxy host and port when the
 * connection is treated as wap. onNetworkChanged is the only method that writes the cached state.
 * getApnType, getCurApnProxyIndex, isProxy, isWifiMode() and the wifi getters read it. getNetType
 * skips the cache and queries ConnectivityManager on every call to give a wifi, 2G, 3G or 4G
 * class. getApnName(Context) and isNetworkAvailable refresh the cache before reading it.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.qmethod.protection.hook.LocationHook;
import com.tencent.qmethod.protection.hook.NetworkHook;

/**
 * Caches the active network's classification in static fields. onNetworkChanged refreshes them, and the
 * no-argument getters return whatever the last onNetworkChanged left. Nothing here is synchronized.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * These markers are matched with contains against extra info that has been trimmed and
     * lower-cased, so they must stay in lower case.
     */
    public static final String APN_CMNET = "cmnet";
    public static final String APN_CMWAP = "cmwap";
    public static final String APN_UNINET = "uninet";
    public static final String APN_UNIWAP = "uniwap";
    public static final String APN_3GNET = "3gnet";
    public static final String APN_3GWAP = "3gwap";
    public static final String APN_CTNET = "ctnet";
    public static final String APN_CTWAP = "ctwap";
    public static final String APN_777 = "#777";
    public static final String APN_UNKNOWN = "N/A";
    public static final String APN_NET = "Net";
    public static final String APN_WAP = "Wap";
    /**
     * GlobalUtil.isWifiNet compares getApnType's result against this value.
     */
    public static final String APN_WIFI = "Wlan";

    /**
     * Type codes are compared only by equality. onNetworkChanged only produces UNKNOWN, NET, WAP
     * and WIFI, while the 2G, 3G and 4G codes come only from getNetType.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NET = 1;
    public static final int TYPE_WAP = 2;
    public static final int TYPE_WIFI = 4;
    public static final int TYPE_2G = 8;
    public static final int TYPE_3G = 16;
    public static final int TYPE_4G = 17;

    /**
     * These are the indices returned by getCurApnProxyIndex. 99 is returned when the cached type
     * is neither NET, WAP nor WIFI.
     */
    public static final int PROXY_LIST_CMWAP = 0;
    public static final int PROXY_LIST_CMNET = 1;
    public static final int PROXY_LIST_UNWAP = 2;
    public static final int PROXY_LIST_UNNET = 3;
    public static final int PROXY_LIST_CTWAP = 4;
    public static final int PROXY_LIST_CTNET = 5;
    public static final int PROXY_LIST_WIFI = 6;
    public static final int PROXY_LIST_3GWAP = 7;
    public static final int PROXY_LIST_3GNET = 8;
    public static final int PROXY_LIST_UNKOWN = 99;

    /**
     * Only this exact proxy host marks the proxy as PROXY_TYPE_CT; any other non-empty host is
     * marked PROXY_TYPE_CM.
     */
    private static final String PROXY_CTWAP = "10.0.0.200";

    public static final byte PROXY_TYPE_CM = 0;
    public static final byte PROXY_TYPE_CT = 1;

    /**
     * Until the first onNetworkChanged, the type reads as TYPE_WIFI, the name as N/A and the port as 80. onNetworkChanged
     * overwrites all of these.
     */
    private static int M_APN_TYPE = TYPE_WIFI;

    /**
     * Stays false until the first onNetworkChanged finds an active network.
     */
    private static boolean isConnected = false;

    private static String M_APN_NAME = APN_UNKNOWN;

    private static boolean isUseProxy = false;

    private static String apnProxy = "";
    private static int apnProt = 80;
    private static byte apnProxyType = PROXY_TYPE_CM;
    private static String SSID = "";
    private static String BSSID = "";

    public static void onNetworkChanged(Context context) {
        if (context == null)
            return;
        try {
            LogUtil.LogD(TAG, "init start");
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Every cached value except isConnected is reset before classification, so nothing
            // from the previous network survives. Port -1 means no proxy was queried.
            isUseProxy = false;
            M_APN_TYPE = TYPE_UNKNOWN;
            M_APN_NAME = APN_UNKNOWN;
            apnProxy = "";
            apnProt = -1;
            apnProxyType = PROXY_TYPE_CM;
            SSID = "";
            BSSID = "";

            // With no active network the method returns with the reset values: type UNKNOWN, name
            // N/A and not connected.
            if (networkInfo == null) {
                // network is disconnected
                isConnected = false;
                LogUtil.LogD(TAG, "isConnected : " + isConnected);
                return;
            }

            LogUtil.LogD(TAG, "networkInfo : " + networkInfo);

            isConnected = networkInfo.isConnected();

            int type = networkInfo.getType();
            String info = networkInfo.getExtraInfo();

            if (info == null) {
                M_APN_TYPE = TYPE_UNKNOWN;
            } else {
                // Trimming and lower-casing let the contains checks below match the lower-case
                // markers.
                info = info.trim().toLowerCase();
            }

            // Wifi ignores the APN text and never looks up a proxy, so the port stays -1.
            if (type == ConnectivityManager.TYPE_WIFI) {
                M_APN_TYPE = TYPE_WIFI;
                M_APN_NAME = APN_WIFI;
                isUseProxy = false;
                apnProxy = "";
                apnProxyType = PROXY_TYPE_CM;

            } else {
                // For mobile connections the processed extra info becomes the name. A null name is
                // replaced with N/A at the end.
                M_APN_NAME = info;

                // Wap markers are tested before net markers, so a name containing both counts as
                // WAP. A #777 name or any unmatched name stays UNKNOWN and goes on to the proxy
                // check.
                if (info == null) {
                    M_APN_TYPE = TYPE_UNKNOWN;
                } else if ((info.contains(APN_CMWAP))
                        || (info.contains(APN_UNIWAP))
                        || (info.contains(APN_3GWAP))
                        || (info.contains(APN_CTWAP))) {
                    M_APN_TYPE = TYPE_WAP;
                } else if ((info.contains(APN_CMNET))
                        || (info.contains(APN_UNINET))
                        || (info.contains(APN_3GNET))
                        || (info.contains(APN_CTNET))) {
                    M_APN_TYPE = TYPE_NET;
                } else if (info.contains(APN_777)) {
                    M_APN_TYPE = TYPE_UNKNOWN;
                } else {
                    M_APN_TYPE = TYPE_UNKNOWN;
                }
                isUseProxy = false;
                // Both UNKNOWN and WAP go through proxy detection, while NET skips it. For
                // example, "cmnet" becomes TYPE_NET with an empty host and port -1.
                if (isProxyMode(M_APN_TYPE)) {
                    apnProxy = Proxy.getDefaultHost();
                    apnProt = Proxy.getDefaultPort();
                    if (apnProxy != null) {
                        apnProxy = apnProxy.trim();
                    }
                    // A non-empty host turns the type into WAP even for an unrecognised name. For
                    // example, "#777" with a host set becomes WAP with a CM proxy type, unless the
                    // host is the CT one.
                    if (!StringUtil2.isEmpty(apnProxy)) {
                        isUseProxy = true;
                        M_APN_TYPE = TYPE_WAP;
                        if (PROXY_CTWAP.equals(apnProxy)) {
                            apnProxyType = PROXY_TYPE_CT;
                        } else {
                            apnProxyType = PROXY_TYPE_CM;
                        }
                    } else {
                        // Without a host the connection is treated as direct NET. A #777 name is
                        // renamed ctnet, so getCurApnProxyIndex then returns PROXY_LIST_CTNET and
                        // getApnType returns ctnet.
                        isUseProxy = false;
                        M_APN_TYPE = TYPE_NET;
                        apnProxy = "";
                        if (info != null && info.contains(APN_777)){
                            M_APN_NAME = APN_CTNET;
                        }
                    }
                } else {
                    apnProxy = "";
                    apnProxyType = PROXY_TYPE_CM;
                }
            }

            if (M_APN_NAME == null) {
                M_APN_NAME = APN_UNKNOWN;
            }

            LogUtil.LogD(
                    TAG,
                    "apnType = " + M_APN_TYPE + "; " + "apnName = "
                            + M_APN_NAME + "; " + "isUseProxy = " + isUseProxy
                            + "; " + "apnProxy = " + apnProxy + "; "
                            + "apnProt = " + apnProt);
        } catch (Exception e) {
            // Exceptions are logged and swallowed. If the failure happens during the service
            // lookup, before the reset, the previous cached values remain.
            LogUtil.LogE(TAG, e);
        }
        LogUtil.LogD(TAG, "init end");
    }

    public static String getApnName() {
        return M_APN_NAME;
    }

    /**
     * Refreshes the cache and then returns the name; a null context skips the refresh and returns
     * the old name.
     */
    public static String getApnName(Context context) {
        onNetworkChanged(context);
        return M_APN_NAME;
    }

    public static boolean isNetConnected() {
        return isConnected;
    }

    public static boolean isNetworkAvailable(Context context) {
        // The refresh happens first, so this reflects the current network rather than the cached
        // flag that isNetConnected returns.
        onNetworkChanged(context);
        return isConnected;
    }

    /**
     * All three conditions must hold. After onNetworkChanged, isUseProxy is only true together with TYPE_WAP
     * and a non-empty host.
     */
    public static boolean isProxy() {
        if (isProxyMode(M_APN_TYPE) && isUseProxy
                && (!StringUtil2.isEmpty(apnProxy))) {
            return true;
        }

        return false;
    }

    public static String getProxyHost() {
        return apnProxy;
    }

    public static int getProxyPort() {
        // -1 after any onNetworkChanged that did not query a proxy, and 80 before the first onNetworkChanged.
        return apnProt;
    }

    public static int getProxyType() {
        return apnProxyType;
    }

    public static boolean is2GMode(Context context) {
        // This uses getNetType's live query, not the cached type.
        int ntype = getNetType(context);
        if (ntype == TYPE_2G) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiMode(Context context) {
        int ntype = getNetType(context);
        if (ntype == TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiMode() {
        // This reads the cache and can disagree with isWifiMode(Context) if the network changed
        // after the last onNetworkChanged.
        if (M_APN_TYPE == TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context or any other exception is logged and gives TYPE_UNKNOWN.
     */
    public static int getNetType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return TYPE_UNKNOWN;
            }

            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return TYPE_UNKNOWN;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int subtype = networkInfo.getSubtype();
                // GPRS, EDGE and CDMA give 2G and LTE gives 4G. Every other mobile subtype,
                // including an unknown one, falls through to 3G.
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_GPRS://移动 联通
                    case TelephonyManager.NETWORK_TYPE_EDGE://移动 联通
                    case TelephonyManager.NETWORK_TYPE_CDMA://电信
                        return TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return TYPE_4G;
                }
                return TYPE_3G;
            } else {
                // Any connection type that is neither wifi nor mobile is reported as TYPE_WIFI.
                return TYPE_WIFI;
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, e);
        }
        return TYPE_UNKNOWN;
    }

    private static boolean isProxyMode(int networkType) {
        // UNKNOWN counts as proxy mode so that an unrecognised APN still gets a proxy lookup in
        // onNetworkChanged.
        if (networkType == TYPE_WAP || networkType == TYPE_UNKNOWN) {
            return true;
        }

        return false;
    }

    public static String getApnType() {
        if (M_APN_NAME == null){
            M_APN_NAME = APN_UNKNOWN;
        }
        String curApn = "";
        // The fallback is N/A for a plain NET name. A WAP name containing 3gwap changes it to
        // 3gwap before falling through.
        String netDefault = NetworkUtil.APN_UNKNOWN;
        // Traces: WAP "cmwap" gives cmwap. WAP "#777" (upgraded by a proxy host) matches no wap
        // marker and returns the name itself. NET "foo" gives N/A. WIFI gives Wlan. UNKNOWN gives
        // "".
        switch (M_APN_TYPE) {
            case NetworkUtil.TYPE_WAP:
                if (M_APN_NAME.contains(NetworkUtil.APN_CMWAP)) {
                    return NetworkUtil.APN_CMWAP;
                } else if (M_APN_NAME.contains(NetworkUtil.APN_CTWAP)) {
                    return NetworkUtil.APN_CTWAP;
                } else if (M_APN_NAME.contains(NetworkUtil.APN_UNIWAP)) {
                    return NetworkUtil.APN_UNIWAP;
                } else if (!M_APN_NAME.contains(NetworkUtil.APN_3GWAP)) {
                    return M_APN_NAME;
                }
                // a 3gwap name is still matched against the net names below
                netDefault = NetworkUtil.APN_3GWAP;
            case NetworkUtil.TYPE_NET:
                if (M_APN_NAME.contains(NetworkUtil.APN_CMNET)) {
                    curApn = NetworkUtil.APN_CMNET;
                } else if (M_APN_NAME.contains(NetworkUtil.APN_CTNET)) {
                    curApn = NetworkUtil.APN_CTNET;
                } else if (M_APN_NAME.contains(NetworkUtil.APN_UNINET)) {
                    curApn = NetworkUtil.APN_UNINET;
                } else if (M_APN_NAME.contains(NetworkUtil.APN_3GNET)) {
                    curApn = NetworkUtil.APN_3GNET;
                } else {
                    curApn = netDefault;
                }
                break;
            case NetworkUtil.TYPE_WIFI:
                curApn = NetworkUtil.APN_WIFI;
                break;
            default:
                curApn = "";
                break;
        }
        return curApn;
    }

    public static int getCurApnProxyIndex() {
        // Unlike getApnType, a null name becomes the empty string here. It then matches no marker
        // and takes the default for its type.
        if (M_APN_NAME == null) {
            M_APN_NAME = "";
        }
        // UNKNOWN and any other code fall out of the switch and return PROXY_LIST_UNKOWN.
        switch (M_APN_TYPE) {
            case NetworkUtil.TYPE_NET:
                if (M_APN_NAME.contains(NetworkUtil.APN_CMNET))
                    return NetworkUtil.PROXY_LIST_CMNET;
                else if (M_APN_NAME.contains(NetworkUtil.APN_CTNET))
                    return NetworkUtil.PROXY_LIST_CTNET;
                else if (M_APN_NAME.contains(NetworkUtil.APN_UNINET))
                    return NetworkUtil.PROXY_LIST_UNNET;
                else if (M_APN_NAME.contains(NetworkUtil.APN_3GNET))
                    return NetworkUtil.PROXY_LIST_3GNET;
                else
                    return NetworkUtil.PROXY_LIST_CTNET; // 默认net的时候为ctnet
            case NetworkUtil.TYPE_WAP:
                if (M_APN_NAME.contains(NetworkUtil.APN_CMWAP))
                    return NetworkUtil.PROXY_LIST_CMWAP;
                else if (M_APN_NAME.contains(NetworkUtil.APN_CTWAP))
                    return NetworkUtil.PROXY_LIST_CTWAP;
                else if (M_APN_NAME.contains(NetworkUtil.APN_UNIWAP))
                    return NetworkUtil.PROXY_LIST_UNWAP;
                else if (M_APN_NAME.contains(NetworkUtil.APN_3GWAP))
                    return NetworkUtil.PROXY_LIST_3GWAP;
                else
                    return NetworkUtil.PROXY_LIST_CTWAP; // 默认wap的时候为ctwap，注意ctwap是10.0.0.200
            case NetworkUtil.TYPE_WIFI:
                return NetworkUtil.PROXY_LIST_WIFI;
        }
        return NetworkUtil.PROXY_LIST_UNKOWN;
    }


    /**
     * Like getWifiBSSID: null unless the cached type is TYPE_WIFI or the lookup fails.
     */
    public static String getWifiSsid(Context context) {
        if (context == null || M_APN_TYPE != TYPE_WIFI) {
            return null;
        }
        try {
            WifiInfo wifiInfo = LocationHook.getConnectionInfo2((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            if (wifiInfo != null) {
                return NetworkHook.getSsid(wifiInfo);
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG, e);
        }
        return null;
    }

    /**
     * Returns null unless the cached type is TYPE_WIFI, so run onNetworkChanged first if the network may have
     * changed. Any exception during the lookup is logged and gives null.
     */
    public static String getWifiBSSID(Context context){
        if (context == null){
            return null;
        }

        String bssid = null;
        if (M_APN_TYPE != TYPE_WIFI){
            //非wifi模式
            return null;
        }
        // wifi模式
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            try {
                wifiInfo = LocationHook.getConnectionInfo2(wifiManager);

                if (wifiInfo != null) {
                    bssid = NetworkHook.getBssid(wifiInfo);
                    return bssid;
                }

            } catch (Exception e) {
                LogUtil.LogE(TAG, e);
            }

        }
        return null;
    }

    /*
     * 获取基类网络
     */
    public static String getApnName(int linkType) {
        // Maps a type code to a generic name. The 2G, 3G and 4G codes and anything unrecognised
        // give N/A.
        String apnName;
        switch (linkType) {
            case TYPE_NET:
                apnName = APN_NET;
                break;
            case TYPE_WAP:
                apnName = APN_WAP;
                break;
            case TYPE_WIFI:
                apnName = APN_WIFI;
                break;
            default:
                apnName = APN_UNKNOWN;
                break;
        }
        return apnName;
    }

}
