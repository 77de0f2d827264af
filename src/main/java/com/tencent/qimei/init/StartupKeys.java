/*
 * Reads a cached Qimei string, first from the "Q_V3" preference store and then from up to three
 * file-store lookups, stopping at the first non-empty result. The string is parsed as a JSON
 * object: "A3" fills Q16 and "A153" fills Q36, and a string that is not JSON is taken whole as the
 * "A3" value. Both methods are synchronized on the class, so concurrent loads run one at a time.
 */
package com.tencent.qimei.init;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qimei.common.KeyNames;
import com.tencent.qimei.u.QimeiInfo;
import com.tencent.qimei.y.SdkInfoImpl;
import com.tencent.qimei.storage.FileStore;
import com.tencent.qimei.storage.PrefStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 启动时从本地缓存读取Qimei
public class StartupKeys {
    public static final String keyPrimary = KeyNames.get(2);
    public static final String keySecondary = KeyNames.get(3);
    public static final String keyTertiary = KeyNames.get(4);

    // Load the local qimei
    public synchronized static QimeiInfo loadQimeiInfo() {
        // Despite its name, this holds the cached Qimei string, not an app key. It stays "" when
        // there is no context, which leads to a null result.
        String appKey = "";
        // PRIO1: SP中读取qimei
        Context context = SdkInfoImpl.getInstance().getContext();
        if (context != null){
            PrefStore storeCacheKey = getSpStore(context);
            if (storeCacheKey != null) {
                appKey = storeCacheKey.getString("Q_V3", "");
            }
            // PRIO2: 文件读取QIMEI
            if (TextUtils.isEmpty(appKey)) {
                FileStore fileStore = FileStore.getInstance();
                // 依次尝试多个文件记录
                appKey = fileStore.read(keyPrimary, keyTertiary, "");
                if (TextUtils.isEmpty(appKey)) {
                    appKey = fileStore.read(keySecondary, "");
                }
                if (TextUtils.isEmpty(appKey)) {
                    appKey = fileStore.read(keyPrimary, "");
                }
            }
        }

        // Both a null and an empty string end the load with null.
        if (appKey == null) {
            return null;
        }
        if (appKey.isEmpty()) {
            return null;
        }

        (new Object[1])[0] = appKey;

        Map<String, String> appKeyBody = null;
        if (!TextUtils.isEmpty(appKey)) {
            appKeyBody = new HashMap<>(3);
            try {
                // If getString throws partway through, the keys read so far stay in the map and
                // "A3" is then set to the whole raw string.
                JSONObject cacheJo = new JSONObject(appKey);
                Iterator<String> iterator = cacheJo.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = cacheJo.getString(key);
                        appKeyBody.put(key, value);
                    }
                }
            } catch (JSONException e) {
                (new Object[1])[0] = e.getMessage();
                // For example, a raw value of "abc" gives the map {A3: "abc"}, so Q16 is "abc" and
                // Q36 is unset.
                appKeyBody.put("A3", appKey);
            }
        }

        if (appKeyBody == null) {
            return null;
        }

        String q16 = null;
        String q36 = null;
        QimeiInfo qimeiInfo = null;
        q16 = appKeyBody.get("A3");
        q36 = appKeyBody.get("A153");
        // Returns null unless at least one of the two fields is non-empty.
        if (TextUtils.isEmpty(q16) && TextUtils.isEmpty(q36)) {
            return null;
        }

        qimeiInfo = new QimeiInfo();
        // Empty fields are not set, so they keep whatever QimeiInfo holds by default.
        if (!TextUtils.isEmpty(q16)) {
            qimeiInfo.setQ16(q16);
        }
        if (!TextUtils.isEmpty(q36)) {
            qimeiInfo.setQ36(q36);
        }

        return qimeiInfo;
    }

    public synchronized static PrefStore getSpStore(Context context) {
        try {
            // Any exception while opening yields null, and loadQimeiInfo then falls through to the
            // file store.
            return PrefStore.open(context, "Q_V3");
        } catch (Exception e) {
            (new Object[1])[0] = e.getMessage();
        }
        return null;
    }

}
