/*
 * Selects IPs by querying a content provider whose authority is funcType plus
 * RunInfoConfig.AUTHORITY_SUFFIX, with separate URIs for selection, the APN IP list, error reports
 * and environment changes. Selection reads the first cursor row and prefers a resolved host/port
 * JSON column over the plain ip, port and list columns. Error reports go back through insert and
 * env changes through update. An observer on the selection URI clears ipCache on any change,
 * reportError evicts single entries, and close unregisters the observer.
 */
package qrom.component.wup.iplist;

import TRom.EIPType;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.tencent.tvs.common.iplist.model.ResolvedIpPort;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.ContextHolder;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.net.ConnectInfo;
import qrom.component.wup.base.utils.StringUtil;
import qrom.component.wup.iplist.node.IpPortNode;
import qrom.component.wup.runInfo.RunInfoConfig;
import qrom.component.wup.thread.WorkThread;

public class ProviderIPListEngine implements IIPListEngine {
    private static final String TAG = "e";
    /**
     * The observer's callbacks run on the work thread's handler.
     */
    private ContentObserver changeObserver = new ContentObserver(WorkThread.getInstance().getHandler()) {
        @Override
        public void onChange(final boolean selfChange) {
            ProviderIPListEngine.this.ipCache.clear();
        }
    };
    private Uri selectIpUri;
    private Uri apnIpListUri;
    private Uri reportErrorUri;
    private Uri envChangedUri;

    /**
     * Keyed by makeCacheKey; it is cleared from the observer on the work thread and changed by
     * reportError on the calling thread, which the ConcurrentHashMap allows.
     */
    private Map<Integer, Object> ipCache;

    public ProviderIPListEngine(String funcType) {
        this.selectIpUri = Uri.parse("content://" + funcType + RunInfoConfig.AUTHORITY_SUFFIX + "/selectIPPort");
        this.apnIpListUri = Uri.parse("content://" + funcType + RunInfoConfig.AUTHORITY_SUFFIX + "/getApnIPList");
        this.reportErrorUri = Uri.parse("content://" + funcType + RunInfoConfig.AUTHORITY_SUFFIX + "/reportIPPortError");
        this.envChangedUri = Uri.parse("content://" + funcType + RunInfoConfig.AUTHORITY_SUFFIX + "/onEnvChanged");
        this.ipCache = new ConcurrentHashMap<>();
        // Registered with descendants included, so a change under any path below selectIpUri
        // clears the cache until close unregisters it.
        ContextHolder.getApplicationContextForSure().getContentResolver().registerContentObserver(this.selectIpUri, true, this.changeObserver);
    }

    @Override
    public void close() {
        ContextHolder.getApplicationContextForSure().getContentResolver().unregisterContentObserver(this.changeObserver);
        this.ipCache.clear();
    }

    @Override
    public IPPortResult selectIp(RunEnvType env, EIPType ipType, ConnectInfo connectInfo) {
        // The provider row carries no APN index, so it is recomputed from connectInfo the same way
        // the query built it.
        IPPortNodeInfo result = queryIpFromProvider(env, ipType, connectInfo);
        if (result == null) {
            return null;
        }
        int apnIndex = ApnIndexHelper.getApnIndex(connectInfo);
        return new IPPortResult(result, ipType, env, apnIndex, connectInfo.getBssid()).setResultType("updated_result");
    }

    @Override
    public void notifyEnvChanged(RunEnvType env) {
        // The URI is rebuilt from scheme, authority and path only.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(this.envChangedUri.getScheme());
        builder.authority(this.envChangedUri.getAuthority());
        builder.path(this.envChangedUri.getPath());
        ContentValues values = new ContentValues();
        // A null env is sent as -1.
        values.put("envType", Integer.valueOf(env == null ? -1 : env.value()));
        try {
            int i = ContextHolder.getApplicationContextForSure().getContentResolver().update(builder.build(), values, null, null);
            // An update count of 0 is only logged, and provider exceptions are logged as well, so
            // callers never see a failure.
            if (i == 0) {
                QRomLog.i(TAG, "Doesn't update any env...should not happen");
            }
        } catch (Throwable th) {
            QRomLog.e(TAG, th.getMessage(), th);
        }
    }

