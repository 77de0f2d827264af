// Stand-in for the maker ROM's interface of a framework-hosted TCM manager (see QRomTCMService):
// the calls middle.tcm.TCMSysServiceImpl implements.
package android.qrom.tcm;

import android.os.IBinder;

public interface ITCMSysSvrMgr {
    IBinder getStatBinder();

    IBinder getWupBinder();

    void open();

    void start();
}
