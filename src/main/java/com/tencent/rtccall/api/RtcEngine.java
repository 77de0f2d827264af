package com.tencent.rtccall.api;

import android.content.Context;

import com.tencent.rtccall.impl.CallManagerImpl;
import com.tencent.rtccall.impl.TVSRTCVideoLayoutManager;
import com.tencent.rtccall.model.CallOption;

/**
 视频云SDK API
 */
public abstract class RtcEngine {
    /**
     * Guarded by the CallManagerImpl class monitor in both getInstance and hasInstance.
     */
    private static RtcEngine instance;

    /**
     getInstance().

     @return 单例实例
     */
    public static RtcEngine getInstance() {
        // Locks CallManagerImpl.class, not RtcEngine.class, so any other code that locks that
        // class shares this monitor. The first call creates the instance; later calls return the
        // same object.
        synchronized (CallManagerImpl.class) {
            if (instance == null) {
                instance = new CallManagerImpl();
            }
            return instance;
        }
    }

    /**
     hasInstance().

     @return 是否已创建实例
     */
    public static boolean hasInstance() {
        // Only checks; unlike getInstance, it never creates an instance.
        synchronized (CallManagerImpl.class) {
            return instance != null;
        }
    }

    /**
     获取当前通话类型

     @return 通话类型，没有通话时为 -1
     */
    public abstract int getCallType();

    /**
     流参数配置
     */
    public static class StreamConfig {
        /** 采集音量 */
        public int     captureVolume;
        /** 是否开启3A*/
        public boolean enable3A;
        /** 是否竖屏*/
        public boolean portrait;
        /** 是否开启性能模式 */
        public boolean performanceMode;
    }

    /**
     API初始化

     @param context 上下文
     @param config 配置参数
     */
    public abstract void init(Context context, StreamConfig config);

    /**
     设置事件回调监听器<p>
     * @param listener 事件回调监听器
     */
    public abstract void setEventListener(RtcEventListener listener);

    public abstract TVSRTCVideoLayoutManager getLayoutManager();

    /**
     接听电话
     * @param callId 来电的 callId
     */
    public abstract int acceptCall(int callId);

    /**
     通话接口

     @param config 视频通话配置参数
     */
    public abstract int startCall(String userId, CallOption config, String callReports);

    /**
     拒接电话
     */
    public abstract int rejectCall(int callId, String message);

    /**
     发送自定义消息

     @param userId    接收方的 userId
     @param message   消息 JSON
     */
    public abstract int sendCustomMessage(int callId, String userId, String message);

    /**
     挂断当前通话
     */
    public abstract int hangUp(int callId, String message);

    /**
     挂断或者离开房间
     */
    public abstract void stopCall();

    /**
     设置静音
     */
    public abstract void setMicMute(boolean isMicMute);

    /**
     * 切换前置或后置摄像头
     */
    public abstract void switchCamera(boolean isFrontCamera);

    /**
     设置免提（1 听筒，2 扬声器）
     */
    public abstract void setAudioOutput(int playType);

    /**
     开启/关闭 本地摄像头预览
     @param userId     本地用户的userId
     */
    public abstract void enableCamera(String userId, boolean isFrontCamera, boolean enable);

    /**
     * 切换通话类型（只改本地记录，不发消息）
     */
    public abstract int changeCallType(int callType);

    /**
     设置某个远程用户画面的旋转角度和填充模式
     @param userId     远程用户的userId
     */
    public abstract void setRemoteViewRotation(String userId, int rotation, boolean fill);

    /**
     * 退出信令登录
     */
    public abstract void logout();
}
