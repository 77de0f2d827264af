/*
 * Loads the cached IP list of one run environment from a JSON file under the WupStorage root into
 * an IpPortNodeMap, once, in the constructor. When the file does not exist the freshly created map
 * is left as is.
 */
package qrom.component.wup.iplist;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

import qrom.component.log.QRomLog;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.base.utils.FileUtil;
import qrom.component.wup.iplist.node.IpPortNodeMap;
import qrom.component.wup.storage.WupStorage;

public class IPListFileLoader {
    private static final String TAG = "i";
    private IpPortNodeMap ipListData = new IpPortNodeMap();
    private final File cacheFile;

    public IPListFileLoader(RunEnvType runEnvType) {
        // For IDC the file is the root dir plus "/wup/iplist_idc"; the env name is lowercased with
        // the default locale.
        this.cacheFile = new File(WupStorage.getRootDir(), IPListConfig.ipListPrefix + "/" + ("iplist_" + runEnvType.name().toLowerCase(Locale.getDefault())));
        if (this.cacheFile.exists()) {
            loadCache();
        }
    }

    public IpPortNodeMap getIpListData() {
        return this.ipListData;
    }

    private void loadCache() {
        try {
            // Read errors and malformed JSON are logged and swallowed, so construction does not
            // fail on them.
            this.ipListData.fromJson(new JSONObject(new String(FileUtil.readFile(this.cacheFile), "UTF-8")));
        } catch (Throwable th) {
            QRomLog.e(TAG, th.getMessage(), th);
        }
    }
}
