package com.tencent.liteav.device;

/** Stand-in for the TRTC SDK's device manager API (implemented inside the TRTCCloud stand-in). */
public interface TXDeviceManager {
    enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    int setAudioRoute(TXAudioRoute route);

    int switchCamera(boolean frontCamera);
}
