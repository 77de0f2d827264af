/*
 * Encodes a device-list query as two ints at tags 0 and 1, always written, plus an optional nested
 * DeviceIdentity at tag 2. It decodes them in the same order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device list query (getDeviceInfoList) by query type, id type and client identity.
 */
public final class DeviceInfoReq extends JceStruct
{
    public int queryType = 0;
    public int eIdType = 0;
    public DeviceIdentity devIdentity = null;

    public DeviceInfoReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.queryType, 0);
        _os.write(this.eIdType, 1);
        if (null != this.devIdentity)
        {
            _os.write(this.devIdentity, 2);
        }
    }

    /**
     * Shared static template that tells read to build a DeviceIdentity for tag 2.
     */
    static DeviceIdentity cache_devIdentity = new DeviceIdentity();

    public void readFrom(JceInputStream _is)
    {
        this.queryType = _is.read(this.queryType, 0, false);
        this.eIdType = _is.read(this.eIdType, 1, false);
        this.devIdentity = (DeviceIdentity) _is.read(cache_devIdentity, 2, false);
    }
}
