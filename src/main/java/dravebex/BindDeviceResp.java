/*
 * Carries a bind-device response: a mandatory result under tag 0 and an optional device record
 * under tag 1. writeTo and readFrom agree on which tag may be missing. The static cache instances
 * serve as decode templates for those two tags.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BindDeviceResp extends JceStruct implements Cloneable {
    /**
     * These are prototype objects passed to the input stream so it knows which struct type to
     * decode. They are created once in the static block.
     */
    static DeviceInfo cache_device;
    static DravebexResult cache_result;
    public DeviceInfo device = null;
    public DravebexResult result = null;

    static {
        cache_result = new DravebexResult();
        cache_device = new DeviceInfo();
    }

    public BindDeviceResp() {
    }

    public BindDeviceResp(DravebexResult result, DeviceInfo device) {
        this.result = result;
        this.device = device;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult dravebexResult) {
        this.result = dravebexResult;
    }

    public DeviceInfo getDevice() {
        return this.device;
    }

    public void setDevice(DeviceInfo deviceInfo) {
        this.device = deviceInfo;
    }

    public boolean equals(Object o) {
        if (!(o instanceof BindDeviceResp)) {
            return false;
        }
        BindDeviceResp other = (BindDeviceResp) o;
        if (!JceUtil.equals(this.result, other.result) || !JceUtil.equals(this.device, other.device)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The copy is shallow, so result and device are shared with the original object.
     */
    public Object clone() {
        try {
            return (BindDeviceResp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * result is always written. device is written only when it is present, which matches readFrom
     * treating tag 1 as optional.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
        if (this.device != null) {
            _os.write(this.device, 1);
        }
    }

    /**
     * A missing tag 0 is rejected because it is required. tag 1 is read as optional, so device can
     * come back unset when the sender left it out.
     */
    public void readFrom(JceInputStream _is) {
        this.result = (DravebexResult) _is.read(cache_result, 0, true);
        this.device = (DeviceInfo) _is.read(cache_device, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.device, "device");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.result, true);
        _ds.displaySimple(this.device, false);
    }

    public String className() {
        return "dravebex.BindDeviceResp";
    }

    public String fullClassName() {
        return "dravebex.BindDeviceResp";
    }
}
