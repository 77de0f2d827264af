/*
 * Encodes and decodes a device update: a nested DeviceInfo at tag 0, a list of KeyValue extras at
 * tag 1 and an int event code at tag 2.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Device update (updateDeviceInfo): the device, its business extras and the event type.
 */
public final class UpdateDeiveInfoReq extends JceStruct
{
    public DeviceInfo deviceInfo = null;
    public ArrayList<KeyValue> businessExtra = null;
    public int event = 0;

    public UpdateDeiveInfoReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.deviceInfo)
        {
            _os.write(this.deviceInfo, 0);
        }
        if (null != this.businessExtra)
        {
            _os.write(this.businessExtra, 1);
        }
        // event is a primitive and is always written, even when deviceInfo and businessExtra are
        // null and left out.
        _os.write(this.event, 2);
    }

    /**
     * Static prototype telling the reader that tag 0 holds a DeviceInfo; it is shared across all
     * readFrom calls.
     */
    static DeviceInfo cache_deviceInfo = new DeviceInfo();
    static ArrayList<KeyValue> cache_businessExtra = new ArrayList<KeyValue>();

    static
    {
        // One sample element tells the reader the element type of tag 1.
        cache_businessExtra.add(new KeyValue());
    }

    public void readFrom(JceInputStream _is)
    {
        this.deviceInfo = (DeviceInfo) _is.read(cache_deviceInfo, 0, false);
        this.businessExtra = (ArrayList<KeyValue>) _is.read(cache_businessExtra, 1, false);
        this.event = _is.read(this.event, 2, false);
    }
}
