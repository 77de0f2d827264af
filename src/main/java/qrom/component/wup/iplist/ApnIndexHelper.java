/*
 * Maps a connection to an APN index by the BSSID alone: 0 when one is present, else 1, which
 * includes a disconnected state.
 */
package qrom.component.wup.iplist;

import qrom.component.wup.base.net.ConnectInfo;

public class ApnIndexHelper {
    public static final int APN_INDEX_WIFI = 0;
    public static final int APN_INDEX_MOBILE = 1;

    /**
     * Only a Wi-Fi connection has a BSSID.
     */
    public static int getApnIndex(ConnectInfo connectInfo) {
        return connectInfo.getBssid() != null ? APN_INDEX_WIFI : APN_INDEX_MOBILE;
    }
}
