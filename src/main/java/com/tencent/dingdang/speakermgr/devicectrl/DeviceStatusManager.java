/*
 * Keeps one shared online flag for the currently bound speaker and refreshes it on demand.
 * refreshOnlineStatus looks up the current relation, builds a new TvsRequestSender for that device
 * and sends a status query. The callback writes the flag first and then runs the caller's
 * onFinish. So isOnline reflects the new answer only from inside onFinish, not right after
 * refreshOnlineStatus returns. The single instance is built when the static holder field is
 * initialised at class load.
 */
package com.tencent.dingdang.speakermgr.devicectrl;

import com.tencent.ai.tvs.relation.RelationTarget;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusManager {

    /**
     * Stays false until a query answers. A success body that fails to parse leaves the previous
     * value in place.
     */
    private boolean online;

    private static InstanceHolder requestClient = new InstanceHolder();

    public static DeviceStatusManager getInstance() {
        return requestClient.instance;
    }

    private static class InstanceHolder {
        DeviceStatusManager instance = new DeviceStatusManager();
    }

    public boolean isOnline() {
        return online;
    }

    private void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Queries through a fresh sender bound to the current relation's device. If there is no
     * relation, or its device is null, this returns without running onFinish. Otherwise onFinish runs
     * after both success and error.
     */
    public void refreshOnlineStatus(final Runnable onFinish) {
        RelationTarget target = RelationsManager.getInstance().getCurrentRelation();
        if (target == null || target.device == null) {
            return;
        }
        TvsRequestSender sender = new TvsRequestSender();
        sender.initClient(target.device.productId, target.device.dsn);
        sender.queryOnlineStatus(new ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                TvsLog.info("DeviceStatusManager", "getOnlineStatus onSuccess s = " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optString yields an empty string when the key is absent. So
                    // {"status":"ONLINE"} sets true, while "OFFLINE", any other value or a missing
                    // key sets false.
                    String status = object.optString("status");
                    setOnline("ONLINE".equals(status));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onError(int i) {
                TvsLog.error("DeviceStatusManager", "getOnlineStatus onError code = " + i);
                // Every error code counts as offline, whatever its value.
                setOnline(false);
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        });
    }
}
