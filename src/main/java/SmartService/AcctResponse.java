/*
 * Reply to an account request: retCode and errMsg at tags 0 and 1, then login type, JSON blob and
 * session id at tags 2, 3 and 200, the same tags AcctRequest uses for those three fields. retCode
 * is always written; strings are written only when non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AcctResponse extends JceStruct
{
    public int retCode = 0;
    public String errMsg = "";

    public String strLoginType = "";
    public String strJsonBlobInfo = "";
    public String sessionId = "";

    public AcctResponse()
    {
    }

    public AcctResponse(int retCode,
                        String errMsg,
                        String strLoginType,
                        String strJsonBlobInfo,
                        String sessionId)
    {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strLoginType = strLoginType;
        this.strJsonBlobInfo = strJsonBlobInfo;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.retCode, 0);
        if (null != this.errMsg)
        {
            _os.write(this.errMsg, 1);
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
            _os.write(this.sessionId, 200);
        }
    }

    /**
     * Every tag is optional; if tag 0 is missing, retCode keeps its current value, which is 0 on a
     * new instance.
     */
    public void readFrom(JceInputStream _is)
    {
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.strLoginType = _is.readString(2, false);
        this.strJsonBlobInfo = _is.readString(3, false);
        this.sessionId = _is.readString(200, false);
    }
}
