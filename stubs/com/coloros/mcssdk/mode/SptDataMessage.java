// Stand-in for the OPPO push SDK (mcssdk): a pass-through data message handed to PushService.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
