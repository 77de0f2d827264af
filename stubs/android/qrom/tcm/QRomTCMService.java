// Stand-in for the TCM system service of the maker's ROM: off that ROM the push SDK never runs in
// the framework and there is no ROM service to hand out.
package android.qrom.tcm;

public final class QRomTCMService {

    public static boolean isInFramework() {
        return false;
    }

    public static Object getService() {
        return null;
    }
}
