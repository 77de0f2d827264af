/*
 * Writes and reads a relation-removal request. An int type goes at tag 0, the nested
 * DeviceRelationBaseInfo at tag 1, then the requesting account's type, app id and id at tags 2 to
 * 4. The ints always go out, while the nested struct and the strings go out only when non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Relation removal (deleteDeviceRelation), laid out like AddDeviceRelationReq.
 */
public final class DeleteDeviceRelationReq extends JceStruct
{
    public int eDeleteFriendType = 0;
    public DeviceRelationBaseInfo deviceRelationBaseInfo = null;
    public int eAcctType = 0;
    public String strAcctAppId = "";
    public String strAcctId = "";

    public DeleteDeviceRelationReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eDeleteFriendType, 0);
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
    }

    /**
     * Static template shared by every instance. It is passed to read so that tag 1 decodes as a
     * DeviceRelationBaseInfo.
     */
    static DeviceRelationBaseInfo cache_deviceRelationBaseInfo = new DeviceRelationBaseInfo();

    public void readFrom(JceInputStream _is)
    {
        this.eDeleteFriendType = _is.read(this.eDeleteFriendType, 0, false);
        this.deviceRelationBaseInfo = (DeviceRelationBaseInfo) _is.read(cache_deviceRelationBaseInfo, 1, false);
        this.eAcctType = _is.read(this.eAcctType, 2, false);
        this.strAcctAppId = _is.readString(3, false);
        this.strAcctId = _is.readString(4, false);
    }
}
