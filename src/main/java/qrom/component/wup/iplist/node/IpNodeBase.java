package qrom.component.wup.iplist.node;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A node of the IP list that can be read from its JSON form.
 */
public abstract class IpNodeBase {
    public abstract void fromJson(JSONObject jsonObject) throws JSONException;
}
