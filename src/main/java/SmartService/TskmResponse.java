/*
 * Response carrying a return code, an error message, a JSON text blob and a session id at tags 0
 * to 3. Each string is written only when it is non-null, and all four tags are read as optional,
 * so any string may be missing from the stream.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TskmResponse extends JceStruct {

    public int retCode = 0;
    public String errMsg = "";
    public String strJsonBlobInfo = "";
    public String sessionId = "";

    public TskmResponse() {

    }

    public TskmResponse(int retCode, String errMsg, String strJsonBlobInfo, String sessionId) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strJsonBlobInfo = strJsonBlobInfo;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os) {
        // The tag numbers here must match those in readFrom, and the JSON blob travels as a plain
        // string that this class never parses.
        _os.write(this.retCode, 0);
        if (null != this.errMsg) {
            _os.write(this.errMsg, 1);
        }
        if (null != this.strJsonBlobInfo) {
            _os.write(this.strJsonBlobInfo, 2);
        }
        if (null != this.sessionId) {
            _os.write(this.sessionId, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.strJsonBlobInfo = _is.readString(2, false);
        this.sessionId = _is.readString(3, false);
    }

}
