// Stand-in for the OPPO push SDK (mcssdk): an app message handed to PushService.
package com.coloros.mcssdk.mode;

public class AppMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
