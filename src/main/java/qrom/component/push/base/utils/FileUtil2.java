/*
 * Resolves storage directories and performs small file reads and writes. Each path choice depends
 * on whether the code runs inside the framework, which uses a fixed system directory, or in an
 * app, which uses the app's files dir or external storage. parseIni and writeFile each open one
 * stream, close it in a finally block through closeQuietly, and report I/O failure with a null map
 * or false.
 */
package qrom.component.push.base.utils;

import android.content.Context;
import android.os.Environment;
import android.qrom.tcm.QRomTCMService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public final class FileUtil2 {
    /**
     * Framework mode returns a fixed system directory, creating it if it is missing. Otherwise it
     * returns the app's private files directory, so context is only used outside framework mode.
     */
    public static File getBaseDir(Context context) {
        if (QRomTCMService.isInFramework()) {
            File dir = new File("/data/system/qrom");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            return dir;
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Returns null only if querying external storage throws. The framework branch returns a fixed
     * path without touching storage.
     */
    private static String getStorageRoot() {
        String root = null;

        try {
            if (QRomTCMService.isInFramework()) {
                root = "/data/system/qrom";
            } else {
                root = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            root = null;
        }

        return root;
    }

    /**
     * Builds <root>/net/<package name with dots replaced by underscores> and creates any missing
     * directories; for example, package a.b.c gives .../net/a_b_c. Returns null when
     * getStorageRoot gives null outside framework mode. The package name comes from
     * ContextHolder2's appContext, which this relies on being set.
     */
    public static String getNetDir() {
        File baseDir = null;
        if (QRomTCMService.isInFramework()) {
            String root = getStorageRoot();
            baseDir = new File(root);
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        } else {
            String root = getStorageRoot();
            if (root != null) {
                // Outside the framework, the net folder is nested under two fixed folders on
                // external storage.
                root = root + File.separator + "tencent" + File.separator + "qrom";
                baseDir = new File(root);
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }
            }
        }

        String netPath = null;
        if (baseDir != null) {
            String packageDir = ContextHolder2.getInstance().appContext.getPackageName().replace(".", "_");
            netPath = baseDir.getAbsolutePath() + File.separator + "net" + File.separator + packageDir;
            File netDir = new File(netPath);
            if (!netDir.exists()) {
                netDir.mkdirs();
            }
        }

        return netPath;
    }

    /**
     * Returns null when the file cannot be read or is empty. Otherwise it returns a map, possibly
     * empty, in which a later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> parseIni(String path) {
        FileInputStream in = null;
        Map<String, String> map = null;

        try {
            in = new FileInputStream(path);
            String content = readAll(in);
            if (content != null && content.length() > 0) {
                map = new HashMap<>();
                for (String line : content.split("\n")) {
                    if (line != null && line.length() > 0) {
                        // Splits at the first '=' only, so "url=a=b" gives key "url" and value
                        // "a=b". Trimming the line first also strips the trailing carriage return
                        // left by CRLF files.
                        String[] pair = line.trim().split("=", 2);
                        if (pair != null && pair.length >= 2) {
                            String key = pair[0];
                            String value = pair[1];
                            // matches requires the whole key to be letters, digits or underscores.
                            // So "a = b" (key "a ") and "#x=1" are skipped, while lines with no
                            // '=' were already dropped by the length check above.
                            if (key != null && key.length() > 0 && key.matches("^[a-zA-Z0-9_]*")) {
                                map.put(key, value);
                            }
                        }
                    }
                }

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtil.LogD("parseIni",
                            "parseIni key=" + entry.getKey() + " value=" + entry.getValue());
                }
            }
        } catch (Exception e) {
            LogUtil.LogE("parseIni", e);
        } finally {
            closeQuietly(in, null);
        }

        return map;
    }

    /**
     * The file is overwritten, not appended to. Null data returns false without opening the file,
     * and true is returned once write completes without an IOException.
     */
    public static boolean writeFile(byte[] data, File file) {
        boolean written = false;
        FileOutputStream out = null;

        try {
            if (data != null) {
                out = new FileOutputStream(file);
                out.write(data);
                written = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(null, out);
        }

        return written;
    }

    /**
     * Decodes with the platform default charset and appends a newline after each line. On a read
     * error it returns what was read so far. The stream is left open for the caller to close.
     */
    private static String readAll(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();

        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * Either argument may be null. Close errors are printed and swallowed so they never replace
     * the caller's result.
     */
    private static void closeQuietly(InputStream in, OutputStream out) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
