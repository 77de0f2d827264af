/*
 * Parses a pushed JSON message and, when the first entry of its messages array is a deviceRelation
 * notice with action deleteFriend, broadcasts a "dismiss_dr" intent carrying the subAction, device
 * dsn and device nickname. The text field and its relationBaseInfo field are themselves JSON
 * strings, so each is parsed again in turn. Any parse failure drops the message and only prints
 * the stack trace. setSuppressed stops the broadcast but leaves parsing unchanged. One shared
 * instance is created lazily on the first getInstance call.
 */
package com.tencent.dingdang.speakermgr.devicemessage;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.dingdang.speakermgr.VoiceApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMessageHandler {

	private static DeviceMessageHandler instance = null;

	public static String normalByAdminType = "ENORMALBYADMIN";
	public static String adminType = "EADMIN";

	/**
	 * These are the JSON field names read by handleMessage; dsnKey and deviceDsnKey hold the same
	 * name.
	 */
	private static String messagesKey = "messages";
	private static String typeKey = "type";
	private static String textKey = "text";
	private static String actionKey = "action";
	private static String subActionKey = "subAction";
	private static String relationInfoKey = "relationBaseInfo";
	private static String userInfoKey = "userBaseInfo";
	private static String productIdKey = "productID";
	private static String dsnKey = "dsn";
	private static String adminAppIdKey = "adminAcctAppId";
	private static String adminIdKey = "adminAcctId";
	private static String deviceNickNameKey = "deviceNickName";
	private static String deviceDsnKey = "dsn";
	private static String acctAppIdKey = "acctAppId";
	private static String acctIdKey = "acctId";
	private static String friendTypeKey = "friendType";
	private static String nickNameKey = "nickName";
	private static String headImageUrlKey = "headimageURL";
	private static String remarkKey = "remark";

	private static String deviceRelationType = "deviceRelation";
	private static String deleteFriendAction = "deleteFriend";

	/**
	 * While true, matching messages are still parsed but no broadcast is sent.
	 */
	private boolean suppressed = false;

	private DeviceMessageHandler() {}

	public static DeviceMessageHandler getInstance() {

		// The instance is created on first use, with no synchronization around the check.
		if (instance == null)
			instance = new DeviceMessageHandler();

		return instance;
	}

	public void handleMessage(String msg) {
		try {
			JSONObject msgObjet = new JSONObject(msg);
			JSONArray jsonArray = msgObjet.optJSONArray(messagesKey);

			// Only index 0 is read, so later messages in the same payload are ignored. An empty
			// array makes getJSONObject throw a JSONException, which is caught below.
			if (jsonArray != null) {
				//only fetch the first message
				JSONObject message = jsonArray.getJSONObject(0);
				String type = message.optString(typeKey);
				if (deviceRelationType.equals(type)) {
					String text = message.optString(textKey);
					// optString gives "" for a missing field, and parsing "" throws, so a
					// deleteFriend notice without text or relationBaseInfo is dropped in the
					// catch.
					JSONObject textObject = new JSONObject(text);
					String action = textObject.optString(actionKey);
					if (deleteFriendAction.equals(action)) {
						String relation = textObject.optString(relationInfoKey);
						JSONObject relationObject = new JSONObject(relation);
						String subAction = textObject.optString(subActionKey);
						String devNickName = relationObject.optString(deviceNickNameKey);
						String devDsn = relationObject.optString(deviceDsnKey);
						if (devNickName != null) {
							// The dsn, nickname and subAction come through as empty strings when
							// absent, because optString never returns null.
							if (!suppressed)
								sendDismissBroadcast(subAction, devDsn, devNickName);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Malformed input only prints a stack trace; the caller gets no signal and no
			// broadcast is sent.
			e.printStackTrace();
		}
	}

	/**
	 * The three values are nested in a Bundle under the "bundle" extra, so receivers must read
	 * that bundle first and cannot read the keys directly from the intent.
	 */
	private void sendDismissBroadcast(String type, String devDsn, String devNickName) {
		Intent intent = new Intent();
		intent.setAction("dismiss_dr");
		Bundle bundle = new Bundle();
		bundle.putString("dismiss_dr_type", type);
		bundle.putString("dismiss_dr_dsn", devDsn);
		bundle.putString("dismiss_dr_devnickname", devNickName);
		intent.putExtra("bundle", bundle);
		VoiceApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * Takes effect for the next handleMessage call; nothing queued is replayed when suppression
	 * ends.
	 */
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
}
