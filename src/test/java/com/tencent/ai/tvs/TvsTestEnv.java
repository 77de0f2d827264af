/*
 * Shared harness for the TVS tests. setUp starts a BackendServer, publishes its address in the
 * "qrom.server" system property, replaces TvsSdk's singleton by reflection, initialises it and
 * logs out; tearDown stops the server and clears the property, so the two must bracket each test.
 * await spins the main looper until a condition holds or a timeout is reached. Done and Got record
 * a callback's outcome in volatile fields, and their await methods return the same object so the
 * result can be read inline.
 */
package com.tencent.ai.tvs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.env.LoginType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import stubserver.AccountServant;
import stubserver.BackendServer;

/** Starts the back-end stand-in, points the app at it and gives each test a fresh TvsSdk. */
final class TvsTestEnv {
    /**
     * Passed to init, and used again when looking up issued WX accounts.
     */
    static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
    /**
     * Set by setUp; loginWx depends on it, so setUp must have run first.
     */
    private static BackendServer server;

    static BackendServer setUp() throws Exception {
        server = BackendServer.start();
        // Set before the SDK instance is created and initialised below.
        System.setProperty("qrom.server", server.address());
        // TvsSdk.init runs once per process, and Robolectric keeps statics between tests.
        Field holder = Class.forName("com.tencent.ai.tvs.TvsSdk$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        Constructor<TvsSdk> ctor = TvsSdk.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        holder.set(null, ctor.newInstance());
        TvsSdk.getInstance().init(RuntimeEnvironment.getApplication(), WX_APP_ID, QQ_APP_ID);
        // Every test begins logged out.
        TvsSdk.getInstance().logout();
        return server;
    }

    static void tearDown() {
        server.stop();
        System.clearProperty("qrom.server");
    }

    /** Runs the main looper until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms sleeps, roughly ten seconds. idle() runs tasks posted to the
        // main looper, such as callbacks, and the sleep lets background work move on.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Logs in with WeChat as the app does: the stand-in WeChat answers at the app's WXEntryActivity. */
    static AccountServant.Account loginWx() throws InterruptedException {
        Done done = new Done();
        TvsSdk.getInstance().login(LoginType.WX, null, done);
        Application app = RuntimeEnvironment.getApplication();
        Intent toWeChatEntry = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, toWeChatEntry).create();
        await(() -> done.finished);
        assertTrue("login failed: " + done.code, done.ok);
        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        // Returns the back end's own record, so callers can compare it with the SDK and change it
        // in place.
        return server.get(AccountServant.class).find(3, WX_APP_ID, mgr.getOpenId());
    }

    /**
     * The fields are volatile because callbacks can arrive on other threads while the test thread
     * polls. ok stays false on error, and code stays 0 on success.
     */
    static class Done implements VoidCallback {
        volatile boolean finished;
        volatile boolean ok;
        volatile int code;

        @Override
        public void onSuccess() {
            ok = finished = true;
        }

        @Override
        public void onError(int errorCode) {
            // code is written before finished, so a waiter that sees finished also sees the code.
            code = errorCode;
            finished = true;
        }

        Done await() throws InterruptedException {
            TvsTestEnv.await(() -> finished);
            return this;
        }
    }

    static class Got<T> implements ResultCallback<T> {
        volatile boolean finished;
        volatile T value;
        volatile int code;

        @Override
        public void onSuccess(T result) {
            // value is written before finished for the same reason.
            value = result;
            finished = true;
        }

        @Override
        public void onError(int errorCode) {
            code = errorCode;
            finished = true;
        }

        Got<T> await() throws InterruptedException {
            TvsTestEnv.await(() -> finished);
            return this;
        }
    }
}
