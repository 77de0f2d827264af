// Stand-in for the maker ROM's crash and usage collector: off that ROM nothing is collected, so
// every report is empty.
package qrom.component.dropbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DropBoxExecutor {

    public DropBoxExecutor(Context context) {
    }

    public List<byte[]> getDropBoxCrash(Context context) {
        return new ArrayList<byte[]>();
    }

    public Map<String, String> getThirdAppCrashTimes() {
        return new HashMap<String, String>();
    }

    public Map<String, String> getAppUsageInfos(Context context) {
        return new HashMap<String, String>();
    }
}
