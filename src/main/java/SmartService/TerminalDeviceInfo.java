/*
 * Carries the identity of a reporting terminal as four optional strings at tags 0 to 3, written
 * and read in the same tag order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reporting terminal: app key, open id, nickname and QUA.
 */
public final class TerminalDeviceInfo extends JceStruct
{
    public String appkey = "";
    public String openId = "";
    public String nickName = "";
    public String qua = "";

    public TerminalDeviceInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        // There is no primitive field here, so an object whose strings are all null encodes to no
        // fields at all.
        if (null != this.appkey)
        {
            _os.write(this.appkey, 0);
        }
        if (null != this.openId)
        {
            _os.write(this.openId, 1);
        }
        if (null != this.nickName)
        {
            _os.write(this.nickName, 2);
        }
        if (null != this.qua)
        {
            _os.write(this.qua, 3);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.appkey = _is.readString(0, false);
        this.openId = _is.readString(1, false);
        this.nickName = _is.readString(2, false);
        this.qua = _is.readString(3, false);
    }
}
