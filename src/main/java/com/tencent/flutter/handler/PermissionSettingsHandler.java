/*
 * Loads and commits per-member permission settings for the current device relation, on behalf of a
 * Flutter settings page. Loading reloads the current relation through RelationsManager and replies
 * asynchronously with a "dataset" list. In that list each account's permissionJson object is
 * flattened into a string map. Committing turns the Flutter map into KeyValue pairs and calls
 * updateRelation. On success the original call arguments are echoed back, and each failure path in
 * updatePermission replies success(null) rather than an error.
 */
package com.tencent.flutter.handler;

import SmartService.KeyValue;

import android.text.TextUtils;

import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.relation.DeviceRelationItem;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.dingdang.speakermgr.relation.RelationsManager;
import com.tencent.dingdang.speakermgr.util.log.TvsLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionSettingsHandler extends CommonHandler {


    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        super.onMethodCall(methodCall, result);
        TvsLog.debug("PermissionSettingsHandler", "onMethodCall methodCall = " + methodCall.method);
        String method = methodCall.method;
        switch (method) {
            case "method_setting_permission_load":
                // The reply comes from the reload callback, or from the error sent in
                // queryPermissions.
                queryPermissions(result);
                break;
            case "method_setting_permission_commit":
                String openId = methodCall.argument("openId");
                HashMap<String, String> permission = methodCall.argument("permission");
                // The raw arguments object is passed along so that a successful commit can echo it
                // back unchanged.
                updatePermission(methodCall.arguments, openId, permission, result);
                break;
            default:
                break;
        }
    }

    private void queryPermissions(MethodChannel.Result result) {
        final RelationsManager manager = RelationsManager.getInstance();
        boolean queried = manager.reloadCurrentRelation(() -> replyPermission(manager, result));
        // A false return means no reload was started, so the error is sent here instead.
        if (!queried) {
            result.error("NO_CURRENT_RELATION", null, null);
        }
    }

    /**
     * Replies with the permission map, or with PERMISSION_IS_NULL when buildPermissionMap finds no
     * relation or no accounts.
     */
    private void replyPermission(RelationsManager manager, MethodChannel.Result result) {
        HashMap<String, Object> permissions = buildPermissionMap(manager.getCurrentRelation());
        if (permissions != null) {
            result.success(permissions);
        } else {
            result.error("PERMISSION_IS_NULL", null, null);
        }
    }

    /**
     * Returns null when there is no relation or the account list is empty. Values are read with
     * optString, so non-string JSON becomes text: {"A":1} gives "A" → "1". Malformed JSON is only
     * logged, and that member keeps an empty map before the default below is added.
     */
    private HashMap<String, Object> buildPermissionMap(DeviceRelationItem relationDetail) {
        if (relationDetail == null) {
            TvsLog.error("PermissionSettingsHandler", "getPermission relationDetail is null");
            return null;
        }
        List<RelationAccount> tvsAccounts = relationDetail.accounts;
        if (tvsAccounts == null || tvsAccounts.size() == 0) {
            TvsLog.error("PermissionSettingsHandler", "getPermission members is null");
            return null;
        }

        List<HashMap<String, Object>> members = new ArrayList<>();
        for (RelationAccount account : tvsAccounts) {
            HashMap<String, Object> member = new HashMap<>();
            member.put("openId", account.acctId);
            member.put("nickName", account.nickName);
            member.put("remark", account.remark);

            HashMap<String, String> permissions = new HashMap<>();
            String permission = account.permissionJson;
            if (!TextUtils.isEmpty(permission)) {
                try {
                    JSONObject jsonObject = new JSONObject(permission);
                    final Iterator<?> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = jsonObject.optString(key);
                        permissions.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Guarantees every member carries PERMISSION_HOME_MONITOR, defaulting to "0" when the
            // stored JSON lacks it.
            if (!permissions.containsKey("PERMISSION_HOME_MONITOR")) {
                permissions.put("PERMISSION_HOME_MONITOR", "0");
            }
            member.put("permission", permissions);
            members.add(member);
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("dataset", members);
        TvsLog.info("PermissionSettingsHandler", "getPermission result = " + result);
        return result;
    }

    /**
     * An empty openId or an empty or null permission map is answered with success(null) and no
     * request is made, so Flutter must treat null as failure.
     */
    private void updatePermission(Object arguments, String openId, HashMap<String, String> permission, MethodChannel.Result result) {
        if (TextUtils.isEmpty(openId) || permission == null || permission.isEmpty()) {
            TvsLog.error("PermissionSettingsHandler", "updatePermission, openId = " + openId + ", permission = " + permission);
            result.success(null);
            return;
        }

        ArrayList<KeyValue> list = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = permission.entrySet();
        // One KeyValue per entry, in the HashMap's iteration order.
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            TvsLog.info("PermissionSettingsHandler", "key = " + key + ", value = " + value);
            list.add(new KeyValue(key, value));
        }

        final boolean update = RelationsManager.getInstance().updateRelation(openId, list, 0, new VoidCallback() {
            @Override
            public void onSuccess() {
                TvsLog.info("PermissionSettingsHandler", "onSuccess");
                // Success echoes the whole original arguments object, not only the permission map.
                result.success(arguments);
            }

            @Override
            public void onError(int i) {
                TvsLog.info("PermissionSettingsHandler", "onError i = " + i);
                result.success(null);
            }
        });

        // A false return means the request was not sent, and Flutter again receives null.
        if (!update) {
            TvsLog.error("PermissionSettingsHandler", "updatePermission send request fail");
            result.success(null);
        }
    }
}
