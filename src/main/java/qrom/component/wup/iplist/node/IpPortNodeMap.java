/*
 * Holds IP node groups keyed by the integer value of their EIPType, filled from a JSON object
 * whose keys name the types and whose values are parsed by each group.
 */
package qrom.component.wup.iplist.node;

import TRom.EIPType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IpPortNodeMap extends IpNodeBase {

    private Map<Integer, IpNodeGroup> nodeMap = new HashMap<Integer, IpNodeGroup>();

    public IpPortNodeMap() {
    }

    /**
     * A null type gives null, as does a type whose group was not loaded.
     */
    public IpNodeGroup getNode(EIPType type) {
        if (type == null) {
            return null;
        }
        return nodeMap.get(type.value());
    }

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        // Entries are added to the existing map without clearing it, and a later key with the same
        // type value replaces the earlier group.
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String str = iterator.next();
            try {
                // Keys that convert to null are skipped; any error from one key is printed and
                // that key dropped while the rest still load.
                EIPType type = EIPType.convert(str);
                if (type == null) {
                    continue;
                }

                IpNodeGroup group = new IpNodeGroup(type);
                group.fromJson(jsonObject.getJSONObject(str));
                nodeMap.put(type.value(), group);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
