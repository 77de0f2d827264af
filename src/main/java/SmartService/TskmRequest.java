/*
 * Builds the payload for a TSKM access call: two nested structs identify the account and the
 * device, and three strings carry the domain, the intent and a JSON blob. writeTo drops any null
 * member, and readFrom decodes the two structs through static prototype instances before it reads
 * the strings.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * TSKM access request (tskmUniAccess): account and device at tags 0 and 1, then domain, intent
 * and the JSON blob.
 */
public final class TskmRequest extends JceStruct
{
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public String strDomain = "";
    public String strIntent = "";
    public String strJsonBlobInfo = "";

    public TskmRequest()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sAccountBaseInfo)
        {
            _os.write(this.sAccountBaseInfo, 0);
        }
        if (null != this.sDeviceBaseInfo)
        {
            _os.write(this.sDeviceBaseInfo, 1);
        }
        if (null != this.strDomain)
        {
            _os.write(this.strDomain, 2);
        }
        if (null != this.strIntent)
        {
            _os.write(this.strIntent, 3);
        }
        if (null != this.strJsonBlobInfo)
        {
            _os.write(this.strJsonBlobInfo, 4);
        }
    }

    /**
     * Static prototypes shared by every readFrom call; they tell the reader which struct type sits
     * at tags 0 and 1.
     */
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo cache_sDeviceBaseInfo = new AIDeviceBaseInfo();

    public void readFrom(JceInputStream _is)
    {
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(cache_sDeviceBaseInfo, 1, false);
        // The three strings are plain text to this class; any JSON in strJsonBlobInfo is not
        // parsed here.
        this.strDomain = _is.readString(2, false);
        this.strIntent = _is.readString(3, false);
        this.strJsonBlobInfo = _is.readString(4, false);
    }
}
