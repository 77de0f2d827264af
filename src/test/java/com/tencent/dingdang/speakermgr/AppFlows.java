package com.tencent.dingdang.speakermgr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import SmartService.AIDeviceBaseInfo;
import SmartService.TskmRequest;
import SmartService.TskmResponse;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.TvsSdk;
import com.tencent.ai.tvs.base.net.ColonUtils;
import com.tencent.ai.tvs.WXEntryActivity;
import com.tencent.ai.tvs.core.account.AccountInfoMgr;
import com.tencent.ai.tvs.core.binding.BindingSession;
import com.tencent.ai.tvs.core.binding.ClientType;
import com.tencent.ai.tvs.core.binding.ResultCallback;
import com.tencent.ai.tvs.core.binding.ScanState;
import com.tencent.ai.tvs.core.binding.VoidCallback;
import com.tencent.ai.tvs.qrcode.ContextHolder2;
import com.tencent.ai.tvs.qrcode.QrBusType;
import com.tencent.ai.tvs.relation.DeviceInfo2;
import com.tencent.ai.tvs.relation.RelationAccount;
import com.tencent.ai.tvs.relation.RelationApi;
import com.tencent.ai.tvs.relation.RelationRole;
import com.tencent.ai.tvs.relation.RelationTarget;

import com.tencent.dingdang.speakermgr.home.ScreenMainActivity;
import com.tencent.dingdang.speakermgr.tvs.zxing.qrscan.QRCodeView;
import com.tencent.flutter.core.FlutterRouteActivity;

import io.flutter.plugin.common.MethodChannel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the user and the speaker do in the job tests: consent, log in, bind a speaker. Each job
 * test class runs in its own JVM (the *JobTest execution in pom.xml), as a fresh app process.
 */
public final class AppFlows {
    public final SpeakerAppHost host;

    public AppFlows() throws Exception {
        host = new SpeakerAppHost();
    }

    /** Starts the app from the launcher and agrees to the privacy notice; returns the next screen. */
    public Activity launchAndAgree() {
        host.launch();
        tap(ShadowDialog.getLatestDialog(), R.id.confirm_dialog_positive_button);
        return host.follow();
    }

    /**
     * A new user agrees, logs in with WeChat and binds a speaker; the app, started again from the
     * launcher, shows the home screen, which this returns.
     */
    public Activity homeWithSpeaker() throws Exception {
        launchAndAgree();
        loginWithWeChat();
        bindSpeaker("product-1", "dsn-1", "Kitchen speaker");
        host.launch();
        assertTrue(host.waitFor(() -> host.follow() instanceof ScreenMainActivity));
        return host.top();
    }

    /** The login page's WeChat button; returns the screen the login leads to. */
    public Activity loginWithWeChat() throws Exception {
        Activity login = host.top();
        host.pass(1000);
        MethodChannel.find(route(login)).deliver("method_login_click_wx", null);
        // The stand-in WeChat answers at the app's WXEntryActivity; then the login page moves on.
        assertTrue(host.waitFor(() -> {
            Activity top = host.follow();
            return top != login && !(top instanceof WXEntryActivity);
        }));
        return host.top();
    }

    /**
     * The speaker binds this account as its admin, under the nickname its owner gave it, and
     * reports its own device info: its token, a business extra with its version, no icons.
     */
    public void bindSpeaker(String productId, String dsn, String nickName) throws Exception {
        AccountInfoMgr mgr = AccountInfoMgr.getInstance();
        RelationTarget target = new RelationTarget();
        target.device = new DeviceInfo2();
        target.device.productId = productId;
        target.device.dsn = dsn;
        target.device.deviceNickName = nickName;
        target.owner = new RelationAccount();
        target.owner.acctType = mgr.getPlatform();
        target.owner.acctAppId = mgr.getAppId();
        target.owner.acctId = mgr.getOpenId();
        com.tencent.ai.tvs.core.binding.DeviceInfo2 device = new com.tencent.ai.tvs.core.binding.DeviceInfo2();
        device.productId = productId;
        device.dsn = dsn;
        device.clientType = ClientType.TVS_SPEAKER;
        device.deviceOemToken = "token-" + dsn;
        device.deviceBusinessExtra = "{\"VERSION_CODE\":\"99190301\",\"photo_opt_switch\":1}";
        device.deviceConfigInfo = "{}";
        int[] done = new int[2];
        VoidCallback callback = new VoidCallback() {
            @Override
            public void onSuccess() {
                done[0]++;
                done[1]++;
            }

            @Override
            public void onError(int code) {
                done[0]++;
            }
        };
        RelationApi.addRelation(RelationRole.ADMIN, target, target.owner, false, 1, callback);
        TvsSdk.getInstance().requestData(device, callback);
        assertTrue(host.waitFor(() -> done[0] == 2) && done[1] == 2);
    }

    /** The login page's QQ button; on the QQ sign-in screen the user agrees. */
    public Activity loginWithQq() throws Exception {
        Activity login = host.top();
        host.pass(1000);
        MethodChannel.find(route(login)).deliver("method_login_click_qq", null);
        host.follow().findViewById(android.R.id.button1).performClick();
        assertTrue(host.waitFor(() -> host.follow() instanceof FlutterRouteActivity && host.top() != login));
        return host.top();
    }

