/*
 * Response to a device-info update with the same layout as SetUserInfoResp: a return code, an
 * error message and a session id at tags 0 to 2.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

// 更新设备信息响应结构
public final class UpdateDeviceInfoRsp extends JceStruct {

    public int retCode = 0;
    public String errMsg = "";
    public String sessionId = "";

    public UpdateDeviceInfoRsp() {

    }

    public UpdateDeviceInfoRsp(int retCode, String errMsg, String sessionId) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.retCode, 0);
        // errMsg is always written because readFrom requires tag 1 in every message.
        _os.write(this.errMsg, 1);
        if (null != this.sessionId) {
            _os.write(this.sessionId, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Only sessionId at tag 2 is optional, and the first two tags must be present.
        this.retCode = _is.read(this.retCode, 0, true);
        this.errMsg = _is.readString(1, true);
        this.sessionId = _is.readString(2, false);
    }

}
