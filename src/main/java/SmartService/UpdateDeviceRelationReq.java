/*
 * Request to update a device relationship. It holds the device base info, an account type, app id
 * and id, a remark, a list of key/value business entries and an event code at tags 0 to 6. writeTo
 * skips null reference fields but always writes the two ints, and readFrom reads every tag as
 * optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class UpdateDeviceRelationReq extends JceStruct {

    public DeviceRelationBaseInfo deviceRelationBaseInfo = null;
    /**
     * Defaults to 3 when neither the constructor nor the stream sets it, and readFrom keeps the
     * current value if tag 1 is absent.
     */
    public int eAcctType = 3;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public String strRemark = "";
    public ArrayList<KeyValue> businessMap = null;
    /**
     * The same default of 3 applies to event at tag 6, which is kept when that tag is missing.
     */
    public int event = 3;

    public UpdateDeviceRelationReq() {

    }

    public UpdateDeviceRelationReq(DeviceRelationBaseInfo deviceRelationBaseInfo, int eAcctType, String strAcctAppId, String strAcctId, String strRemark, ArrayList<KeyValue> businessMap, int event) {
        this.deviceRelationBaseInfo = deviceRelationBaseInfo;
        this.eAcctType = eAcctType;
        this.strAcctAppId = strAcctAppId;
        this.strAcctId = strAcctId;
        this.strRemark = strRemark;
        this.businessMap = businessMap;
        this.event = event;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.deviceRelationBaseInfo) {
            _os.write(this.deviceRelationBaseInfo, 0);
        }
        _os.write(this.eAcctType, 1);
        if (null != this.strAcctAppId) {
            _os.write(this.strAcctAppId, 2);
        }
        if (null != this.strAcctId) {
            _os.write(this.strAcctId, 3);
        }
        if (null != this.strRemark) {
            _os.write(this.strRemark, 4);
        }
        if (null != this.businessMap) {
            _os.write(this.businessMap, 5);
        }
        _os.write(this.event, 6);
    }

    static DeviceRelationBaseInfo cache_deviceRelationBaseInfo = new DeviceRelationBaseInfo();
    static int cache_eAcctType = 0;
    /**
     * Holds one KeyValue so the decoder has an element from which to take the element type for the
     * list at tag 5.
     */
    static ArrayList<KeyValue> cache_businessMap = new ArrayList<KeyValue>();
    static int cache_event = 0;

    static {
        // Runs once at class load, so the template list is filled before any readFrom uses it.
        KeyValue value = new KeyValue();
        cache_businessMap.add(value);
    }

    public void readFrom(JceInputStream _is) {
        this.deviceRelationBaseInfo = (DeviceRelationBaseInfo) _is.read(cache_deviceRelationBaseInfo, 0, false);
        this.eAcctType = _is.read(this.eAcctType, 1, false);
        this.strAcctAppId = _is.readString(2, false);
        this.strAcctId = _is.readString(3, false);
        this.strRemark = _is.readString(4, false);
        // The unchecked cast restores the element list type of the decoded tag 5 value.
        this.businessMap = (ArrayList<KeyValue>) _is.read(cache_businessMap, 5, false);
        this.event = _is.read(this.event, 6, false);
    }

}
