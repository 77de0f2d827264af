package com.tencent.rtccall.api;

import android.content.Context;

import com.tencent.rtccall.impl.CallSignalingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton; CallSignalingImpl is created once, when InstanceHolder is first loaded by
 * getInstance.
 */
public abstract class CallSignaling {
    /**
     * Plain ArrayList with no remove method; adding a listener from inside a notify callback
     * throws ConcurrentModificationException.
     */
    private List<CallStateListener> listeners = new ArrayList<CallStateListener>();

    public interface CallStateListener {
        void onReady();

        /**
         onCallEvent: 呼叫状态回调
         */
        void onCallEvent(String userId, boolean isFirst, int callEvent, String message);

        void onCallStatus(String userId, boolean isInit, int callEvent, String message);
    }

    /**
     获取单例实例

     @return 单例实例
     */
    public static CallSignaling getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static CallSignaling INSTANCE = new CallSignalingImpl();
    }

    /**
     初始化实例

     @param context 上下文
     @param appId SDKAPPID
     @param userId 自己的帐号ID
     */
    public abstract void initSdk(Context context, String appId, String userId);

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
        // A listener already present (by equals) is skipped; null can be added once and is then
        // skipped when notifying.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * isActive reaches listeners as their isFirst argument.
     */
    protected void notifyCallEvent(String userId, boolean isActive, int callEvent, String message) {
        for (CallStateListener l : listeners) {
            if (l != null) {
                l.onCallEvent(userId, isActive, callEvent, message);
            }
        }
    }

    /**
     * currentImId reaches listeners as their message argument.
     */
    protected void notifyCallStatus(String userId, boolean isInit, int callStatus, String currentImId) {
        for (CallStateListener l : listeners) {
            if (l != null) {
                l.onCallStatus(userId, isInit, callStatus, currentImId);
            }
        }
    }

    protected void notifyReady() {
        for (CallStateListener l : listeners) {
            if (l != null) {
                l.onReady();
            }
        }
    }

    public abstract String getLoginUserId();

    public abstract String getAppId();

    /**
     注销登录
     */
    public abstract void logout();

    /**
     释放资源
     */
    public abstract void release();
}
