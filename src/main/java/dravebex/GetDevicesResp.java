/*
 * Holds a reply made of a DravebexResult and an optional list of DeviceInfo entries, and converts
 * it to and from the JCE tagged format. writeTo puts result at tag 0 and devices at tag 1, and
 * readFrom reads the same tags back, so the two methods must keep the same tag numbers. readFrom
 * uses the static prototype objects to know which types to decode, and every instance shares these
 * prototypes.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetDevicesResp extends JceStruct implements Cloneable {

    static DravebexResult cache_result = new DravebexResult();
    /**
     * Gets one DeviceInfo from the static block below, so readFrom can see the list's element
     * type.
     */
    static ArrayList<DeviceInfo> cache_devices = new ArrayList<DeviceInfo>();

    static {
        DeviceInfo device = new DeviceInfo();
        cache_devices.add(device);
    }

    public DravebexResult result = null;
    public ArrayList<DeviceInfo> devices = null;

    public GetDevicesResp() {
    }

    public GetDevicesResp(DravebexResult result, ArrayList<DeviceInfo> devices) {
        this.result = result;
        this.devices = devices;
    }

    public DravebexResult getResult() {
        return result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    public ArrayList<DeviceInfo> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<DeviceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GetDevicesResp))
            return false;
        GetDevicesResp t = (GetDevicesResp) obj;
        // A null obj fails the instanceof test and gives false; otherwise both fields must match
        // under JceUtil.equals.
        return (JceUtil.equals(result, t.result) && JceUtil.equals(devices, t.devices));
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so all instances share one hash
            // value.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares result and the devices list
            // with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // result is written with no null check, while devices is skipped when null; readFrom reads
        // tag 0 as required and tag 1 as optional.
        _os.write(result, 0);
        if (null != devices) {
            _os.write(devices, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.result = (DravebexResult) _is.read(cache_result, 0, true);
        this.devices = (ArrayList<DeviceInfo>) _is.read(cache_devices, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(result, "result");
        _ds.display(devices, "devices");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(result, true);
        _ds.displaySimple(devices, false);
    }

    public String className() {
        return "dravebex.GetDevicesResp";
    }

    public String fullClassName() {
        return "dravebex.GetDevicesResp";
    }
}
