/*
 * Immutable record of one chosen address: the domain it serves, its ip, port and isp, and a source
 * label. fromJson and toJson convert it to and from a flat JSON object with these five keys, so a
 * string written by toJson reads back through fromJson.
 */
package com.tencent.tvs.common.iplist.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolvedIpPort {
    private final String domain;
    private final String ip;
    private final String isp;
    private final int port;
    private final String source;

    public ResolvedIpPort(String domain, String ip, int port, String isp, String source) {
        this.domain = domain;
        this.isp = isp;
        this.source = source;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Every key must be present with the right type. getString or getInt throws JSONException
     * otherwise, so a record lacking "source" fails instead of yielding a null field.
     */
    public static ResolvedIpPort fromJson(final String jsonString) throws JSONException {
        final JSONObject jsonObject = new JSONObject(jsonString);
        return new ResolvedIpPort(
                jsonObject.getString("domain"),
                jsonObject.getString("ip"),
                jsonObject.getInt("port"),
                jsonObject.getString("isp"),
                jsonObject.getString("source"));
    }

    /**
     * JSONObject.put removes a key whose value is null, so a record with a null field produces
     * JSON that fromJson rejects.
     */
    public static String toJson(final ResolvedIpPort ipPort) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("domain", ipPort.domain);
        jsonObject.put("ip", ipPort.ip);
        jsonObject.put("port", ipPort.port);
        jsonObject.put("isp", ipPort.isp);
        jsonObject.put("source", ipPort.source);
        return jsonObject.toString();
    }

    public int getPort() {
        return this.port;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getIp() {
        return this.ip;
    }

    public String getSource() {
        return this.source;
    }

    @Override
    public String toString() {
        return "ResolvedIpPort[" + this.ip + ":" + this.port + ":" + this.isp + ",domain=" + this.domain + ",source=" + this.source + "]";
    }
}