    @Override
    public void reportError(final IPPortResult result, final int errorCode) {
        // Reports with errorCode -19 are ignored entirely: no cache eviction and no provider
        // write.
        if (errorCode != -19) {
            // Eviction happens on the calling thread; the provider write below runs later on the
            // work thread.
            this.ipCache.remove(Integer.valueOf(makeCacheKey(result.getEnvType(), result.getIPType())));
            WorkThread.getInstance().getHandler().post(new Runnable() {

                public void run() {
                    try {
                        ContentValues values = new ContentValues();
                        // A resolved node is reported only as its ResolvedIpPort JSON; none of the
                        // fields in the other branch are sent for it.
                        if (result.getNodeInfo() instanceof ResolvedIPPortNodeInfo) {
                            values.put("resolvedHostPort", ResolvedIpPort.toJson(((ResolvedIPPortNodeInfo) result.getNodeInfo()).getResolvedHostPort()));
                        } else {
                            values.put("reportIp", result.getNodeInfo().getNode().getIp());
                            values.put("reportPort", Integer.valueOf(result.getNodeInfo().getNode().getPort()));
                            values.put("envType", Integer.valueOf(result.getEnvType().value()));
                            values.put("ipType", Integer.valueOf(result.getIPType().value()));
                            values.put("apnIndex", Integer.valueOf(result.getApnIndex()));
                            // bssid and clientIP are put only when non-empty, so the provider sees
                            // them absent rather than blank.
                            if (!StringUtil.isEmpty(result.getBssid())) {
                                values.put("bssid", result.getBssid());
                            }
                            values.put("errorCode", Integer.valueOf(errorCode));
                            values.put("ipListSize", Integer.valueOf(result.getNodeInfo().getIPListSize()));
                            values.put("ipIndex", Integer.valueOf(result.getNodeInfo().getIPIndex()));
                            if (!StringUtil.isEmpty(result.getNodeInfo().getClientIP())) {
                                values.put("clientIP", result.getNodeInfo().getClientIP());
                            }
                        }
                        // A null URI from insert counts as a failed report and is only logged.
                        if (ContextHolder.getApplicationContextForSure().getContentResolver().insert(ProviderIPListEngine.this.reportErrorUri, values) == null) {
                            QRomLog.i(ProviderIPListEngine.TAG, "reportError to provider failed! result=" + result + ", errorCode=" + errorCode);
                        }
                    } catch (Throwable th) {
                        QRomLog.e(ProviderIPListEngine.TAG, th.getMessage(), th);
                    }
                }
            });
        }
    }

    /**
     * Packs env and IP type into one int, e.g. env value 2 and IP type value 1 give 2001; keys
     * stay distinct while IP type values lie between 0 and 999.
     */
    private int makeCacheKey(RunEnvType env, EIPType ipType) {
        return (env.value() * 1000) + ipType.value();
    }

    private IPPortNodeInfo queryIpFromProvider(RunEnvType env, EIPType ipType, ConnectInfo connectInfo) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(this.selectIpUri.getScheme());
        builder.authority(this.selectIpUri.getAuthority());
        builder.path(this.selectIpUri.getPath());
        builder.appendQueryParameter("envType", String.valueOf(env.value()));
        builder.appendQueryParameter("ipType", String.valueOf(ipType.value()));
        // This is the same APN index selectIp later stores in its result.
        builder.appendQueryParameter("apnIndex", String.valueOf(ApnIndexHelper.getApnIndex(connectInfo)));
        if (!StringUtil.isEmpty(connectInfo.getBssid())) {
            builder.appendQueryParameter("bssid", connectInfo.getBssid());
        }
        Cursor query = null;
        try {
            query = com.tencent.qmethod.protection.b.d.a(ContextHolder.getApplicationContextForSure().getContentResolver(), builder.build(), null, null, null, null);
            // A null cursor or one with no rows yields null.
            if (query == null || !query.moveToFirst()) {
                return null;
            }
            // A resolved host/port column takes precedence over the plain ip/port columns
            int hostPortColumn = query.getColumnIndex("resolved_host_port");
            if (hostPortColumn != -1) {
                return new ResolvedIPPortNodeInfo(ResolvedIpPort.fromJson(query.getString(hostPortColumn)));
            }
            // From here all five columns are required; getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing one, which the catch below turns into a null
            // result.
            int ipColum = query.getColumnIndexOrThrow("ip");
            int portColum = query.getColumnIndexOrThrow("port");
            int ipListSizeColum = query.getColumnIndexOrThrow(IPPortNodeInfo.IP_LIST_SIZE);
            int ipIndexColum = query.getColumnIndexOrThrow(IPPortNodeInfo.IP_INDEX);
            int ipClientColum = query.getColumnIndexOrThrow(IPPortNodeInfo.CLIENT_IP);

            String ip = query.getString(ipColum);
            int port = query.getInt(portColum);
            int ipListSize = query.getInt(ipListSizeColum);
            int ipIndex = query.getInt(ipIndexColum);
            String clientIP = query.getString(ipClientColum);

            IpPortNode node = new IpPortNode(ip, port);

            return new IPPortNodeInfo(node, ipListSize, ipIndex, clientIP);
        } catch (Throwable ex) {
            QRomLog.e(TAG, ex.getMessage(), ex);
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns and the exception
            // path.
            if (query != null) {
                query.close();
            }
        }
    }
}
