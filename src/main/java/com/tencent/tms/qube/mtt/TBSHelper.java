/*
 * Decides whether the MiniQB browser may be used and, if it may, opens URLs in it through QbSdk.
 * The cloud flag comes from an injected interface. When no interface is set, or the flag is the
 * unknown value, a boolean from the customized configuration is used instead. Availability also
 * needs the installed MiniQB version to rank above a lower limit. openUrlByTBS checks
 * availability, builds the launch parameters, starts the load and records usage counters keyed by
 * entry id.
 */
package com.tencent.tms.qube.mtt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.qube.utils.CustomizedUtils;
import com.tencent.tms.remote.utils.RemoteUtil;
import com.tencent.tms.remote.utils.StringUtil;

import java.util.HashMap;

/**
 * TBS 的一些帮助函数，封装 QbSdk 正式发行版的一些 api
 */
public class TBSHelper {

    private static final String TAG = "TBSHelper";

    /* Cloud Flag 的三个状态 */
    /** Cloud flag default, it means the cloud flag is unknown */
    public static final int MINIQB_CLOUD_FLAG_DEFAULT = -1;
    /** Cloud flag disable, it means MiniQB is disabled */
    public static final int MINIQB_CLOUD_FLAG_DISABLE = 0;
    /** Cloud flag enable, it means MiniQB is enabled */
    public static final int MINIQB_CLOUD_FLAG_ENABLE = 1;

    /** tbs 支持的版本下限（需高于此版本） */
    private static final String MINIQB_VERSION_LIMIT = "1.3";

    /**
     * customized function switch for MiniQB, used when the cloud flag is
     * unknown; default value is false -- disabled
     */
    private static final String customized_bool_enable_miniqb = "customized_bool_enable_miniqb";

    /**
     * Null until setInterface is called, and in that case the customized configuration decides.
     */
    private static TBSHelperInterface mHelperInterface;

    public static interface TBSHelperInterface {
        public int getMiniQBCloudFlag();
    }

    /**
     * The default entry ID
     */
    public static final int ENTRY_DEFAULT = 24;

    /**
     * The entry ID launched from search widget
     */
    public static final int ENTRY_SEARCH = 22;

    /**
     * The entry ID launched from dock
     */
    public static final int ENTRY_DOCK = 23;

    public static boolean isQBAvailable(Context context) {
        int flag = mHelperInterface != null ? mHelperInterface.getMiniQBCloudFlag()
                : MINIQB_CLOUD_FLAG_DEFAULT;
        boolean cloudEnabled;
        if (flag != MINIQB_CLOUD_FLAG_DEFAULT) {
            // Any positive flag enables MiniQB and any other value except -1 disables it; for
            // example, 2 enables and -2 disables.
            cloudEnabled = (flag > 0);
        } else {
            cloudEnabled = CustomizedUtils.getBooleanValue(context,
                    customized_bool_enable_miniqb, false);
        }
        if (cloudEnabled) {
            String miniqbVersion = QbSdk.getMiniQBVersion(context);
            // TextUtils.isEmpty also covers a null version, so a missing MiniQB counts as
            // unavailable even when the cloud flag allows it.
            if (!TextUtils.isEmpty(miniqbVersion)
                    && StringUtil.compare(miniqbVersion, MINIQB_VERSION_LIMIT) > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean openUrlByTBS(Context context, String url, int entryId) {
        return openUrlByTBS(context, url, entryId, true);
    }

    public static boolean openUrlByTBS(Context context, String url, int entryId,
            boolean startAnimator) {
        Activity activity;
        try {
            // A context that is not an Activity throws ClassCastException here, and the method
            // returns false without trying to open the URL.
            activity = (Activity) context;
        } catch (Exception e) {
            return false;
        }
        if (isQBAvailable(activity)) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("PosID", String.valueOf(1));
            paramMap.put("ChannelID", RemoteUtil.getAppPackageName());
            paramMap.put("entryId", String.valueOf(entryId));
            paramMap.put("allowAutoDestroy", "false"); // always set "false"
                                                       // for Qlauncher
            paramMap.put("internal_back", "false"); // always set "false" for
                                                    // Qlauncher
            paramMap.put("animator", String.valueOf(startAnimator));
            // The callback ignores its value, so success is judged only by the boolean this call
            // returns.
            boolean ret = QbSdk.startQbOrMiniQBToLoadUrl(activity, url, paramMap,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
            // This counter fires on every launch attempt, whether or not it succeeded; the
            // per-entry counters below fire only when ret is true.
            UserStatAction.triggerUserActionCntByWifi("QLAUNCHER_WIFI_COUNT_1209");
            if (ret) {
                if (entryId == ENTRY_SEARCH) {
                    UserStatAction
                            .triggerUserActionCntByWifi("QLAUNCHER_WIFI_COUNT_1207");
                } else if (entryId == ENTRY_DOCK) {
                    UserStatAction
                            .triggerUserActionCntByWifi("QLAUNCHER_WIFI_COUNT_1205");
                } else {
                    // ENTRY_DEFAULT and any unrecognised entry id share this counter.
                    UserStatAction
                            .triggerUserActionCntByWifi("QLAUNCHER_WIFI_COUNT_1208");
                }
            }
            return ret;
        }

        return false;
    }

    /**
     * Passing null returns isQBAvailable to the configuration fallback.
     */
    public static void setInterface(TBSHelperInterface anInterface) {
        mHelperInterface = anInterface;
    }
}
