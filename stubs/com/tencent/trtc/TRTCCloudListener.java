package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for the TRTC SDK's event listener; every event defaults to nothing. */
public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    /**
     * Of this and the events below, this stub's TRTCCloud raises only onUserVideoAvailable, unlike
     * the TRTC SDK.
     */
    public void onCameraDidReady() {
    }

    public void onMicDidReady() {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }
}
