/*
 * Receives push messages through TCMMsgReceiverBase and only logs the payload as hex; orderID,
 * appID and isOp are not used.
 */
package com.tencent.qrom.tms;

import android.content.Context;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.push.base.utils.LogUtil;

public class MessageReceiver extends TCMMsgReceiverBase {

    private static final String TAG = "MessageReceiver";

    @Override
    public void onMessage(Context context, int orderID, int appID,
    		byte[] msg, boolean isOp) {
        LogUtil.printHexString("MessageReceiver msg =", msg);
    }
}
