/*
 * Converts a relation's device and its admin account to and from JCE tags 0 to 5. eAdminAcctType
 * is the only int and is always written, while the five strings are written only when non-null.
 * The struct is nested at tag 1 of DeleteDeviceRelationReq and at tag 0 of
 * QueryDeviceRelationItem, so its tag layout is part of both messages.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device of a relation and its admin account: type, app id and id, then product id, DSN and
 * the device nickname.
 */
public final class DeviceRelationBaseInfo extends JceStruct
{
    public int eAdminAcctType = 0;
    public String strAdminAcctAppId = "";
    public String strAdminAcctId = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strDeviceNickName = "";

    public DeviceRelationBaseInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAdminAcctType, 0);
        if (null != this.strAdminAcctAppId)
        {
            _os.write(this.strAdminAcctAppId, 1);
        }
        if (null != this.strAdminAcctId)
        {
            _os.write(this.strAdminAcctId, 2);
        }
        if (null != this.strProductID)
        {
            _os.write(this.strProductID, 3);
        }
        if (null != this.strDSN)
        {
            _os.write(this.strDSN, 4);
        }
        if (null != this.strDeviceNickName)
        {
            _os.write(this.strDeviceNickName, 5);
        }
    }

    /**
     * Reads the tags in the order writeTo emits them. eAdminAcctType falls back to its current
     * value when tag 0 is absent.
     */
    public void readFrom(JceInputStream _is)
    {
        this.eAdminAcctType = _is.read(this.eAdminAcctType, 0, false);
        this.strAdminAcctAppId = _is.readString(1, false);
        this.strAdminAcctId = _is.readString(2, false);
        this.strProductID = _is.readString(3, false);
        this.strDSN = _is.readString(4, false);
        this.strDeviceNickName = _is.readString(5, false);
    }
}
