/*
 * Account request that nests an account info struct and a device info struct alongside a login
 * type, a JSON text blob and a session id. Every field is optional: writeTo emits only non-null
 * fields, and readFrom decodes the nested structs by passing the static cache instances as type
 * samples. Tags run 0 to 3, then jump to 200 for sessionId.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AcctRequest extends JceStruct
{
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;

    public String strLoginType = "";
    public String strJsonBlobInfo = "";
    public String sessionId = "";

    public AcctRequest()
    {
    }

    public AcctRequest(AIAccountBaseInfo sAccountBaseInfo,
                       AIDeviceBaseInfo sDeviceBaseInfo,
                       String strLoginType,
                       String strJsonBlobInfo,
                       String sessionId)
    {
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.sDeviceBaseInfo = sDeviceBaseInfo;
        this.strLoginType = strLoginType;
        this.strJsonBlobInfo = strJsonBlobInfo;
        this.sessionId = sessionId;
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
        if (null != this.strLoginType)
        {
            _os.write(this.strLoginType, 2);
        }
        if (null != this.strJsonBlobInfo)
        {
            _os.write(this.strJsonBlobInfo, 3);
        }
        if (null != this.sessionId)
        {
            // sessionId sits at tag 200, not 4; AcctResponse uses the same tag, and readFrom here
            // must read that tag too.
            _os.write(this.sessionId, 200);
        }
    }

    /**
     * Shared prototypes that tell _is.read which struct type to decode at tags 0 and 1.
     */
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo cache_sDeviceBaseInfo = new AIDeviceBaseInfo();

    public void readFrom(JceInputStream _is)
    {
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(cache_sDeviceBaseInfo, 1, false);
        this.strLoginType = _is.readString(2, false);
        this.strJsonBlobInfo = _is.readString(3, false);
        this.sessionId = _is.readString(200, false);
    }
}
