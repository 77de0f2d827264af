/*
 * Bundles account and device credentials with a message type into one JCE struct. The two nested
 * structs go out at tags 0 and 1 only when non-null, and eMsgType always goes out at tag 2.
 * readFrom rebuilds the nested structs from static templates of their types.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * General message query (getGeneralMsg); eMsgType is a GeneralMessageType value.
 */
public final class GetGeneralMsgRequest extends JceStruct
{
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public int eMsgType = 0;

    public GetGeneralMsgRequest()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sAccountBaseInfo)
        {
            _os.write(this.sAccountBaseInfo, 0);
        }
        if (null != this.sDeviceBaseInfo)
        {
            _os.write(this.sDeviceBaseInfo, 1);
        }
        _os.write(this.eMsgType, 2);
    }

    /**
     * These static templates are shared by all instances, and read uses them only to choose which
     * type to decode.
     */
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo cache_sDeviceBaseInfo = new AIDeviceBaseInfo();

    public void readFrom(JceInputStream _is)
    {
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(cache_sDeviceBaseInfo, 1, false);
        this.eMsgType = _is.read(this.eMsgType, 2, false);
    }
}
