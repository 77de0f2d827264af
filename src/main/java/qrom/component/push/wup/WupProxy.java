/*
 * Holds one shared instance that sends GUID, id, startup and login calls to JWupManager while
 * gOpenWup is true. Otherwise it reads and saves the GUID in PushGuidInfo and returns fixed
 * values. gOpenWup starts true and this class has no setter for it.
 */
package qrom.component.push.wup;

import android.content.Context;

import qrom.component.push.base.utils.StringUtil;
import qrom.component.push.common.storage.PushGuidInfo;

public class WupProxy {
    private static final String TAG = "WupProxy";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile WupProxy gWupProxy = null;
    private static boolean gOpenWup = true;

    public static WupProxy getInstance() {
        if (gWupProxy == null) {
            synchronized (WupProxy.class) {
                if (gWupProxy == null) {
                    gWupProxy = new WupProxy();
                }
            }
        }
        return gWupProxy;
    }

    public static boolean IsOpenWup() {
        return gOpenWup;
    }

    public String getGUIDStr() {
        if (gOpenWup) {
            // 使用WUP网络框架
            return JWupManager.getInstance().getGUIDStr();
        } else {
            // 使用PUSH保存格式存储的GUID
            return PushGuidInfo.getInstance().getPushSelfGuid();
        }
    }

    /**
     * Saves only when WUP is off; in WUP mode the call does nothing.
     */
    public void savePushSelfGuidStr(String strGuid) {
        if (!gOpenWup) {
            PushGuidInfo.getInstance().savePushSelfGuid(strGuid);
        }
    }

    public byte[] getGUIDBytes() {
        if (gOpenWup) {
            return JWupManager.getInstance().getGUIDBytes();
        } else {
            // The stored GUID is a hex string and is turned back into bytes.
            return StringUtil.hexString2Byte(PushGuidInfo.getInstance().getPushSelfGuid());
        }
    }

    public void startup(Context appContext) {
        if (gOpenWup) {
            JWupManager.getInstance().startup(appContext);
        }
    }

    public long getQRomId() {
        if (gOpenWup) {
            return JWupManager.getInstance().getQRomId();
        } else {
            // Without WUP there is no id, so 0 is returned.
            return 0;
        }
    }

    public int doLogin() {
        if (gOpenWup) {
            return JWupManager.getInstance().doLogin();
        } else {
            // Without WUP no login runs, and the fixed code 888 is returned.
            return 888;
        }
    }
}
