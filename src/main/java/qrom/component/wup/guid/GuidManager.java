/*
 * Reads the GUID from its file once per process and caches it under the instance lock; each later
 * call returns the same array.
 */
package qrom.component.wup.guid;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import qrom.component.log.QRomLog;
import qrom.component.wup.storage.WupStorage;

/**
 * The device's GUID: 16 random bytes made on first use and kept in wup/guid.
 */
public class GuidManager {
    private static final String TAG = "GuidManager";
    private static final GuidManager INSTANCE = new GuidManager();

    private byte[] guid;

    public static GuidManager getInstance() {
        return INSTANCE;
    }

    public synchronized byte[] getGuidBytes() {
        if (guid != null) {
            return guid;
        }
        File file = new File(WupStorage.getRootDir(), "wup/guid");
        byte[] bytes = new byte[16];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException notStored) {
            new SecureRandom().nextBytes(bytes);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                // A failed write is only logged: this process keeps the new GUID, but the next
                // process makes another.
                QRomLog.w(TAG, "getGuidBytes: GUID not stored: " + e);
            }
        }
        guid = bytes;
        return guid;
    }
}
