/*
 * Serializes an account-device push mapping request with a full AIDeviceInfo nested at the end.
 * writeTo always emits the four int fields at tags 0, 3, 5 and 6, plus the strings and the device
 * record when non-null. readFrom reads the same tags in the same order and builds devInfo using
 * the shared template cache_devInfo.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Binds or unbinds an account and a device (setPushMapInfoEx, delPushMapInfo,
 * getBoundAcctByPushInfo). The device record travels at tag 9.
 */
public final class AIPushMapInfoReq extends JceStruct
{
    public int eAcctType = 0;
    public String strAcctId = "";
    public String strAcctAppId = "";
    public int ePlatformType = 0;
    public String strGuid = "";
    public int eBindState = 0;
    public int eIdType = 0;
    public String strId = "";
    public String strIdExtra = "";
    /**
     * Null by default, so tag 9 is left out of the encoding until a device record is attached.
     */
    public AIDeviceInfo devInfo = null;

    public AIPushMapInfoReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAcctType, 0);
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 1);
        }
        if (null != this.strAcctAppId)
        {
            _os.write(this.strAcctAppId, 2);
        }
        _os.write(this.ePlatformType, 3);
        if (null != this.strGuid)
        {
            _os.write(this.strGuid, 4);
        }
        // eBindState and eIdType are written even at 0, so the receiver sees the same bytes for an
        // unset value and an explicit 0.
        _os.write(this.eBindState, 5);
        _os.write(this.eIdType, 6);
        if (null != this.strId)
        {
            _os.write(this.strId, 7);
        }
        if (null != this.strIdExtra)
        {
            _os.write(this.strIdExtra, 8);
        }
        if (null != this.devInfo)
        {
            _os.write(this.devInfo, 9);
        }
    }

    /**
     * Static and shared by every instance. It is passed to read as the type template for tag 9.
     */
    static AIDeviceInfo cache_devInfo = new AIDeviceInfo();

    public void readFrom(JceInputStream _is)
    {
        this.eAcctType = _is.read(this.eAcctType, 0, false);
        this.strAcctId = _is.readString(1, false);
        this.strAcctAppId = _is.readString(2, false);
        this.ePlatformType = _is.read(this.ePlatformType, 3, false);
        this.strGuid = _is.readString(4, false);
        this.eBindState = _is.read(this.eBindState, 5, false);
        this.eIdType = _is.read(this.eIdType, 6, false);
        this.strId = _is.readString(7, false);
        this.strIdExtra = _is.readString(8, false);
        this.devInfo = (AIDeviceInfo) _is.read(cache_devInfo, 9, false);
    }
}
