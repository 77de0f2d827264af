/*
 * Decompresses a gzip byte array in memory and returns the raw bytes, or null for null input or
 * any failure.
 */
package com.tencent.tms.qube.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class CompressUtils {

    public final static String TAG = "CompressUtils";

    private CompressUtils() {
    }

    public static byte[] unGzip(byte[] bytes) {
        if (bytes == null)
            return null;

        byte[] result = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream gunzip = null;

        try {
            bais = new ByteArrayInputStream(bytes);
            gunzip = new GZIPInputStream(bais);

            byte[] buffer = new byte[1024];
            int n;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The data is read in 1024-byte chunks until read returns -1, and the output stream
            // grows as needed.
            while ((n = gunzip.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, n);
            }
            result = baos.toByteArray();
            baos.flush();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                if (gunzip != null)
                    gunzip.close();
                if (bais != null)
                    bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
