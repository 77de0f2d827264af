/*
 * Builds the broadcast the push service would send: a CmdMsg whose command parameter is a
 * DelayedAIMessage carrying JSON, wrapped in a bundle under Key_Bundle. The main looper is idled
 * so the manifest receiver, and any broadcast it sends on, both run before the asserts. A receiver
 * registered before each test keeps the bundle of the dismiss_dr broadcast. That field stays null
 * when nothing is routed.
 */
package smart.speaker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import TRom.CmdMsg;
import dravebex.DelayedAIMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A TCM message as the push service broadcasts it to the app: the manifest's TcmMessageReceiver
 * decodes the command and routes the AI message by scene and action.
 */
@RunWith(RobolectricTestRunner.class)
public class TcmMessageReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null until a dismiss_dr broadcast arrives. Each test runs on a new instance, so each starts
     * with null.
     */
    private Bundle dismissed;

    @Before
    public void listenForDismiss() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                dismissed = intent.getBundleExtra("bundle");
            }
        }, new IntentFilter("dismiss_dr"));
    }

    @Test
    public void accountMapPushDismissesTheDeviceRelation() throws Exception {
        // The expected extras come from the nested relation JSON (dsn and nickname) and from
        // subAction for the type.
        deliver("dravebex_ai_json_response_ntf", "acctmap_domain", "acctmap_intent", deleteFriend());

        assertEquals("dsn-7", dismissed.getString("dismiss_dr_dsn"));
        assertEquals("Kitchen", dismissed.getString("dismiss_dr_devnickname"));
        assertEquals("EADMIN", dismissed.getString("dismiss_dr_type"));
    }

    @Test
    public void otherCommandsAndScenesAreNotRouted() throws Exception {
        // The first call has the right scene with the wrong command, and the second the right
        // command with the wrong action. Neither may lead to dismiss_dr.
        deliver("some_other_cmd", "acctmap_domain", "acctmap_intent", deleteFriend());
        deliver("dravebex_ai_json_response_ntf", "acctmap_domain", "other_intent", deleteFriend());

        assertNull(dismissed);
    }

    /**
     * The JSON is nested as strings: relationBaseInfo is a string inside text, and text is a
     * string inside the message. So each level has to be parsed on its own.
     */
    private static String deleteFriend() throws JSONException {
        JSONObject relation = new JSONObject().put("deviceNickName", "Kitchen").put("dsn", "dsn-7");
        JSONObject text = new JSONObject().put("action", "deleteFriend").put("subAction", "EADMIN")
                .put("relationBaseInfo", relation.toString());
        JSONObject message = new JSONObject().put("type", "deviceRelation").put("text", text.toString());
        return new JSONObject().put("messages", new JSONArray().put(message)).toString();
    }

    private void deliver(String cmd, String scene, String action, String json) {
        CmdMsg cmdMsg = new CmdMsg();
        cmdMsg.sCmd = cmd;
        // Only the scene, the action and the JSON are varied or checked by these tests.
        cmdMsg.vCmdParam = new DelayedAIMessage(scene, action, 1L, "", json).toByteArray();
        Bundle bundle = new Bundle();
        bundle.putInt("MsgId", 12);
        bundle.putInt("msgType", 5);
        bundle.putByteArray("message", cmdMsg.toByteArray());
        bundle.putBoolean("NeedExecResult", false);
        // setPackage keeps delivery inside this app, where the manifest receiver picks it up.
        context.sendBroadcast(new Intent("qrom.compoent.tcm.action.msg")
                .setPackage(context.getPackageName()).putExtra("Key_Bundle", bundle));
        // Broadcasts are delivered on the main looper, so idling it runs both the receiver and the
        // dismiss broadcast it sends before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
