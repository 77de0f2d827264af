/*
 * Reply to a device-relation add: retCode, errMsg, friend type and session id at tags 0 to 3. Ints
 * are always written, null strings are skipped, and all tags are read as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AddDeviceRelationResp extends JceStruct
{
    static int cache_eAddFriendType;

    public int retCode = 0;
    public String errMsg = "";
    /**
     * Defaults to 0, while AddDeviceRelationReq starts its field of the same name at 2.
     */
    public int eAddFriendType = 0;
    /**
     * sessionId is at tag 3 here rather than 200 as in the account messages, so the two layouts
     * are not interchangeable.
     */
    public String sessionId = "";
    public AddDeviceRelationResp()
    {
    }

    public AddDeviceRelationResp(int retCode,
                                 String errMsg,
                                 int eAddFriendType,
                                 String sessionId)
    {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.eAddFriendType = eAddFriendType;
        this.sessionId = sessionId;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.retCode, 0);
        if (null != this.errMsg)
        {
            _os.write(this.errMsg, 1);
        }
        _os.write(this.eAddFriendType, 2);
        if (null != this.sessionId)
        {
            _os.write(this.sessionId, 3);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.eAddFriendType = _is.read(this.eAddFriendType, 2, false);
        this.sessionId = _is.readString(3, false);
    }
}
