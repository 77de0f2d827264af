/*
 * Pairs a BoundItem with an AIDeviceInfo and moves them through JCE as nested structs. writeTo
 * skips whichever one is null. readFrom decodes each tag using a static template of the matching
 * type.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One entry of DeviceInfoRsp: the binding at tag 0 and the device record at tag 1, either may be
 * absent.
 */
public final class DeviceInfo extends JceStruct
{
    public BoundItem bindInfo = null;
    public AIDeviceInfo deviceExtra = null;

    public DeviceInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.bindInfo)
        {
            _os.write(this.bindInfo, 0);
        }
        if (null != this.deviceExtra)
        {
            _os.write(this.deviceExtra, 1);
        }
    }

    /**
     * Both templates are static, so every DeviceInfo shares them. They serve only as type
     * templates for the two reads.
     */
    static BoundItem cache_bindInfo = new BoundItem();
    static AIDeviceInfo cache_deviceExtra = new AIDeviceInfo();

    public void readFrom(JceInputStream _is)
    {
        this.bindInfo = (BoundItem) _is.read(cache_bindInfo, 0, false);
        this.deviceExtra = (AIDeviceInfo) _is.read(cache_deviceExtra, 1, false);
    }
}
