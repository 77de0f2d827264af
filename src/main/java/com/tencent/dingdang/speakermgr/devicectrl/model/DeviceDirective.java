/*
 * Parses one device push into three parts: its source dsn, a header carrying namespace and name,
 * and the raw payload object. The nested DirectiveHeader parses the header part.
 */
package com.tencent.dingdang.speakermgr.devicectrl.model;

import org.json.JSONObject;

public class DeviceDirective {
    /** 消息头，包括 namespace、name */
    private DirectiveHeader header;
    private String dsn;
    /** payload消息体 */
    private JSONObject payload;

    /**
     * Never returns null. A null message gives an object whose fields are all null; a message
     * lacking a header object still gets a non-null DirectiveHeader whose fields stay null.
     */
    public static DeviceDirective fromJson(JSONObject deviceMsg) {
        DeviceDirective deviceDirective = new DeviceDirective();
        if (deviceMsg != null) {
            deviceDirective.dsn = deviceMsg.optString("dsn");
            deviceDirective.header = DirectiveHeader.fromJson(deviceMsg.optJSONObject("header"));
            deviceDirective.payload = deviceMsg.optJSONObject("payload");
        }
        return deviceDirective;
    }

    public String getDsn() {
        return dsn;
    }

    public DirectiveHeader getHeader() {
        return header;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public static class DirectiveHeader {
        /** 描述功能的命名空间 */
        private String namespace;

        private String name;

        private String messageId;

        /**
         * Always returns a new header; with a non-null object, missing keys become empty strings
         * through optString, while a null header leaves all three fields null.
         */
        public static DirectiveHeader fromJson(JSONObject header) {
            DirectiveHeader directiveHeader = new DirectiveHeader();
            if (header != null) {
                directiveHeader.namespace = header.optString("namespace");
                directiveHeader.name = header.optString("name");
                directiveHeader.messageId = header.optString("messageId");
            }
            return directiveHeader;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }
    }
}
