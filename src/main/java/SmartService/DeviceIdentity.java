/*
 * Holds a two-string client identity and maps it to JCE tags 0 and 1. DeviceInfoReq nests it at
 * tag 2.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Client id and its extra part, interpreted by the request's eIdType.
 */
public final class DeviceIdentity extends JceStruct
{
    public String strId = "";
    public String strIdExtra = "";

    public DeviceIdentity()
    {
    }

    /**
     * Stores both arguments as given, null included. A null argument then makes writeTo omit that
     * tag.
     */
    public DeviceIdentity(String strId, String strIdExtra)
    {
        this.strId = strId;
        this.strIdExtra = strIdExtra;
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.strId)
        {
            _os.write(this.strId, 0);
        }
        if (null != this.strIdExtra)
        {
            _os.write(this.strIdExtra, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.strId = _is.readString(0, false);
        this.strIdExtra = _is.readString(1, false);
    }
}
