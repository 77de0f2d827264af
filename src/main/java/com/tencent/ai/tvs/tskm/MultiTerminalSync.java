/*
 * Sends a message to a speaker connection identified by productId and dsn and returns its id. The
 * constructor builds the connection once through TvsSpeakerHelper; sendMessage wraps namespace,
 * name and a generated id into a header, nests the parsed payload beside it, and passes the JSON
 * text to TvsSpeakerHelper under a fixed domain and intent.
 */
package com.tencent.ai.tvs.tskm;

import com.tencent.ai.tvs.core.binding.DeviceInfo2;
import com.tencent.ai.tvs.core.binding.NullSafeResultCallback;
import com.tencent.ai.tvs.core.binding.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多端同步，提供多端同步能力的接口。<p>
 */
public final class MultiTerminalSync {
    
    private final DeviceInfo2 connection;
    
    /**
     * 创建音箱类型连接的多端同步
     * 
     * @param productId 连接音箱的产品 id
     * @param dsn 连接音箱的序列号 id
     */
    public MultiTerminalSync(String productId, String dsn) {
        this.connection = TvsSpeakerHelper.createSpeakerSession(productId, dsn);
    }

    /**
     * 通过 WUP 发起多端同步请求
     * 
     * @param namespace 多端同步消息所属的 namespace
     * @param name 多端同步消息的名称
     * @param payload 多端同步消息的具体内容，需为 JSON 对象字符串
     * @param callback 结果回调
     * 
     * @return 多端同步消息的 id，空代表 payload 不合法
     */
    public String sendMessage(String namespace, String name,
            String payload, ResultCallback<String> callback) {
        String messageId = generateMessageId();
        String message;
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", namespace);
            header.put("name", name);
            header.put("messageId", messageId);
            JSONObject root = new JSONObject();
            root.put("header", header);
            // Parsing payload with new JSONObject makes it a nested object rather than a quoted
            // string; a payload that is not a JSON object throws JSONException and ends in the
            // error branch.
            root.put("payload", new JSONObject(payload));
            message = root.toString();
        } catch (JSONException e) {
            if (callback != null) {
                // 参数不合法
                callback.onError(-233006);
            }
            return null;
        }
        TvsSpeakerHelper.sendMultiTerminalSync(connection,
                "__app_logic__", "multi_terminal_sync",
                message, new NullSafeResultCallback<String>(callback));
        // The id returned is the one placed in header.messageId, built from the current time in
        // milliseconds.
        return messageId;
    }
    
    private static String generateMessageId() {
        long timestamp = System.currentTimeMillis();
        return String.valueOf(timestamp);
    }
}
