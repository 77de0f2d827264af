/*
 * Wraps Android bitmap decoding, creation, scaling and copying so that an OutOfMemoryError ends in
 * releaseMemory, which notifies callbacks, reports a statistic and kills the own process. Decode
 * helpers share createOptions, which uses a per-device flag set once in the singleton constructor
 * to force ARGB_8888 instead of RGB_565. Static helpers read total RAM from /proc/meminfo and free
 * RAM from ActivityManager. killBackgroundProcessQuietly combines the two readings to throttle
 * sweeps that kill other apps' processes, listed from /proc or ActivityManager. Orientation
 * helpers take the rotation from MediaStore for thumbnail paths or from EXIF otherwise, rotate the
 * decoded bitmap and adjust the size in the Options.
 */
package com.tencent.tms.qube.memory;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.tencent.qmethod.protection.hook.ContactsQueryHook;
import com.tencent.qmethod.protection.hook.DeviceInfoHook;
import com.tencent.tms.QubePackageManager;
import com.tencent.tms.engine.statistics.UserStatAction;
import com.tencent.tms.qube.utils.QubeFileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import qrom.component.log.QRomLog;

public final class QubeMemoryEngine {

    private static final String TAG = "QubeMemoryEngine";

    /**
     * True below API 11; createOptions then leaves inMutable untouched, because
     * BitmapFactory.Options.inMutable only exists from Honeycomb on.
     */
    public static boolean sLessHoneycomb = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB;

    /**
     * releaseMemory walks this list only when it is non-null, calling warningOOM on each entry
     * before the process is killed.
     */
    private ArrayList<MemoryCallback> mCallbackList;
    /**
     * Set true for the length of a sweep in killBackgroundProcessQuietly, so a call made during
     * that sweep returns at once.
     */
    private boolean mProcessFlag = false;

    /**
     * Statistic key that releaseMemory reports just before killing the own process.
     */
    public static final String OOM = "QLAUNCHER_WIFI_COUNT_75";

    private static QubeMemoryEngine nInstance;
    /**
     * Static, so the throttle is shared by the whole process; 0 means no check has passed yet,
     * which lets the first call through regardless of mNextCleanInterval.
     */
    private static long mLastCleanTime;
    /**
     * Minimum gap in milliseconds between checks: 0 at first, then 3 or 10 minutes depending on
     * how much memory is still used after a sweep.
     */
    private long mNextCleanInterval = 0;
    public static final int MILLIS_FOR_MINUTE = 60 * 1000;

    private static String sThumbnail_path;
    private static int mDeviceMemorySize = -1;

    /**
     * Statistic keys for the sweep outcome: the first is reported when usage after the sweep is at
     * most 0.7, the second when it is higher or unknown.
     */
    public static final String KILL_BACKGROUND_PROCESS_HIGH_PERFORMANCE = "QLAUNCHER_WIFI_COUNT_280";
    public static final String KILL_BACKGROUND_PROCESS_LOW_PERFORMANCE = "QLAUNCHER_WIFI_COUNT_281";
    /**
     * Packages that killBackgroundProcessQuietly never kills; filled once in the static block.
     */
    private static final HashSet<String> DEFAULT_WHITE_LIST = new HashSet<String>();

    public interface MemoryCallback {
        void warningOOM();
    }

    private boolean mUnsupportedRGB565 = false;

    /**
     * Lower-case substrings matched against the lower-cased build model; a match makes
     * createOptions replace RGB_565 with ARGB_8888.
     */
    private static final ArrayList<String> RGB565_UNSUPPORTED_MODELS = new ArrayList<String>();

    static {
        DEFAULT_WHITE_LIST.add("com.tencent.mm");

        //对RGB565支持不好的机型
        RGB565_UNSUPPORTED_MODELS.add("huawei p1");
        RGB565_UNSUPPORTED_MODELS.add("huawei c8813");
    }

