/*
 * Moves a 21-field device record through the JCE format. writeTo walks the fields in declaration
 * order, and readFrom mirrors that order exactly, so a tag is tied to each field's position. The
 * same struct is nested by AIPushMapInfoReq at tag 9 and by DeviceInfo at tag 1, so any tag change
 * here alters both of those messages as well.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device record sent with a push-map request and returned in DeviceInfo.deviceExtra. Tags 0 to 20
 * follow the field order; the two times are longs.
 */
public final class AIDeviceInfo extends JceStruct
{
    public String strQua = "";
    public String strIMEI = "";
    public String strLC = "";
    public String strMAC = "";
    public String strQIMEI = "";
    public long enrollTime = 0;
    public long bindTime = 0;
    public String strGuid = "";
    public String strDeviceName = "";
    public String strDeviceOEMUrl = "";
    public String strDeviceOEM = "";
    public String strDeviceType = "";
    public String strDeviceSerial = "";
    public String strDeviceId = "";
    public String strDeviceMark = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strDeviceOEMToken = "";
    public String strDeviceExtra = "";
    public String strDeviceBusinessExtra = "";
    public String strDeviceConfigInfo = "";

    public AIDeviceInfo()
    {
    }

    /**
     * A null string drops its tag from the stream rather than writing an empty value. For example,
     * with strMAC null the encoding jumps from tag 2 to tag 4.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.strQua)
        {
            _os.write(this.strQua, 0);
        }
        if (null != this.strIMEI)
        {
            _os.write(this.strIMEI, 1);
        }
        if (null != this.strLC)
        {
            _os.write(this.strLC, 2);
        }
        if (null != this.strMAC)
        {
            _os.write(this.strMAC, 3);
        }
        if (null != this.strQIMEI)
        {
            _os.write(this.strQIMEI, 4);
        }
        // The two longs have no null check, so enrollTime and bindTime go out at tags 5 and 6 in
        // every encoding, even at their default 0.
        _os.write(this.enrollTime, 5);
        _os.write(this.bindTime, 6);
        // Tags resume at 7 after the two longs. Because numbering follows declaration position,
        // inserting a field in the middle would shift every later tag and break decoding of data
        // written with the current layout.
        if (null != this.strGuid)
        {
            _os.write(this.strGuid, 7);
        }
        if (null != this.strDeviceName)
        {
            _os.write(this.strDeviceName, 8);
        }
        if (null != this.strDeviceOEMUrl)
        {
            _os.write(this.strDeviceOEMUrl, 9);
        }
        if (null != this.strDeviceOEM)
        {
            _os.write(this.strDeviceOEM, 10);
        }
        if (null != this.strDeviceType)
        {
            _os.write(this.strDeviceType, 11);
        }
        if (null != this.strDeviceSerial)
        {
            _os.write(this.strDeviceSerial, 12);
        }
        if (null != this.strDeviceId)
        {
            _os.write(this.strDeviceId, 13);
        }
        if (null != this.strDeviceMark)
        {
            _os.write(this.strDeviceMark, 14);
        }
        if (null != this.strProductID)
        {
            _os.write(this.strProductID, 15);
        }
        if (null != this.strDSN)
        {
            _os.write(this.strDSN, 16);
        }
        if (null != this.strDeviceOEMToken)
        {
            _os.write(this.strDeviceOEMToken, 17);
        }
        if (null != this.strDeviceExtra)
        {
            _os.write(this.strDeviceExtra, 18);
        }
        if (null != this.strDeviceBusinessExtra)
        {
            _os.write(this.strDeviceBusinessExtra, 19);
        }
        if (null != this.strDeviceConfigInfo)
        {
            _os.write(this.strDeviceConfigInfo, 20);
        }
    }

    /**
     * Reads every tag as optional, in ascending order. The long reads pass the current value as
     * the fallback, so a missing tag 5 leaves enrollTime unchanged.
     */
    public void readFrom(JceInputStream _is)
    {
        this.strQua = _is.readString(0, false);
        this.strIMEI = _is.readString(1, false);
        this.strLC = _is.readString(2, false);
        this.strMAC = _is.readString(3, false);
        this.strQIMEI = _is.readString(4, false);
        this.enrollTime = _is.read(this.enrollTime, 5, false);
        this.bindTime = _is.read(this.bindTime, 6, false);
        this.strGuid = _is.readString(7, false);
        this.strDeviceName = _is.readString(8, false);
        this.strDeviceOEMUrl = _is.readString(9, false);
        this.strDeviceOEM = _is.readString(10, false);
        this.strDeviceType = _is.readString(11, false);
        this.strDeviceSerial = _is.readString(12, false);
        this.strDeviceId = _is.readString(13, false);
        this.strDeviceMark = _is.readString(14, false);
        this.strProductID = _is.readString(15, false);
        this.strDSN = _is.readString(16, false);
        this.strDeviceOEMToken = _is.readString(17, false);
        this.strDeviceExtra = _is.readString(18, false);
        this.strDeviceBusinessExtra = _is.readString(19, false);
        this.strDeviceConfigInfo = _is.readString(20, false);
    }
}
