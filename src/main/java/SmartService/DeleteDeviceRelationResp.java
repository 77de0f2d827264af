/*
 * Reply to a device-relation delete, laid out like AddDeviceRelationResp: retCode, errMsg, delete
 * type and session id at tags 0 to 3. Ints are always written, null strings are skipped, and
 * readFrom treats every tag as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DeleteDeviceRelationResp extends JceStruct
{
    static int cache_eDeleteFriendType;

    public int retCode = 0;
    public String errMsg = "";
    public int eDeleteFriendType = 0;
    public String sessionId = "";

    public DeleteDeviceRelationResp()
    {
    }

    public DeleteDeviceRelationResp(int retCode,
                                    String errMsg,
                                    int eDeleteFriendType,
                                    String sessionId)
    {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.eDeleteFriendType = eDeleteFriendType;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.retCode, 0);
        if (null != this.errMsg)
        {
            _os.write(this.errMsg, 1);
        }
        _os.write(this.eDeleteFriendType, 2);
        if (null != this.sessionId)
        {
            _os.write(this.sessionId, 3);
        }
    }

    /**
     * Missing int tags keep their current values, so a new instance decoded from a stream without
     * tags 0 and 2 ends with retCode and eDeleteFriendType both 0.
     */
    public void readFrom(JceInputStream _is)
    {
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.eDeleteFriendType = _is.read(this.eDeleteFriendType, 2, false);
        this.sessionId = _is.readString(3, false);
    }

}
