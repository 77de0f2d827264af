/*
 * Abstract signaling API with one shared instance: getInstance returns a CallSignalingImpl that
 * the holder class builds when first asked for it. Subclasses implement initSdk, login state,
 * logout and release. They report events through the protected notify methods, which call each
 * registered CallStateListener in the order it was added, skipping null entries.
 */
package com.tencent.rtccall.api;

import android.content.Context;

import com.tencent.rtccall.impl.CallSignalingImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class CallSignaling {
    /**
     * Registration order is call order for all three notify methods.
     */
    private List<CallStateListener> listeners = new ArrayList<CallStateListener>();

    public interface CallStateListener {
        void onUserSigExpired();

        /**
         onLogin: 登录结果回调
         */
        void onLogin(String userId, boolean success, int code, String message);

        void onLogout(String userId, boolean isInit, int code, String message);
    }

    /**
     获取单例实例

     @return 单例实例
     */
    public static CallSignaling getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: JVM class initialization runs once and is thread-safe, so INSTANCE is created
     * only on the first getInstance call.
     */
    private static class InstanceHolder {
        private static CallSignaling INSTANCE = new CallSignalingImpl();
    }

    /**
     初始化实例

     @param context 上下文
     @param userId 自己的帐号ID
     @param userSig 用户签名
     */
    public abstract void initSdk(Context context, String userId, String userSig);

    /**
     * 检查是否已初始化完成
     *
     * @return 是否已初始化
     */
    public abstract boolean isInitialized();

    /**
     注册监听回调

     @param l 监听器
     */
    public void addListener(CallStateListener l) {
        // contains compares with equals, so an equal listener is not added twice. A null can be
        // added once and is then skipped by the notify loops.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    protected void notifyLogin(String userId, boolean success, int code, String message) {
        for (CallStateListener l : listeners) {
            if (l != null) {
                l.onLogin(userId, success, code, message);
            }
        }
    }

    protected void notifyLogout(String userId, boolean isInit, int code, String message) {
        for (CallStateListener l : listeners) {
            if (l != null) {
                l.onLogout(userId, isInit, code, message);
            }
        }
    }

    protected void notifyUserSigExpired() {
        for (CallStateListener l : listeners) {
            if (l != null) {
                l.onUserSigExpired();
            }
        }
    }

    public abstract String getLoginUserId();

    public abstract String getUserSig();

    /**
     注销登录
     */
    public abstract void logout();

    /**
     释放资源
     */
    public abstract void release();
}