    /** The user center's logout; returns the login page. */
    public Activity logOut(Activity home) {
        home.findViewById(R.id.screen_head_bar_left).performClick();
        host.follow();
        MethodChannel.find("route_user_center").deliver("method_user_center_logout", null);
        return host.follow();
    }

    /**
     * A picture of a QR code holding the text, as a speaker's screen shows it. For about 2 texts in
     * 100, ZXing's detector finds no code in the encoder's first choice of mask; as a camera's next
     * frames would be, the picture is then drawn with the first mask that ZXing reads back.
     */
    private static BitMatrix qrCode(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        for (int mask = -1; ; mask++) {
            if (mask >= 0) {
                hints.put(EncodeHintType.QR_MASK_PATTERN, mask);
            }
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
            if (mask == 7 || readable(code)) {
                return code;
            }
        }
    }

    private static boolean readable(BitMatrix code) {
        int width = code.getWidth();
        int height = code.getHeight();
        byte[] pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        try {
            new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(pixels, width, height, 0, 0, width, height, false))));
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    /** Holds a picture of the code before the scan screen's camera; returns the page that asked. */
    public Activity scanByCamera(String text) throws Exception {
        Activity scan = host.follow();
        Activity asking = host.screens.get(host.screens.size() - 2).get();
        BitMatrix code = qrCode(text);
        int width = code.getWidth();
        int height = code.getHeight();
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        ((QRCodeView) scan.findViewById(R.id.zxingview)).onPreviewFrame(frame, camera);
        assertTrue(host.waitFor(scan::isFinishing));
        host.follow();
        return asking;
    }

    /** Picks a picture of the code from the album on the scan screen; returns the page that asked. */
    public Activity pickFromAlbum(String text) throws Exception {
        Activity scan = host.follow();
        Activity asking = host.screens.get(host.screens.size() - 2).get();
        BitMatrix code = qrCode(text);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File picture = new File(scan.getCacheDir(), "qr.png");
        ImageIO.write(image, "png", picture);
        scan.findViewById(R.id.screen_setting_header_button).performClick();
        // The system's picture picker answers with the picture.
        Intent pick = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(host.waitFor(scan::isFinishing));
        host.follow();
        return asking;
    }

    /** What the speaker's QR session shows: its state and who pre-bound the speaker. */
    public BindingSession qrSession(String productId, String dsn, QrBusType busType) {
        BindingSession[] got = new BindingSession[1];
        ContextHolder2.create(productId, dsn, busType).fetchState(new ResultCallback<BindingSession>() {
            @Override
            public void onSuccess(BindingSession session) {
                got[0] = session;
            }

            @Override
            public void onError(int code) {
                got[0] = new BindingSession();
            }
        });
        try {
            assertTrue(host.waitFor(() -> got[0] != null));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return got[0];
    }

    /** The speaker confirms its scanned code. */
    public void speakerConfirms(String productId, String dsn, QrBusType busType) throws Exception {
        boolean[] done = new boolean[2];
        ContextHolder2.create(productId, dsn, busType).setScanState(ScanState.SCANNED_AND_CONFIRMED, new VoidCallback() {
            @Override
            public void onSuccess() {
                done[0] = done[1] = true;
            }

            @Override
            public void onError(int code) {
                done[0] = true;
            }
        });
        assertTrue(host.waitFor(() -> done[0]) && done[1]);
    }

    /** Lets device time pass, a second at a time, while the page polls the back end, until it closes. */
    public boolean closes(Activity page) throws InterruptedException {
        for (int i = 0; i < 60 && !page.isFinishing(); i++) {
            host.pass(1000);
            Thread.sleep(100);
            host.idle();
        }
        return page.isFinishing();
    }

    /**
     * The speaker's own multi-terminal message to the back end (AppLogicServer.tskmUniAccess, as
     * itself: its app key and serial number, no user account); returns the reply's JSON.
     */
    public static JSONObject speakerSends(String productId, String dsn, String namespace, String name,
            JSONObject payload) throws Exception {
        TskmRequest request = new TskmRequest();
        request.sDeviceBaseInfo = new AIDeviceBaseInfo();
        request.sDeviceBaseInfo.strAppKey = ColonUtils.getPrefix(productId);
        request.sDeviceBaseInfo.strDeviceSerialNum = dsn;
        request.strDomain = "__app_logic__";
        request.strIntent = "multi_terminal_sync";
        request.strJsonBlobInfo = new JSONObject().put("payload", payload).put("header", new JSONObject()
                .put("namespace", namespace).put("name", name).put("messageId", "" + System.nanoTime())).toString();
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName("AppLogicServer");
        packet.setFuncName("tskmUniAccess");
        packet.put("req", request);
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("qrom.server") + "/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(packet.encode());
        }
        UniPacket reply = new UniPacket();
        reply.setEncodeName("UTF-8");
        reply.decode(http.getInputStream().readAllBytes());
        return new JSONObject(reply.getByClass("rsp", new TskmResponse()).strJsonBlobInfo);
    }

    public static String route(Activity page) {
        return page.getIntent().getStringExtra("extra_route");
    }

    public static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }
}
