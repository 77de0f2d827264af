/*
 * Opens an external app to authorize the current account for a device by launching a VIEW intent
 * whose URI carries account and device data as JSON query parameters. startThirdPartyAuth reads
 * the login platform, has buildAuthUri assemble the URI, and falls back to a web page when no
 * activity handles it. Both steps read shared state from the AccountInfoMgr singleton, so a login
 * must exist before calling.
 */
package com.tencent.ai.tvs.thirdparty;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ai.tvs.base.log.Logger;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.env.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 叮当 app 第三方应用跳转授权的帮助类
 *
 */
public final class ThirdPartyAuthUtil {

    private static String buildAuthUri(Context context, LoginType loginType, String productId, String dsn,
            String guid, String thirdPackageName, String ddAuthRedirectUrl) {
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty productId, dsn or guid
        // yields null and no intent is launched.
        if (loginType == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(dsn)
                || TextUtils.isEmpty(guid)) {
            return null;
        }

        // 构建登录参数
        String accountJson = null;
        String deviceJson = null;

        // 构建 accountJson 和 deviceJson
        AccountInfoMgr manager = AccountInfoMgr.getInstance();
        try {
            JSONObject jsonObject = new JSONObject();
            // The account type is written as the LoginType ordinal, so reordering the LoginType
            // constants changes the value sent.
            jsonObject.put("accttype", loginType.ordinal());
            jsonObject.put("acctappid", manager.getAppId());
            jsonObject.put("acctopenid", manager.getOpenId());
            jsonObject.put("accttoken", manager.getAccessToken());
            accountJson = jsonObject.toString();

            jsonObject = new JSONObject();
            jsonObject.put("devproductid", productId);
            jsonObject.put("devdsn", dsn);
            jsonObject.put("devguid", guid);
            deviceJson = jsonObject.toString();
        } catch (JSONException e) {
            // JSONException 不应该发生, 因为这里的入参都是确定的基础类型
        }

        // 拼装成授权 URI
        if (accountJson != null && deviceJson != null) {
            // appendQueryParameter percent-encodes each value, so the braces and quotes of the
            // JSON strings survive in the URI; thirdpackagename is the caller's own package, while
            // the thirdPackageName argument fills thirdactfullname.
            return Uri.parse("dingdang://auth_clouddingdang").buildUpon()
                    .appendQueryParameter("acct", accountJson)
                    .appendQueryParameter("devinfo", deviceJson)
                    .appendQueryParameter("thirdpackagename", context.getPackageName())
                    .appendQueryParameter("thirdactfullname", thirdPackageName)
                    .appendQueryParameter("ddAuthRedirectUrl", ddAuthRedirectUrl)
                    .build().toString();
        } else {
            return null;
        }
    }

    /**
     * Does nothing when no login platform is set or no URI can be built. deviceInfo must be non-null, because its fields
     * are read directly.
     */
    public static void startThirdPartyAuth(Context context, DeviceInfo2 deviceInfo, String thirdPackageName,
            String ddAuthRedirectUrl) {
        LoginType loginType = AccountInfoMgr.getInstance().getPlatform();
        if (loginType == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            String intentString = buildAuthUri(context, loginType, deviceInfo.productId, deviceInfo.dsn,
                    deviceInfo.guid, thirdPackageName, ddAuthRedirectUrl);
            // URI 中含有访问令牌，不记录其内容
            Logger.debug("ThirdPartyAuthUtil", "uriData built = " + (intentString != null));
            if (intentString == null) {
                return;
            }
            intent.setData(Uri.parse(intentString));
            // The new-task flag lets this start from a non-Activity context such as an application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // When no app handles the auth URI, the same intent, flag included, is reused to open
            // a fixed web page instead.
            intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.ai.dobby"));
            context.startActivity(intent);
        }
    }
}
