/*
 * Builds push packets with WupFactory and takes them apart by hand. The header is checked, and the
 * rest is decrypted with the factory's TEA key and read back as a PushReq. With one feedback entry
 * the frame stays under 255 bytes and keeps the short header. Forty entries take it into the long
 * header, where the GUID from GuidManager is checked as well.
 */
package qrom.component.push.wup;

import static org.junit.Assert.assertEquals;

import TRom.FeedBackInfo;
import TRom.PushReq;

import android.app.Application;

import com.qq.taf.jce.JceInputStream;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import qrom.component.push.base.utils.ContextHolder2;
import qrom.component.push.base.utils.TeaCipher;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WupFactoryTest {

    /**
     * A push request is TEA(JCE PushReq) behind a header counting the whole frame: one length byte
     * and the type below 255 bytes, 0xFF and two length bytes above.
     */
    @Test
    public void framesEncryptedRequestsInShortAndLongForm() {
        // Both are set up before any packet is built, since the request carries GuidManager's
        // GUID, which is checked at the end.
        ContextHolder2.getInstance().initContext(RuntimeEnvironment.getApplication());
        GuidManager.initGuid(RuntimeEnvironment.getApplication());

        byte[] shortFrame = WupFactory.buildPushPacket(feedback(1));
        // & 0xFF reads the byte unsigned, so a length above 127 does not come out negative. The
        // length counts the header too.
        assertEquals(shortFrame.length, shortFrame[0] & 0xFF);
        assertEquals(3, shortFrame[1]);
        assertEquals(feedback(1), decode(Arrays.copyOfRange(shortFrame, 2, shortFrame.length)).vFeedBackInfo);

        byte[] longFrame = WupFactory.buildPushPacket(feedback(40));
        assertEquals(0xFF, longFrame[0] & 0xFF);
        // The two length bytes are big-endian: high byte, then low byte.
        assertEquals(longFrame.length, ((longFrame[1] & 0xFF) << 8) | (longFrame[2] & 0xFF));
        assertEquals(3, longFrame[3]);
        PushReq req = decode(Arrays.copyOfRange(longFrame, 4, longFrame.length));
        assertEquals(feedback(40), req.vFeedBackInfo);
        assertEquals(GuidManager.getGuidStr(), qrom.component.push.base.utils.StringUtil2.bytesToString(req.vGuid));
    }

    private static ArrayList<FeedBackInfo> feedback(int count) {
        ArrayList<FeedBackInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FeedBackInfo info = new FeedBackInfo();
            info.iMsgid = i + 1;
            info.sAppId = "com.example.app";
            list.add(info);
        }
        return list;
    }

    private static PushReq decode(byte[] encrypted) {
        PushReq req = new PushReq();
        // The key is the bytes of the TEA_KEY string. What decrypts is read as a JCE stream from
        // tag 0 on.
        req.readFrom(new JceInputStream(new TeaCipher(WupFactory.TEA_KEY.getBytes()).decrypt(encrypted)));
        return req;
    }
}
