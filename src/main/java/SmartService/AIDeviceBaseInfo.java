/*
 * Converts the four device credentials to and from JCE tags 0 to 3. All four fields are strings,
 * so writeTo skips any that is null, and readFrom treats every tag as optional. An object with
 * only strGuid set therefore encodes just tag 0.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device part of a request: guid, app key, app access token and serial number on tags 0 to 3.
 */
public final class AIDeviceBaseInfo extends JceStruct
{
    public String strGuid = "";
    public String strAppKey = "";
    public String strAppAccessToken = "";
    public String strDeviceSerialNum = "";

    public AIDeviceBaseInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.strGuid)
        {
            _os.write(this.strGuid, 0);
        }
        if (null != this.strAppKey)
        {
            _os.write(this.strAppKey, 1);
        }
        if (null != this.strAppAccessToken)
        {
            _os.write(this.strAppAccessToken, 2);
        }
        if (null != this.strDeviceSerialNum)
        {
            _os.write(this.strDeviceSerialNum, 3);
        }
    }

    /**
     * Tags are read in the same ascending order that writeTo emits them. A new field would take
     * tag 4 in both methods.
     */
    public void readFrom(JceInputStream _is)
    {
        this.strGuid = _is.readString(0, false);
        this.strAppKey = _is.readString(1, false);
        this.strAppAccessToken = _is.readString(2, false);
        this.strDeviceSerialNum = _is.readString(3, false);
    }
}
