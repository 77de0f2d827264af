/*
 * Runs LongConnMgr against a real socket on loopback. The server side writes length-prefixed
 * frames in uneven pieces, the callback keeps each frame the manager hands over, and a latch
 * released by onClose lets the test wait for the reading side to finish. Only then are the frames
 * and a send on the closed link checked.
 */
package qrom.component.push.net.cnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import qrom.component.push.net.LongConnProxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LongConnMgrTest {

    /** Frames cut anywhere by TCP come out whole, one per callback, and the server's close ends it. */
    @Test
    public void reassemblesFramesAndReportsTheClose() throws Exception {
        // Port 0 takes any free port, and a backlog of 1 on loopback suits the single connection
        // the test expects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        CountDownLatch closed = new CountDownLatch(1);
        LongConnMgr connection = new LongConnMgr(new LongConnProxy.LongConnCallback() {
            @Override
            public void onResponse(byte[] data, int len) {
                // Only the first len bytes count as the frame, so the copy is cut there.
                frames.add(Arrays.copyOf(data, len));
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onError(String exception) {
            }

            @Override
            public void onClose() {
                closed.countDown();
            }
        });
        assertEquals(LongConnProxy.DO_LC_CONNECT_ST.IP_OK, connection.doLcConnect("127.0.0.1", server.getLocalPort()));
        Socket peer = server.accept();
        byte[] longFrame = new byte[300];
        // 0xFF marks the long form, and bytes 1 and 2 give the length high byte first: (1 << 8) |
        // 44 = 300, the whole array. Byte 3 is the type.
        longFrame[0] = (byte) 0xFF;
        longFrame[1] = 1;
        longFrame[2] = 44;
        longFrame[3] = 4;
        longFrame[299] = 7;
        OutputStream out = peer.getOutputStream();
        // Only the marker and half of the length go first, and the pause lets the reader meet that
        // cut header on its own before the rest arrives.
        out.write(longFrame, 0, 2);
        out.flush();
        Thread.sleep(100);
        out.write(longFrame, 2, 298);
        // Two short frames arrive in one write. Length byte 1 makes the frame {1}, then length
        // byte 3 takes {3, 4, 9}.
        out.write(new byte[] {1, 3, 4, 9});
        out.flush();
        peer.close();

        assertTrue(closed.await(10, TimeUnit.SECONDS));
        assertEquals(3, frames.size());
        assertArrayEquals(longFrame, frames.get(0));
        assertArrayEquals(new byte[] {1}, frames.get(1));
        assertArrayEquals(new byte[] {3, 4, 9}, frames.get(2));
        // Once the peer has closed, a send gives -1.
        assertEquals(-1, connection.doLcSend(new byte[] {1}));
        server.close();
    }
}
