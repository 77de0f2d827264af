/*
 * Feeds push payloads in the way a vendor SDK would, then checks what ThirdPushManager holds as
 * its current message and what MissedCallMgr records. One case sends a Huawei notification-opened
 * event through the receiver; the other hands launch extras straight to handleBundleMessage.
 */
package com.tencent.dingdang.speakermgr.thirdpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.videocall.MissedCallMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Vendor push payloads as the vendor SDKs hand them to the app's receivers, parsed by
 * ThirdPushManager into the held push message.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPushManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void huaweiNotificationWithAMissedCallRecordsIt() {
        Bundle extras = new Bundle();
        // The payload is a JSON array of one-key objects: the test expects the sender to be
        // recorded as a missed caller, msgType 6 to equal MSG_TYPE_MISSEDCALL, and roomId 42 to
        // land on the held message.
        extras.putString("pushMsg", "[{\"sender\":\"dsn-3\"},{\"msgType\":6},{\"roomId\":42}]");

        new HUAWEIPushReceiver().onEvent(context, PushReceiver.Event.NOTIFICATION_OPENED, extras);

        assertTrue(MissedCallMgr.getInstance().containsMissedCall("dsn-3"));
        ThirdPushMsg msg = ThirdPushManager.getInstance().getCurrentMsg();
        assertEquals(ThirdPushMsg.MSG_TYPE_MISSEDCALL, msg.msgType);
        assertEquals(42, msg.roomId);
    }

    @Test
    public void launchExtrasWithoutAMessageTypeAreDropped() {
        ThirdPushMsg held = new ThirdPushMsg();
        // A known message is set first so that assertSame can prove the extras, which have no
        // msgType key, left it in place rather than replacing it.
        ThirdPushManager.getInstance().setCurrentMsg(held);
        Bundle extras = new Bundle();
        extras.putString("sender", "dsn-4");
        extras.putString("roomId", "7");

        ThirdPushManager.getInstance().handleBundleMessage(extras);

        assertSame(held, ThirdPushManager.getInstance().getCurrentMsg());
        assertFalse(MissedCallMgr.getInstance().containsMissedCall("dsn-4"));
    }
}
