/*
 * Response to a device-relationship update with a return code, an error message and a session id
 * at tags 0 to 2, all optional on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UpdateDeviceRelationResp extends JceStruct {

    public int retCode = 0;
    public String errMsg = "";
    public String sessionId = "";

    public UpdateDeviceRelationResp() {

    }

    public UpdateDeviceRelationResp(int retCode, String errMsg, String sessionId) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os) {
        // retCode is always written and null strings are skipped; for example, a default response
        // with sessionId set to null writes only tags 0 and 1.
        _os.write(this.retCode, 0);
        if (null != this.errMsg) {
            _os.write(this.errMsg, 1);
        }
        if (null != this.sessionId) {
            _os.write(this.sessionId, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.sessionId = _is.readString(2, false);
    }

}