    /**
     * Runs once, from the first getInstance call; it decides the RGB_565 flag and builds the
     * thumbnail path prefix.
     */
    @SuppressLint("DefaultLocale")
    private QubeMemoryEngine() {
        //这里将某些机型在UI时设置成不支持RGB565
        String model = DeviceInfoHook.getBuildModel().trim().toLowerCase();
        // The do/while(false) exists only so break can skip the model loop once an empty model has
        // set the flag.
        do {
            if (TextUtils.isEmpty(model)) {
                mUnsupportedRGB565 = true;
                break;
            }

            for (String unsupportedModel : RGB565_UNSUPPORTED_MODELS) {
                // Substring match, so a model such as "huawei p1 xl" also counts; this break
                // leaves only the for loop, after which the do/while ends by itself.
                if (model.contains(unsupportedModel)) {
                    mUnsupportedRGB565 = true;
                    break;
                }
            }
        } while (false);

        StringBuilder result = new StringBuilder();
        result.append(QubeFileUtil.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator).append("DCIM").append(File.separator).append(".thumbnails");
        // Upper-cased with the default locale so getPicDegress, which upper-cases paths the same
        // way, can compare without regard to case.
        sThumbnail_path = result.toString().toUpperCase();
    }

    /**
     * Creates the single instance lazily on first use; device model and storage path are read at
     * that moment.
     */
    public static QubeMemoryEngine getInstance() {
        if (nInstance == null) {
            nInstance = new QubeMemoryEngine();
        }
        return nInstance;
    }

