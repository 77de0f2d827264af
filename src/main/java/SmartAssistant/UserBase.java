/*
 * Converts a client identity record to and from the tagged JCE format. writeTo sends each non-null
 * field out under tags 0 to 5 in field order. readFrom takes the same tags back in the same order,
 * so the two methods must change together.
 */
package SmartAssistant;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Client identity handed across processes as raw bytes: GUID, QUA2, channels, IMEI and LC.
 */
public final class UserBase extends JceStruct
{
    /**
     * Unlike the strings, this starts null, so writeTo leaves tag 0 out until a caller sets the
     * GUID bytes.
     */
    public byte[] sGUID = null;
    public String sQUA2 = "";
    public String sChannel = "";
    public String sFirstChannel = "";
    public String sIMEI = "";
    public String sLC = "";

    public UserBase()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sGUID)
        {
            _os.write(this.sGUID, 0);
        }
        if (null != this.sQUA2)
        {
            _os.write(this.sQUA2, 1);
        }
        if (null != this.sChannel)
        {
            _os.write(this.sChannel, 2);
        }
        if (null != this.sFirstChannel)
        {
            _os.write(this.sFirstChannel, 3);
        }
        if (null != this.sIMEI)
        {
            _os.write(this.sIMEI, 4);
        }
        if (null != this.sLC)
        {
            _os.write(this.sLC, 5);
        }
    }

    static byte[] cache_sGUID = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        this.sGUID = (byte[]) _is.read(cache_sGUID, 0, false);
        this.sQUA2 = _is.readString(1, false);
        this.sChannel = _is.readString(2, false);
        this.sFirstChannel = _is.readString(3, false);
        this.sIMEI = _is.readString(4, false);
        this.sLC = _is.readString(5, false);
    }
}
