/*
 * Encodes and decodes an account-to-device binding as JCE tags 0 to 8. The two ints sit at either
 * end, eAcctType at tag 0 and eIdType at tag 8, and both are always written. The seven strings
 * between them are written only when non-null. readFrom takes the tags in the same ascending
 * order, and DeviceInfo nests this struct at its tag 0.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Binding of an account to a device, the bindInfo half of a DeviceInfo.
 */
public final class BoundItem extends JceStruct
{
    public int eAcctType = 0;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strGuid = "";
    public String strId = "";
    public String strIdExtra = "";
    /**
     * Sits last at tag 8 even though it governs strId and strIdExtra at tags 6 and 7. Moving it
     * would change the tag layout that readFrom expects.
     */
    public int eIdType = 0;

    public BoundItem()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAcctType, 0);
        if (null != this.strAcctAppId)
        {
            _os.write(this.strAcctAppId, 1);
        }
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 2);
        }
        if (null != this.strProductID)
        {
            _os.write(this.strProductID, 3);
        }
        if (null != this.strDSN)
        {
            _os.write(this.strDSN, 4);
        }
        if (null != this.strGuid)
        {
            _os.write(this.strGuid, 5);
        }
        if (null != this.strId)
        {
            _os.write(this.strId, 6);
        }
        if (null != this.strIdExtra)
        {
            _os.write(this.strIdExtra, 7);
        }
        _os.write(this.eIdType, 8);
    }

    public void readFrom(JceInputStream _is)
    {
        this.eAcctType = _is.read(this.eAcctType, 0, false);
        this.strAcctAppId = _is.readString(1, false);
        this.strAcctId = _is.readString(2, false);
        this.strProductID = _is.readString(3, false);
        this.strDSN = _is.readString(4, false);
        this.strGuid = _is.readString(5, false);
        this.strId = _is.readString(6, false);
        this.strIdExtra = _is.readString(7, false);
        this.eIdType = _is.read(this.eIdType, 8, false);
    }
}
