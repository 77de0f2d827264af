// Stand-in for the maker ROM's statistics service: off that ROM there is no statistics binder.
package qrom.component.statistic.rom;

import android.os.IBinder;

public final class QStatRomExcutor {

    public static IBinder getStatisticRomBinder() {
        return null;
    }
}