    /**
     * An empty path returns null before decoding; BitmapFactory itself returns null for a missing
     * or undecodable file. After OutOfMemoryError, releaseMemory ends the own process, so callers
     * should not count on the null that follows.
     */
    public Bitmap decodeBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * Options go to BitmapFactory unchanged and may be null; with inJustDecodeBounds set, the
     * result is null and only the out fields are filled.
     */
    public Bitmap decodeBitmap(String filePath, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * createOptions may return null when defaults are enough, and BitmapFactory then decodes with
     * its own defaults.
     */
    public Bitmap decodeBitmap(String filePath, Config preferredConfig, boolean inMutable) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            return BitmapFactory.decodeFile(filePath, createOptions(preferredConfig, mUnsupportedRGB565,
                    inMutable));
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    public Bitmap decodeResource(Resources res, int resId) {
        if (res == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * Unlike the two-argument overload, any other Exception is also turned into null here.
     */
    public Bitmap decodeResource(Resources res, int resId,
            Config preferredConfig, boolean inMutable) {
        if (res == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeResource(res, resId, createOptions(preferredConfig, mUnsupportedRGB565,
                    inMutable));
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Id 0 is rejected up front because 0 is never a valid Android resource id.
     */
    public Bitmap decodeResource(Resources resources, int id, Options opts) {
        if (resources == null || id == 0) {
            return null;
        }

        try {
            return BitmapFactory.decodeResource(resources, id, opts);
        } catch (OutOfMemoryError e) {
            releaseMemory();
            return null;
        }
    }

    /**
     * The stream is not closed here, so the caller still owns it; compare the Options overload
     * below, which closes it.
     */
    public Bitmap decodeBitmap(InputStream is,
            Config preferredConfig, boolean inMutable) {
        if (is == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeStream(is, null, createOptions(preferredConfig, mUnsupportedRGB565,
                    inMutable));
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Closes the stream on every path, so the caller must not reuse it. OOM and other exceptions
     * fall through the finally block to the final null.
     */
    public Bitmap decodeBitmap(InputStream inputStream, Options opts) {
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream, null, opts);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        return null;
    }

    /**
     * Opens and closes the asset stream itself. A failed open or decode returns null, and the
     * given Options are used as they are, without createOptions.
     */
    public Bitmap decodeBitmap(AssetManager am, String fileName, Options opt) {
        if (am == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        InputStream stream = null;
        try {
            stream = am.open(fileName);
            if (stream != null) {
                return BitmapFactory.decodeStream(stream, null, opt);
            }
        } catch (OutOfMemoryError oom) {
            releaseMemory();
            return null;
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * The whole array is decoded; an empty array reaches BitmapFactory, which returns null when it
     * cannot decode.
     */
    public Bitmap decodeBitmap(byte[] buffer, Config preferredConfig, boolean inMutable) {
        if (buffer == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
                    createOptions(preferredConfig, mUnsupportedRGB565, inMutable));
        } catch (OutOfMemoryError oom) {
            releaseMemory();
            return null;
        }
    }

    public Bitmap decodeBitmap(byte[] buffer) {
        if (buffer == null) {
            return null;
        }

        try {
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (OutOfMemoryError oom) {
            releaseMemory();
            return null;
        }
    }

    /**
     * Returns null when entryName is empty, the entry is missing or the archive cannot be opened.
     * The entry stream is closed by decodeBitmap(InputStream, Options); the archive is closed
     * here, in finally, after that decode has returned.
     */
    public Bitmap decodeBitmap(File zipfile, String entryName, Options opt) {
        if (entryName != null && !TextUtils.isEmpty(entryName)) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(zipfile);
                ZipEntry entry = zip.getEntry(entryName);
                if (entry == null) {
                    return null;
                }
                InputStream inputStream = zip.getInputStream(entry);
                if (inputStream == null) {
                    return null;
                }
                return QubeMemoryEngine.getInstance().decodeBitmap(inputStream, opt);
            } catch (IOException e) {
                return null;
            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return null;
    }

    public Bitmap createBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }

        try {
            return Bitmap.createBitmap(source);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * Non-positive sizes return null before Bitmap.createBitmap could reject them; a null config
     * falls back to ARGB_8888.
     */
    public Bitmap createBitmap(int width, int height, Config config) {
        if (width <= 0 || height <= 0) {
            return null;
        }

        try {
            if (config != null) {
                return Bitmap.createBitmap(width, height, config);
            } else {
                return Bitmap.createBitmap(width, height, Config.ARGB_8888);
            }
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * Only source and size are checked here; x and y out of range still make Bitmap.createBitmap
     * throw IllegalArgumentException, which is not caught.
     */
    public Bitmap createBitmap(Bitmap source, int x,
            int y, int width, int height, Matrix matrix, boolean filter) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }

        try {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * filter is true, so scaling uses bilinear filtering; the source bitmap is left as it is.
     */
    public Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        if (src == null || dstWidth <= 0 || dstHeight <= 0) {
            return null;
        }

        try {
            return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * getConfig can return null for some pixel formats; such bitmaps are copied as ARGB_8888. The
     * copy is always mutable.
     */
    public Bitmap cloneBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        try {
            Config config = bitmap.getConfig();
            if (config == null) {
                config = Config.ARGB_8888;
            }
            return bitmap.copy(config, true);
        } catch (OutOfMemoryError ex) {
            releaseMemory();
            return null;
        }
    }

    /**
     * 内存告警
     */
    private void releaseMemory() {
        // Order matters: callbacks and the GC hint run first, and the statistic is reported before
        // the kill, because nothing after killProcess can be relied on to run.
        if (mCallbackList != null) {
            for (MemoryCallback callback : mCallbackList) {
                callback.warningOOM();
            }
        }

        System.gc();

        //上报OOM后结束自身进程
        UserStatAction.triggerUserActionCntByWifi(OOM);
        Process.killProcess(Process.myPid());
    }

    public byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // Sizes the initial buffer from the pixel count: 4 bytes per pixel, 2 for RGB_565 or
        // ARGB_4444, 1 for ALPHA_8; for example, 100x50 RGB_565 gives 10000. The output is
        // compressed, so its final length differs.
        int size = bitmap.getHeight() * bitmap.getWidth() * 4;
        if (bitmap.getConfig() == Config.RGB_565 || bitmap.getConfig() == Config.ARGB_4444) {
            size = bitmap.getWidth() * bitmap.getHeight() * 2;
        } else if (bitmap.getConfig() == Config.ALPHA_8) {
            size = bitmap.getWidth() * bitmap.getHeight();
        }

        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream(size);
            // Bitmaps with alpha are written as PNG so that transparency survives; all others
            // become JPEG. PNG ignores the quality of 100 passed below.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (bitmap.hasAlpha()) {
                format = Bitmap.CompressFormat.PNG;
            }

            bitmap.compress(format, 100, os);

            os.flush();
            return os.toByteArray();
        } catch (OutOfMemoryError ex) {
            releaseMemory();
        } catch (IOException e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Options must already hold outWidth and outHeight, for example from a decode with
     * inJustDecodeBounds. Returns 1 when the image already fits. Otherwise it takes the larger
     * rounded ratio and lowers it to a power of two: 4000x3000 into 1000x1000 gives ratios 3 and
     * 4, so 4; a ratio of 6 gives 4.
     */
    public static int calculateInSampleSize(Options options, int dstWidth, int dstHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > dstHeight || width > dstWidth) {
            final int heightRatio = Math.round((float)height / (float)dstHeight);
            final int widthRatio = Math.round((float)width / (float)dstWidth);

            inSampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
            if (inSampleSize > 1) {
                //取不大于比例的最大2的幂
                int defaultInSampleSize = inSampleSize;
                // The loop body is empty; the header alone doubles from 1 until the value reaches
                // or passes the ratio, for example 1, 2, 4, 8 for a ratio of 6.
                for (inSampleSize = 1; inSampleSize < defaultInSampleSize; inSampleSize *= 2) {
                }
                // Only a value that went past the ratio is halved, so an exact power of two such
                // as 4 is kept.
                if (inSampleSize > defaultInSampleSize) {
                    inSampleSize /= 2;
                }
            }
        }

        return inSampleSize;
    }

    /**
     * Public entry that applies the device flag decided in the constructor.
     */
    public BitmapFactory.Options createOptions(Bitmap.Config preferredConfig, boolean inMutable) {
        return createOptions(preferredConfig, mUnsupportedRGB565, inMutable);
    }

    @SuppressLint("NewApi")
    private static Options createOptions(
            Bitmap.Config preferredConfig,
            boolean unsupportedRGB565,
            boolean inMutable) {
        // && binds tighter than ||. Options are built only for a non-null config other than
        // ARGB_8888, or for a mutable request on API 11+; otherwise null tells BitmapFactory to
        // use its defaults. For example, (null, true) on Honeycomb or later returns options with a
        // null inPreferredConfig, which lets the decoder choose.
        if (preferredConfig != null && preferredConfig != Config.ARGB_8888
                || !sLessHoneycomb && inMutable) {
            Options opts = new Options();
            if (!sLessHoneycomb) {
                opts.inMutable = inMutable;
            }
            opts.inPreferredConfig = preferredConfig;

            // On a flagged model, RGB_565 becomes ARGB_8888, so such devices get twice the memory
            // per pixel instead of the 565 format.
            if (preferredConfig == Config.RGB_565 && unsupportedRGB565) {
                opts.inPreferredConfig = Config.ARGB_8888;
            }
            return opts;
        }
        return null;
    }

    /**
     * Returns the total amount of device RAM (in KB)
     *
     * @return Total amount of RAM (in KB)
     */
    public static int getDeviceTotalMemory() {
        // Caches the result, so /proc/meminfo is read once. For the line "MemTotal: 2048000 kB"
        // the second token, 2048000, is kept and the unit token is not read. Any exception,
        // including a parse failure, caches 0, so later calls return 0 without retrying; if no
        // MemTotal line is found, -1 stays and the file is read again next time.
        if (mDeviceMemorySize != -1) {
            return mDeviceMemorySize;
        }

        FileInputStream infile = null;
        BufferedReader in = null;
        try {
            infile = new FileInputStream(new File("/proc/meminfo"));
            in = new BufferedReader(new InputStreamReader(infile));
            String line = null;
            while ((line = in.readLine()) != null) {
                StringTokenizer tokens = new StringTokenizer(line);
                // Blank lines and lines with only a label are skipped, so nextToken below is never
                // called on a missing token.
                if (!tokens.hasMoreTokens()) {
                    continue;
                }

                String label = tokens.nextToken();
                if (!tokens.hasMoreTokens()) {
                    continue;
                }

                if (label.equalsIgnoreCase("MemTotal:")) {
                    mDeviceMemorySize = Integer.parseInt(tokens.nextToken());
                    break;
                }
            }
        } catch (Exception e) {
            mDeviceMemorySize = 0;
        } finally {
            if (infile != null) {
                try {
                    infile.close();
                } catch (Exception e) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return mDeviceMemorySize;
    }

    /**
     * Fraction of RAM in use; for example, 2000000 KB total with 500000 KB available gives 0.75.
     * Returns 0 when either reading is 0, and killBackgroundProcessQuietly treats that as unknown.
     */
    public static float getUsedMemoryUsage(Context context) {
        long memory = getDeviceTotalMemory();
        long availMemory = getDeviceAvailableMemory(context);
        if (memory == 0 || availMemory == 0) {
            return 0;
        }
        return (float) (memory - availMemory) / (float) (memory);
    }

    /**
     * @param context 传入Context
     * @return 系统剩余内存 单位为KB
     */
    public static long getDeviceAvailableMemory(Context context) {
        // MemoryInfo.availMem is in bytes; dividing by 1024 gives KB, the same unit as MemTotal,
        // so getUsedMemoryUsage can divide the two. context must not be null.
        long available_memory_size = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            available_memory_size = mi.availMem / (1024);
        }
        return available_memory_size;
    }

    public void killBackgroundProcessQuietly(Context context) {
        // A call made while a sweep is running, or with no context, does nothing.
        if (mProcessFlag || context == null) {
            return;
        }

        //距上次清理未到间隔时间则不清理
        long now = System.currentTimeMillis();
        if (mLastCleanTime != 0 && now - mLastCleanTime < mNextCleanInterval) {
            return;
        }
        // Stamped before the usage test, so a check that finds usage low still pushes the next
        // check back by the current interval.
        mLastCleanTime = now;

        //内存占用低于80%时不清理
        if (getUsedMemoryUsage(context) < 0.8) {
            return;
        }

        // The flag is cleared at the end of the method, after the follow-up reading.
        mProcessFlag = true;
        killAllThirdAppProcesses(context, DEFAULT_WHITE_LIST);
        // Trace: usage 0.85 triggers the sweep; a reading of 0.65 afterwards reports the first key
        // and waits 3 minutes, while 0.75 or 0 reports the second and waits 10.
        float residue = getUsedMemoryUsage(context);

        //清理后内存占用仍高于70%(或无法获取)时, 下次清理间隔10分钟, 否则间隔3分钟
        if (residue > 0.7 || residue == 0) {
            UserStatAction.triggerUserActionCntByWifi(KILL_BACKGROUND_PROCESS_LOW_PERFORMANCE);
            mNextCleanInterval = 10 * MILLIS_FOR_MINUTE;
        } else {
            UserStatAction.triggerUserActionCntByWifi(KILL_BACKGROUND_PROCESS_HIGH_PERFORMANCE);
            mNextCleanInterval = 3 * MILLIS_FOR_MINUTE;
        }
        mProcessFlag = false;
    }

    /**
     * Kills only the first process whose name equals processName exactly, and only when its
     * importance value is at or above IMPORTANCE_VISIBLE; larger values mean less important, so
     * foreground processes are spared. The ActivityManager is only checked for null, and the list
     * comes from getRunningAppProcessInfo. Any exception ends the search.
     */
    public static void killInternalProcessByName(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }

        List<RunningAppProcessInfo> list = getRunningAppProcessInfo(context);
        if (list == null) {
            return;
        }

        for (RunningAppProcessInfo info : list) {
            try {
                if (!TextUtils.equals(info.processName, processName)) {
                    continue;
                }

                if (info.importance >= RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    Process.killProcess(info.pid);
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * containSystemApp is false, so system and updated system apps are left running.
     */
    public static void killAllThirdAppProcesses(Context context, HashSet<String> ignoreList) {
        killAllProcesses(context, ignoreList, false);
    }

    /**
     * Iterates over a copy of the process list and judges each process by its first package. The
     * own package and ignoreList entries are never killed. Unless containSystemApp is set, apps
     * with FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP are skipped. An empty or null pkgList raises a
     * RuntimeException, which ends the whole sweep.
     */
    public static void killAllProcesses(Context context, HashSet<String> ignoreList, boolean containSystemApp) {
        if (context == null) {
            return;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<RunningAppProcessInfo> list = getRunningAppProcessInfo(context);
            if (list == null || list.size() == 0) {
                return;
            }

            // The loop walks a copy, so the list that was fetched is not iterated while processes
            // are being killed.
            ArrayList<RunningAppProcessInfo> copyS = new ArrayList<RunningAppProcessInfo>(list);
            for (RunningAppProcessInfo info : copyS) {
                if (info == null || TextUtils.isEmpty(info.processName)) {
                    continue;
                }

                try {
                    // When getApplicationInfo throws NameNotFoundException, the fallback below
                    // tries every package of the process instead of the first.
                    ApplicationInfo appInfo = QubePackageManager.getApplicationInfo(context, info.pkgList[0], 0);
                    if (appInfo == null) {
                        continue;
                    }

                    try {
                        if (!containSystemApp && (appInfo.flags
                                & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                            continue;
                        }

                        if (TextUtils.isEmpty(appInfo.packageName)) {
                            continue;
                        }

                        if (!appInfo.packageName.equals(context.getPackageName())
                                && !(ignoreList != null && ignoreList.contains(appInfo.packageName))) {
                            // restartPackage is called for the package first, then the process
                            // itself is killed by pid.
                            am.restartPackage(appInfo.packageName);
                            Process.killProcess(info.pid);
                        }
                    } catch (Exception ex) {
                    }
                } catch (NameNotFoundException e) {
                    // This fallback does not check the system-app flags. It does require
                    // importance at or above IMPORTANCE_VISIBLE, and it may call killProcess on
                    // the same pid once for each package that qualifies.
                    if (info.pkgList != null && info.pkgList.length > 0) {
                        for (String pkg : info.pkgList) {
                            if (TextUtils.isEmpty(pkg)) {
                                continue;
                            }

                            try {
                                ApplicationInfo appInfo = QubePackageManager.getApplicationInfo(context, pkg, 0);
                                if (appInfo == null) {
                                    continue;
                                }

                                if (info.importance >= RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                    try {
                                        if (!TextUtils.isEmpty(appInfo.packageName)) {
                                            if (!appInfo.packageName.equals(context.getPackageName())
                                                    && !(ignoreList != null && ignoreList.contains(
                                                    appInfo.packageName))) {
                                                am.restartPackage(appInfo.packageName);
                                                Process.killProcess(info.pid);
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (NameNotFoundException ex) {
                            }
                        }
                    }
                } catch (RuntimeException ex) {
                    return;
                }
            }
        }
    }

    /**
     * Below Lollipop the list comes from ActivityManager; from Lollipop on it is built by scanning
     * /proc.
     */
    public static List<RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return getRunningAppHigherAndroidL(context);
        } else {
            return getRunningAppLowerAndroidL(context);
        }
    }

    /**
     * Each /proc entry made only of digits is treated as a pid and wrapped in an
     * AndroidAppProcess. A name too long for an int, such as "99999999999", throws
     * NumberFormatException, and a constructor failure also skips that pid.
     */
    public static List<RunningAppProcessInfo> getRunningAppHigherAndroidL(Context context) {
        List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();
        File[] files = new File("/proc").listFiles();
        for (File f : files) {
            if (TextUtils.isEmpty(f.getName())) {
                continue;
            }

            if (TextUtils.isDigitsOnly(f.getName())) {
                try {
                    int pid = Integer.parseInt(f.getName());
                    try {
                        AndroidAppProcess process = new AndroidAppProcess(context, pid);
                        list.add(process);
                    } catch (Exception ex) {
                    }
                } catch (NumberFormatException ex) {
                }
            }
        }

        return list;
    }

    /**
     * Always returns a new list, empty when the service or its result is missing, so callers only
     * need to handle an empty list.
     */
    public static List<RunningAppProcessInfo> getRunningAppLowerAndroidL(Context context) {
        List<RunningAppProcessInfo> list = new ArrayList<RunningAppProcessInfo>();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<RunningAppProcessInfo> runningAppInfo = am.getRunningAppProcesses();
            if (runningAppInfo != null && runningAppInfo.size() > 0) {
                list.addAll(runningAppInfo);
            }
        }

        return list;
    }

    /*
     * 图片旋转
     */
    public Bitmap rotateBitmap(Context context, int degress, Bitmap bitmap) {
        // A non-positive angle returns the input unchanged. On success the source is recycled, so
        // callers must use only the returned bitmap. If createBitmap throws an Exception, the
        // source is kept but null is returned. An OutOfMemoryError is not an Exception, so it
        // propagates to the caller, where decodeBitmapDegress handles it.
        if (degress <= 0 || bitmap == null) {
            return bitmap;
        }

        Bitmap returnBm = null;
        Matrix m = new Matrix();
        m.postRotate(degress);
        try {
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
        }

        return returnBm;
    }

    public Bitmap decodeBitmapDegress(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            // Decodes at full size with default options before the rotation is looked up, so a
            // large image needs memory for both the decode and the rotated copy.
            Bitmap returnBmp = BitmapFactory.decodeFile(filePath);
            if (returnBmp == null) {
                return null;
            }

            int degrees = getPicDegress(context, filePath);
            if (degrees > 0) {
                return rotateBitmap(context, degrees, returnBmp);
            }

            return returnBmp;
        } catch (OutOfMemoryError e) {
            releaseMemory();
            return null;
        }
    }

    /**
     * The angle is read before decoding so that the finally block knows it on every path.
     */
    public Bitmap decodeBitmapDegress(Context context, String filePath, Options opts) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int degrees = 0;
        try {
            degrees = getPicDegress(context, filePath);
            Bitmap returnBmp = BitmapFactory.decodeFile(filePath, opts);
            if (returnBmp == null || degrees <= 0) {
                return returnBmp;
            }

            return rotateBitmap(context, degrees, returnBmp);
        } catch (OutOfMemoryError e) {
            releaseMemory();
            return null;
        } finally {
            // Runs on every path, including OOM. For 90 or 270 degrees, outWidth and outHeight are
            // swapped, so a bounds-only decode of a 4000x3000 image rotated 90 reports 3000x4000.
            swapOptions(opts, degrees);
        }
    }

    public int getPicDegress(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        int degrees = 0;
        // Both sides are upper-cased with the default locale, so a path under the thumbnails
        // folder matches whatever its case, and MediaStore is asked in place of EXIF.
        if (filePath.toUpperCase(Locale.getDefault()).startsWith(sThumbnail_path)) {
            degrees = getThumbnailsDegress(context, filePath);
        } else {
            degrees = getImagesDegress(filePath);
        }

        return degrees;
    }

    /**
     * Two lookups: the thumbnail row whose DATA equals the path gives IMAGE_ID, then the image row
     * with that _ID gives ORIENTATION. A missing row, an id of 0 or less, or any exception leaves
     * 0. Both cursors are closed in finally, even when one is null.
     */
    private int getThumbnailsDegress(Context context, String filePath) {
        Uri uri = Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor thumbnailCursor = null;
        Cursor orientateCursor = null;
        int degress = 0;
        try {
            thumbnailCursor = ContactsQueryHook.query2(context.getContentResolver(), uri, new String[]{Thumbnails.IMAGE_ID},
                    MediaColumns.DATA + " = ?", new String[] {filePath}, null);
            if (thumbnailCursor != null && thumbnailCursor.moveToFirst()) {
                int imageId = thumbnailCursor.getInt(0);
                if (imageId > 0) {
                    orientateCursor = ContactsQueryHook.query2(context
                            .getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaColumns.ORIENTATION},
                            BaseColumns._ID + " =  ? ", new String[] {String
                            .valueOf(imageId)}, null);
                    if (orientateCursor != null && orientateCursor.moveToFirst()) {
                        degress = orientateCursor.getInt(0);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            closeCursor(thumbnailCursor);
            closeCursor(orientateCursor);
        }

        return degress;
    }

    private int getImagesDegress(String filePath) {
        int degress = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int exifOrinetation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to an angle; normal, flipped, transposed and
            // unknown orientations all give 0.
            switch (exifOrinetation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degress = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degress = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degress = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
        }

        return degress;
    }

    private void closeCursor(Cursor cursor) {
        // Null and already-closed cursors are skipped; a failure while closing is only logged.
        if ((cursor != null) && (!cursor.isClosed())) {
            try {
                cursor.close();
            } catch (Exception e) {
                QRomLog.e(TAG, "closeCursor() e = " + e.toString());
            }
        }
    }

    private void swapOptions(Options options, int degress) {
        // A null Options or an angle of 0 leaves the values alone.
        if (options == null || degress == 0) {
            return;
        }

        // Only quarter turns such as 90 or 270 swap the sides; 180 keeps the width and height as
        // they are.
        if (degress % 180 != 0) {
            int height = options.outHeight;
            options.outHeight = options.outWidth;
            options.outWidth = height;
        }

    }
}
