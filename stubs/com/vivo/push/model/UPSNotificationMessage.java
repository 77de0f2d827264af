// Stand-in for the vivo push SDK: a clicked notification with its custom parameters.
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
