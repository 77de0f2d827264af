/*
 * Singleton subclass of QRomComponentWupManager whose four overridden callbacks are all empty, so
 * responses, errors, base-info updates and GUID changes that the base class reports are dropped
 * here; in the shown code MainActivity only calls startup on it.
 */
package com.tencent.qrom.tms;

import TRom.RomBaseInfo;

import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;

public class AppWupManager extends QRomComponentWupManager {

    private static volatile AppWupManager instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static AppWupManager getInstance() {
        if (instance == null) {
            synchronized (AppWupManager.class) {
                if (instance == null) {
                    instance = new AppWupManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceiveAllData(int packageType, int error, int cmdType,
            QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData,
            String logInfo, byte[] data) {
    }

    @Override
    public void updataBaseInfo(RomBaseInfo romBaseInfo) {
    }

    @Override
    public void onGuidChanged(byte[] oldGuid) {
    }

    @Override
    public void onReceiveError(int packageType, int error, int cmdType,
            QRomWupReqExtraData reqExtraData, QRomWupRspExtraData rspExtraData,
            String logInfo, int version, String token) {
    }
}
