/*
 * Runs login, token refresh and logout by forwarding to TvsSdk, and reads account data from
 * AccountInfoMgr and UserInfoManager. QQ login needs an Activity, so loginQqOpen registers a
 * callback under a random request id and starts QQLoginActivity with that id. The activity hands
 * itself back through dispatchActivity, which starts the SDK login. It then forwards its result
 * through dispatchResult, which removes the callback.
 */
package com.tencent.ai.tvs.core.account;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DefaultLoginProvider implements LoginProvider {

    private final TvsSdk tvsSdk;

    /**
     * Static and shared by all instances, so QQLoginActivity can reach a callback by request id
     * alone. An entry is removed only by dispatchResult.
     */
    private static final Map<Integer, ActivityResultCallback> callbacks = new TreeMap<>();

    public DefaultLoginProvider() {
        tvsSdk = TvsSdk.getInstance();
    }

    interface ActivityResultCallback {
        void onActivityReady(Activity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static void registerCallback(int requestCode, ActivityResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Looks up without removing, so the same callback is still present when the result arrives. An
     * unknown id does nothing.
     */
    public static void dispatchActivity(int requestId, Activity activity) {
        ActivityResultCallback cb = callbacks.get(requestId);
        if (cb != null) {
            cb.onActivityReady(activity);
        }
    }

    /**
     * Removes before invoking, so each registered callback receives at most one result.
     */
    public static void dispatchResult(int requestId, int requestCode, int resultCode, Intent data) {
        ActivityResultCallback cb = callbacks.remove(requestId);
        if (cb != null) {
            cb.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginWx(final VoidCallback callback) {
        tvsSdk.login(LoginType.WX, null, callback);
    }

    @Override
    public void refreshWxLogin(VoidCallback callback) {
        // Same call as refreshQqLogin; TvsSdk is not told which platform to refresh.
        tvsSdk.refreshToken(callback);
    }

    @Override
    public void refreshQqLogin(VoidCallback callback) {
        tvsSdk.refreshToken(callback);
    }

    @Override
    public void loginQqOpen(final VoidCallback callback) {
        // QQLoginActivity rejects negative ids
        int requestId = new Random().nextInt(Integer.MAX_VALUE);
        // Must be registered before the activity starts, because the activity's onCreate
        // dispatches by this id straight away.
        registerCallback(requestId, new ActivityResultCallback() {
            @Override
            public void onActivityReady(Activity activity) {
                tvsSdk.login(LoginType.QQOpen, activity, callback);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                tvsSdk.onActivityResult(requestCode, resultCode, data);
            }
        });

        Intent intent = new Intent(tvsSdk.getContext(), QQLoginActivity.class);
        intent.putExtra(QQLoginActivity.EXTRA_REQ_ID, requestId);
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tvsSdk.getContext().startActivity(intent);
    }

    @Override
    public void logout() {
        tvsSdk.logout();
    }

    @Override
    public TvsAccountInfo getAccountInfo() {
        return AccountInfoMgr.getInstance().toAccountInfo();
    }


    @Override
    public AccountSummary getUserInfo() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        AccountSummary result = new AccountSummary();
        result.setNickname(userInfoManager.getNickname());
        result.setHeadImgUrl(userInfoManager.getHeadImgUrl());
        // Any platform other than WX maps to 1, including null when signed out. For example, a
        // signed-out user is reported as platform 1.
        result.setPlatform(AccountInfoMgr.getInstance().getPlatform() == LoginType.WX?0:1);
        result.setUnionId(userInfoManager.getUnionId());
        result.setLoginType(userInfoManager.getLoginType());
        return result;
    }

    @Override
    public void setUnionId(String unionId) {
        UserInfoManager.getInstance().setUnionId(unionId);
    }

}
