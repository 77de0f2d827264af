/*
 * Singleton that passes a result string and the current time to U.e and reports any nonzero code
 * through ResultLogger.
 */
package com.tencent.qimei.s;

import com.tencent.qimei.a.ResultLogger;
import com.tencent.qimei.beaconid.U;

public class LocalStorage {

    public boolean initialized;

    private LocalStorage() {
    }

    /**
     * Throws unless initialized was set first. The code is -1 when U.libraryLoaded is false or the
     * method is missing. Any nonzero code is reported with the key, then returned.
     */
    public byte recordResult(final String key, final String result) {
        if (!initialized) {
            throw new RuntimeException("LocalStorage has not been initiated.");
        }
        long timestamp = System.currentTimeMillis();
        byte code;
        if (U.libraryLoaded) {
            try {
                code = U.e(result, timestamp);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                code = -1;
            }
        } else {
            code = -1;
        }
        if (code != 0) {
            ResultLogger.report(key, code);
        }
        return code;
    }

    /**
     * The instance is created once, when Holder is first loaded.
     */
    public static final class Holder {
        public static final LocalStorage instance = new LocalStorage();
    }

}
