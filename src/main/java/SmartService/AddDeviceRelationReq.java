/*
 * Request to add a device relation, carrying friend-type and account-type codes, a nested relation
 * info struct, an account app id and id, plus state and event ints, at Jce tags 0 through 6. Ints
 * are always written and null references are skipped. readFrom reads every tag as optional and
 * falls back to each int field's current value, so the non-zero initial defaults survive missing
 * tags.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AddDeviceRelationReq extends JceStruct
{
    /**
     * Defaults are eAddFriendType 2, eAcctType 3, state 0 and event 3; for example, decoding a
     * stream that holds only tag 1 into a new instance leaves these four at 2, 3, 0 and 3.
     */
    public int eAddFriendType = 2;
    public DeviceRelationBaseInfo deviceRelationBaseInfo = null;

    public int eAcctType = 3;
    public String strAcctAppId = "";
    public String strAcctId = "";

    public int state = 0;
    public int event = 3;


    public AddDeviceRelationReq()
    {
    }

    public AddDeviceRelationReq(int eAddFriendType,
                                DeviceRelationBaseInfo deviceRelationBaseInfo,
                                int eAcctType,
                                String strAcctAppId,
                                String strAcctId,
                                int state,
                                int event
    )
    {
        this.eAddFriendType = eAddFriendType;
        this.deviceRelationBaseInfo = deviceRelationBaseInfo;
        this.eAcctType = eAcctType;
        this.strAcctAppId = strAcctAppId;
        this.strAcctId = strAcctId;
        this.state = state;
        this.event = event;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAddFriendType, 0);
        if (null != this.deviceRelationBaseInfo)
        {
            _os.write(this.deviceRelationBaseInfo, 1);
        }
        _os.write(this.eAcctType, 2);
        if (null != this.strAcctAppId)
        {
            _os.write(this.strAcctAppId, 3);
        }
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 4);
        }
        _os.write(this.state, 5);
        _os.write(this.event, 6);
    }

    static int cache_eAddFriendType;
    /**
     * Prototype for decoding the nested struct at tag 1.
     */
    static DeviceRelationBaseInfo cache_deviceRelationBaseInfo = new DeviceRelationBaseInfo();
    static int cache_eAcctType = 0;
    static int cache_state = 0;
    static int cache_event = 0;

    public void readFrom(JceInputStream _is)
    {
        this.eAddFriendType = _is.read(this.eAddFriendType, 0, false);
        this.deviceRelationBaseInfo = (DeviceRelationBaseInfo) _is.read(cache_deviceRelationBaseInfo, 1, false);
        this.eAcctType = _is.read(this.eAcctType, 2, false);
        this.strAcctAppId = _is.readString(3, false);
        this.strAcctId = _is.readString(4, false);
        this.state = _is.read(this.state, 5, false);
        this.event = _is.read(this.event, 6, false);
    }

}
