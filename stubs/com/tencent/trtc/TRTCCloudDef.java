package com.tencent.trtc;

/** Stand-in for the TRTC SDK's constants and parameter types. */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE = 0;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_VIDEO_RENDER_MODE_FILL = 0;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;
    public static final int TRTC_VIDEO_ROTATION_0 = 0;
    public static final int TRTC_VIDEO_ROTATION_90 = 1;
    public static final int TRTC_VIDEO_ROTATION_180 = 2;
    public static final int TRTC_VIDEO_ROTATION_270 = 3;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCParams {
        public String userId;
        public int roomId;
        public int role;

        /** The relay checks no app id, sig or keys: only the user and the room are kept. */
        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.userId = userId;
            this.roomId = roomId;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public int minVideoBitrate;
    }

    public static class TRTCRenderParams {
        public int rotation;
        public int fillMode;
    }

    /**
     * Empty in this stub, unlike the TRTC SDK's class, which carries a user id and a volume.
     */
    public static class TRTCVolumeInfo {
    }
}
