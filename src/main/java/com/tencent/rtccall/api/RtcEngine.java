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
     获取SDK版本号

     @return SDK版本号
     */
    public abstract int getSdkVersion();

    /**
     流参数配置
     */
    public static class StreamConfig {
        /** 音质 */
        public int     quality;
        /** 是否开启视频采集*/
        public boolean videoEnabled;
        /** 是否开启音频采集*/
        public boolean audioEnabled;
        /** 是否启用镜像 */
        public boolean mirror;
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
     设置画质
     * @param quality 画质
     */
    public abstract int setVideoQuality(int quality);

    /**
     通话接口

     @param config 视频通话配置参数
     */
    public abstract int startCall(String userId, CallOption config, String callReports);

    /**
     接听电话
     */
    public abstract int joinRoom(int callId, String userId);

    /**
     接听电话（带鉴权功能）

     @param userId    userId
     @param usersig   用户签名, 鉴权专用
     */
    public abstract int joinRoomWithSig(int callId, String userId, String usersig);

    public abstract int getRoomStatus(int callId, String userSig);

    /**
     挂断或者离开房间
     */
    public abstract void stopCall();

    /**
     设置静音
     */
    public abstract void setMicMute(boolean isMicMute);

    /**
     设置免提
     */
    public abstract void setSpeaker(boolean speaker);

    /**
     * 切换前置或后置摄像头
     */
    public abstract void setCameraIndex(int index);

    /**
     开启/关闭 某个远程用户的视频流
     @param userId     要开启/关闭的用户的userId
     */
    public abstract void enableStream(String userId, boolean enableVideo, boolean enableAudio);

    /**
     * 获取对应位置的用户音量回显
     */
    public abstract int getUserVolume(int position);

    /**
     禁止/允许 接收 某个远程用户的视频流
     @param userId     要禁止/允许 接收 的用户的userId
     */
    public abstract void muteUser(String userId, int position, boolean isMuteVideo);

    /**
     * 销毁SDK
     */
    public abstract void destroy();
}
