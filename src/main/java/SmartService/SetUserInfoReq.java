/*
 * Encodes and decodes a profile update for an account, with a nested UserInfo struct at tag 3 next
 * to the account type, app id and id.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sets the profile of an account (setUserInfo).
 */
public final class SetUserInfoReq extends JceStruct
{
    public int eAcctType = 0;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public UserInfo userInfo = null;

    public SetUserInfoReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.eAcctType, 0);
        if (null != this.strAcctAppId)
        {
            _os.write(this.strAcctAppId, 1);
        }
        if (null != this.strAcctId)
        {
            _os.write(this.strAcctId, 2);
        }
        // A null userInfo leaves tag 3 out entirely.
        if (null != this.userInfo)
        {
            _os.write(this.userInfo, 3);
        }
    }

    /**
     * Shared prototype passed to the reader to mark tag 3 as a UserInfo; one instance serves every
     * readFrom call.
     */
    static UserInfo cache_userInfo = new UserInfo();

    public void readFrom(JceInputStream _is)
    {
        this.eAcctType = _is.read(this.eAcctType, 0, false);
        this.strAcctAppId = _is.readString(1, false);
        this.strAcctId = _is.readString(2, false);
        this.userInfo = (UserInfo) _is.read(cache_userInfo, 3, false);
    }
}
