package com.tencent.dingdang.speakermgr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.BackendServer;
import stubserver.CallRelay;

/**
 * The device and the servers around the speaker app under Robolectric: the stand-in back end (with
 * its push server) and call relay on loopback, the address setting pointing at them, and the
 * platform's part: mounted external storage, starting the activities the app asks for and running
 * the main thread.
 */
public final class SpeakerAppHost {
    private static BackendServer backend;
    private static CallRelay relay;
    private final Context app = RuntimeEnvironment.getApplication();
    /** Every screen started so far, the newest last. */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** Screens started for a result: the screen that asked and its request code. */
    private final Map<Activity, Object[]> askers = new HashMap<>();
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();
    /** The services the app started, as the system runs them. */
    public final Map<ComponentName, Service> services = new LinkedHashMap<>();

    public SpeakerAppHost() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
            relay = new CallRelay(0);
        }
        System.setProperty("qrom.server", backend.address());
        System.setProperty(CallRelay.PORT_PROPERTY, String.valueOf(relay.getPort()));
        // As on a phone, the external storage is mounted, and the media store lists its pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        provider.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    /**
     * The camera takes a picture of one colour: a file in the camera folder, which the media store
     * then lists.
     */
    public void takePicture(String name, int width, int height, int color) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The system's media provider, for the images on external storage: a table of their columns. */
    private static final class MediaStoreProvider extends ContentProvider {
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        MediaStoreProvider() {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, width INTEGER, height INTEGER,"
                    + " _size INTEGER, mime_type TEXT, datetaken INTEGER)");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A picture's own URI (.../images/media/ID) answers that picture alone.
            String id = uri.getLastPathSegment();
            if (TextUtils.isDigitsOnly(id)) {
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                args = DatabaseUtils.appendSelectionArgs(args, new String[] {id});
            }
            return db.query("images", projection, selection, args, null, null, order);
        }

        /** A picture's own URI opens its file, read-only, as thumbnails are made from it. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor picture = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!picture.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(picture.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }
    }

    public static BackendServer backend() {
        return backend;
    }

    /** The back end goes away; a new one (with no state) comes up in its place when asked. */
    public void backendDown() {
        backend.stop();
    }

    public void backendUp() throws Exception {
        backend = BackendServer.start();
        System.setProperty("qrom.server", backend.address());
    }

    /** Starts the manifest's MAIN/LAUNCHER activity. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        return start(app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo, main);
    }

    /**
     * Starts, in order, the activities the app asked for since the last call, as the system would
     * (a finished screen started for a result hands it to the screen that asked); returns the
     * newest screen.
     */
    public Activity follow() {
        idle();
        for (Intent next; (next = nextStarted()) != null; ) {
            Activity caller = null;
            for (ActivityController<? extends Activity> screen : screens) {
                caller = screen.get().isFinishing() ? caller : screen.get();
            }
            for (ShadowActivity.IntentForResult asked; caller != null
                    && (asked = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                requestCodes.put(asked.intent, asked.requestCode);
            }
            Integer requestCode = requestCodes.remove(next);
            Activity started = start(app.getPackageManager().resolveActivity(next, 0).activityInfo, next);
            if (requestCode != null && requestCode >= 0) {
                askers.put(started, new Object[] {caller, requestCode});
            }
            idle();
        }
        settle();
        return top();
    }

    /**
     * As the system does: screens under the top one stop, finished ones are destroyed, and the
     * newest screen left comes back to the front.
     */
    private void settle() {
        ActivityController<? extends Activity> top = null;
        for (ActivityController<? extends Activity> screen : screens) {
            top = screen.get().isFinishing() ? top : screen;
        }
        for (ActivityController<? extends Activity> screen : screens) {
            Activity activity = screen.get();
            if (screen != top && stopped.add(screen)) {
                screen.pause().stop();
            }
            if (activity.isFinishing() && !activity.isDestroyed()) {
                Object[] asker = askers.remove(activity);
                if (asker != null) {
                    shadowOf((Activity) asker[0]).callOnActivityResult((Integer) asker[1],
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                screen.destroy();
            }
        }
        if (top != null && stopped.remove(top)) {
            top.restart().resume();
        }
        idle();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Runs the main thread, in real time, until the condition holds (at most 20 seconds). */
    public boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > deadline) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public void idle() {
        startServices(services);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates each service the app asks to start (once), delivers the start, and lists it as
     * running, as the system would; the TCM demo's host does this with its own services too.
     */
    public static void startServices(Map<ComponentName, Service> services) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        for (Intent intent; (intent = shadowApp.getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            Service service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
                shadowApp.setComponentNameAndServiceForBindService(name, service.onBind(intent));
                List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
                for (ComponentName started : services.keySet()) {
                    ActivityManager.RunningServiceInfo runningInfo = new ActivityManager.RunningServiceInfo();
                    runningInfo.service = started;
                    running.add(runningInfo);
                }
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Lets device time pass, as between a screen showing and the user's next tap. */
    public void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts the screen and the dialogs over it show, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /**
     * Draws the screen, then each dialog over it, dimmed and centred as the window manager does;
     * the TCM demo's start uses this and visibleTexts too.
     */
    public static void screenshot(View view, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    canvas.drawColor(0x99000000);
                    canvas.save();
                    canvas.translate((view.getWidth() - window.getWidth()) / 2f, (view.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("No screenshot (" + e + ")");
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = screens.size() - 1; next == null && i >= 0; i--) {
            next = shadowOf(screens.get(i).get()).getNextStartedActivity();
        }
        return next;
    }

    /** Starts the activity the manifest names for the intent (an alias starts its target). */
    private Activity start(ActivityInfo info, Intent intent) {
        String className = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> type;
        try {
            type = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }
}
