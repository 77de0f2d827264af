/*
 * Checks that WupManager's typed requests reach a local BackendServer and come back to their
 * callback on the main thread, whether as a reply or as an error code. Each test starts its own
 * server, and setUp points the "qrom.server" system property at it; the second test later repoints
 * it. The report helper builds a one-item exception report, sends it and then polls the
 * Robolectric main looper until a callback has filled in a Result. The tests cover a reply from
 * the server, an error code for an unknown function and a failure for an address where nothing
 * listens.
 */
package com.tencent.ai.tvs.base.wup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import SmartService.ReportTerminalExceptionReq;
import SmartService.ReportTerminalExceptionResp;
import SmartService.ReportTerminalItem;
import SmartService.TerminalDeviceInfo;

import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qrom.component.wup.base.ContextHolder;
import stubserver.BackendServer;
import stubserver.HistoryReportServant;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WupManagerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application is handed to ContextHolder before any request is made in the
        // test.
        ContextHolder.setApplicationContext(RuntimeEnvironment.getApplication());
        server = BackendServer.start();
        // The "qrom.server" property is how the tests choose where requests go, so it is set only
        // after the server has started and reported its address.
        System.setProperty("qrom.server", server.address());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a later test from seeing the address of a server that has
        // already stopped.
        System.clearProperty("qrom.server");
    }

    /** What reached the callback: the reply or the error code, and whether on the main thread. */
    private static class Result {
        /**
         * Only one of reply and errorCode is set, depending on which callback ran; a null
         * errorCode therefore means success.
         */
        Object reply;
        Integer errorCode;
        boolean onMainThread;
    }

    /**
     * Sends a report to the "historyReport" servant under the function name func, with empty
     * device info and a single item of code -3 carrying msg, then blocks until a callback has
     * recorded its Result.
     */
    private static Result report(String func, String msg) throws InterruptedException {
        ReportTerminalExceptionReq req = new ReportTerminalExceptionReq();
        req.deviceInfo = new TerminalDeviceInfo();
        req.datas = new ArrayList<>();
        ReportTerminalItem item = new ReportTerminalItem();
        item.code = -3;
        item.msg = msg;
        req.datas.add(item);
        AtomicReference<Result> done = new AtomicReference<>();
        WupManager.getInstance().request("historyReport", func, "request", req,
                "response", new ReportTerminalExceptionResp(),
                new WupManager.WupTypedCallback<ReportTerminalExceptionResp>() {
                    @Override
                    public void onSuccess(ReportTerminalExceptionResp msg) {
                        Result result = new Result();
                        result.reply = msg;
                        // The tests assert this is true, so a callback that ran on a worker thread
                        // would fail them.
                        result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                        done.set(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        Result result = new Result();
                        result.errorCode = code;
                        result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                        done.set(result);
                    }
                });
        // Waits at most 300 rounds of 50 ms, about 15 s, and stops as soon as a result is set.
        // Idling the shadow main looper runs any callbacks posted to it on this test thread. The
        // AtomicReference makes a result set from another thread visible here.
        for (int i = 0; i < 300 && done.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "no callback" if neither onSuccess nor onError ran within the wait.
        assertNotNull("no callback", done.get());
        return done.get();
    }

    @Test
    public void reportReachesServerAndTypedReplyArrivesOnMainThread() throws Exception {
        // The server must both answer with retCode 0 and hold the first report's first item, so
        // the message is checked on the server side of the call too.
        Result result = report("reportTerminalException", "login failed");

        assertTrue(result.onMainThread);
        assertTrue(result.reply instanceof ReportTerminalExceptionResp);
        assertEquals(0, ((ReportTerminalExceptionResp) result.reply).retCode);
        assertEquals("login failed",
                server.get(HistoryReportServant.class).reports().get(0).datas.get(0).msg);
    }

    @Test
    public void serverErrorCodeAndUnreachableAddressArriveAsErrors() throws Exception {
        // An unknown function name is answered with BackendServer.NO_FUNCTION, and that error
        // still arrives on the main thread.
        Result refused = report("noSuchFunction", "x");
        assertEquals(Integer.valueOf(BackendServer.NO_FUNCTION), refused.errorCode);
        assertTrue(refused.onMainThread);

        int freePort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            freePort = socket.getLocalPort();
        }
        // The stub server is stopped as well, so no server is reachable. The failed call comes
        // back as a negative code, and the servant has recorded no report, which also shows the
        // earlier unknown-function call stored nothing.
        server.stop();
        System.setProperty("qrom.server", "127.0.0.1:" + freePort);
        Result unreachable = report("reportTerminalException", "x");
        assertTrue(unreachable.errorCode < 0);
        assertTrue(server.get(HistoryReportServant.class).reports().isEmpty());
    }
}
