/*
 * Encodes and decodes a small profile struct, the nested member that SetUserInfoReq writes at tag
 * 3.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Profile of an account: nickname and head image URL.
 */
public final class UserInfo extends JceStruct
{
    public String strNickName = "";
    public String strHeadImageURL = "";

    public UserInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        // Both fields are optional on the wire: a null string is left out, and an absent tag on
        // read does not throw.
        if (null != this.strNickName)
        {
            _os.write(this.strNickName, 0);
        }
        if (null != this.strHeadImageURL)
        {
            _os.write(this.strHeadImageURL, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.strNickName = _is.readString(0, false);
        this.strHeadImageURL = _is.readString(1, false);
    }
}
