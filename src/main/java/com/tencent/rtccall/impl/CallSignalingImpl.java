/*
 * Logs the current user in to the IM SDK and reports the outcome through the CallSignaling notify
 * callbacks. initSdk stores the credentials, initialises the SDK once with the shared listener,
 * then logs in. The login callback and the kicked-offline event keep loggedIn current, and
 * isInitialized returns it. logout signs out but leaves the SDK initialised, while release also
 * uninitialises it, so the next initSdk sets it up again.
 */
package com.tencent.rtccall.impl;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.rtccall.api.CallSignaling;
import com.tencent.rtccall.util.Logger;

/**
 * The IM login that carries the call signalling. The user sig from the back end is the only
 * credential: it signs in to IM and enters TRTC rooms, so getUserSig() hands it on (null until
 * initSdk), and getLoginUserId() is the IM and TRTC user id.
 */
public class CallSignalingImpl extends CallSignaling {
    private static final String TAG = "CallSignalingImpl";
    /** The same SDKAppID as CallManagerImpl's TRTC rooms. */
    private static final int SDK_APP_ID = 1400654223;

    private String userId;
    private String userSig;
    /**
     * Guards initSDK, so a repeated initSdk, such as a new login after logout, only logs in again.
     */
    private boolean sdkInitialized = false;
    private boolean loggedIn = false;

    private final V2TIMSDKListener sdkListener = new V2TIMSDKListener() {
        @Override
        public void onKickedOffline() {
            Logger.w(TAG, "onKickedOffline " + userId);
            // A forced sign-out goes through the same notifyLogout call as an explicit logout.
            loggedIn = false;
            notifyLogout(userId, false, 0, userId);
        }

        @Override
        public void onUserSigExpired() {
            Logger.w(TAG, "onUserSigExpired " + userId);
            // loggedIn is left unchanged here; only the listeners are told.
            notifyUserSigExpired();
        }
    };

    @Override
    public void initSdk(Context context, String userId, String userSig) {
        Logger.d(TAG, "initSdk " + userId);
        this.userId = userId;
        this.userSig = userSig;
        if (!sdkInitialized) {
            // Stores initSDK's result, so a failed initialisation is tried again on the next
            // initSdk.
            sdkInitialized = V2TIMManager.getInstance().initSDK(context.getApplicationContext(),
                    SDK_APP_ID, new V2TIMSDKConfig(), sdkListener);
        }
        // The credentials are stored before login, so getUserSig returns the new sig while login
        // is pending and after it fails.
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "login success " + userId);
                loggedIn = true;
                notifyLogin(userId, true, 0, "");
            }

            @Override
            public void onError(int code, String desc) {
                Logger.e(TAG, "login failed " + code + ", " + desc);
                loggedIn = false;
                notifyLogin(userId, false, code, desc);
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return loggedIn;
    }

    @Override
    public String getLoginUserId() {
        return userId;
    }

    @Override
    public String getUserSig() {
        return userSig;
    }

    @Override
    public void logout() {
        Logger.d(TAG, "logout " + userId);
        // No callback is passed. loggedIn is cleared and the logout reported at once, without
        // waiting for the SDK.
        V2TIMManager.getInstance().logout(null);
        loggedIn = false;
        notifyLogout(userId, false, 0, userId);
    }

    @Override
    public void release() {
        // Clears both flags so the next initSdk initialises the SDK again. userId and userSig are
        // kept.
        V2TIMManager.getInstance().unInitSDK();
        sdkInitialized = false;
        loggedIn = false;
    }
}
