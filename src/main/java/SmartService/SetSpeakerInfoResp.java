/*
 * Encodes and decodes the reply to a speaker-info update in the JCE tagged format.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Response carrying retCode, errMsg and sessionId at tags 0, 1 and 2.
 */
public final class SetSpeakerInfoResp extends JceStruct
{
    public int retCode = 0;
    public String errMsg = "";
    public String sessionId = "";

    public SetSpeakerInfoResp()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.retCode, 0);
        if (null != this.errMsg)
        {
            _os.write(this.errMsg, 1);
        }
        if (null != this.sessionId)
        {
            _os.write(this.sessionId, 2);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // Every read is optional, so a reply missing a tag does not throw; for retCode the current
        // value, 0 on a new object, is passed in as the fallback.
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.sessionId = _is.readString(2, false);
    }
}
