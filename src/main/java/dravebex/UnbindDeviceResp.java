/*
 * Returns the outcome of an unbind request in Jce form, as a result struct at tag 0 and a device
 * info struct at tag 1. Both tags are written every time and read as required. Static prototypes
 * tell the decoder which struct type each tag holds.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceUtil;

public final class UnbindDeviceResp extends com.qq.taf.jce.JceStruct
    implements Cloneable
{

    public UnbindDeviceResp()
    {
        result = null;
        device = null;
    }

    /**
     * Both structs are stored by reference, so later changes to the arguments are visible here.
     */
    public UnbindDeviceResp(DravebexResult result, DeviceInfo device)
    {
        this.result = null;
        this.device = null;
        this.result = result;
        this.device = device;
    }

    public DravebexResult getResult()
    {
        return result;
    }

    public void setResult(DravebexResult result)
    {
        this.result = result;
    }

    public DeviceInfo getDevice()
    {
        return device;
    }

    public void setDevice(DeviceInfo device)
    {
        this.device = device;
    }

    /**
     * Equal only when both the result and the device compare equal through JceUtil.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof UnbindDeviceResp))
            return false;
        UnbindDeviceResp other = (UnbindDeviceResp)obj;
        return JceUtil.equals(result, other.result) && JceUtil.equals(device, other.device);
    }

    /**
     * Always 0, with a printed stack trace on each call, so hash-based collections put every
     * instance in one bucket.
     */
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException e) { }
        return obj;
    }

    public void writeTo(JceOutputStream stream)
    {
        stream.write(result, 0);
        stream.write(device, 1);
    }

    /**
     * These prototypes tell stream.read to decode tag 0 as a DravebexResult and tag 1 as a
     * DeviceInfo.
     */
    static DravebexResult cache_result = new DravebexResult();
    static DeviceInfo cache_device = new DeviceInfo();

    /**
     * Both tags are required, so a response lacking either the result or the device fails to
     * decode instead of leaving a field null.
     */
    public void readFrom(JceInputStream stream)
    {
        result = (DravebexResult)stream.read(cache_result, 0, true);
        device = (DeviceInfo)stream.read(cache_device, 1, true);
    }

    public void display(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.display(result, "result");
        displayer.display(device, "device");
    }

    /**
     * device is the last value and passes false, so no separator follows it.
     */
    public void displaySimple(StringBuilder builder, int i)
    {
        JceDisplayer displayer = new JceDisplayer(builder, i);
        displayer.displaySimple(result, true);
        displayer.displaySimple(device, false);
    }

    public String className()
    {
        return "dravebex.UnbindDeviceResp";
    }

    public String fullClassName()
    {
        return "dravebex.UnbindDeviceResp";
    }

    public DravebexResult result;
    public DeviceInfo device;
}
