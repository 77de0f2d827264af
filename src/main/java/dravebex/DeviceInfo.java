/*
 * Describes one device as a JCE struct of seven fields. The product ID, global ID and device type
 * strings sit at tags 0 to 2, the register and binding times at tags 3 and 4, a state code at tag
 * 5 and the last active time at tag 6. writeTo writes every field with no null checks, and
 * readFrom requires tags 0 to 5, leaving only tag 6 optional. Any change to a tag has to be made
 * in writeTo, readFrom and the display methods together so they stay aligned.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 设备信息
 */
public final class DeviceInfo extends JceStruct implements Cloneable {

    static int cache_deviceState;

    /** 产品ID */
    public String productId = "";
    /** 设备全球唯一ID */
    public String guid = "";
    /** 设备类型 */
    public String deviceType = "";
    /** 本设备注册时间 */
    public long registerTime = 0L;
    /** 本设备绑定时间 */
    public long bindingTime = 0L;
    /** 当前设备状态 */
    public int deviceState = 0;
    /** 设备最近通信时间 */
    public long latestActiveTime = 0L;

    public DeviceInfo() {
    }

    public DeviceInfo(String productId, String guid, String deviceType, long registerTime, long bindingTime, int deviceState, long latestActiveTime) {
        this.productId = productId;
        this.guid = guid;
        this.deviceType = deviceType;
        this.registerTime = registerTime;
        this.bindingTime = bindingTime;
        this.deviceState = deviceState;
        this.latestActiveTime = latestActiveTime;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy; every field is a String or a primitive, so the clone shares no mutable
            // state with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public long getRegisterTime() {
        return this.registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public long getBindingTime() {
        return this.bindingTime;
    }

    public void setBindingTime(long bindingTime) {
        this.bindingTime = bindingTime;
    }

    public int getDeviceState() {
        return this.deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public long getLatestActiveTime() {
        return this.latestActiveTime;
    }

    public void setLatestActiveTime(long latestActiveTime) {
        this.latestActiveTime = latestActiveTime;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo t = (DeviceInfo) o;
        // All seven fields must match for two devices to be equal, with the longs and the int
        // compared by value.
        return (JceUtil.equals(this.productId, t.productId)
                && JceUtil.equals(this.guid, t.guid)
                && JceUtil.equals(this.deviceType, t.deviceType)
                && JceUtil.equals(this.registerTime, t.registerTime)
                && JceUtil.equals(this.bindingTime, t.bindingTime)
                && JceUtil.equals(this.deviceState, t.deviceState)
                && JceUtil.equals(this.latestActiveTime, t.latestActiveTime));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void writeTo(JceOutputStream _os) {
        // Every field is written with no null check; the string fields default to "", so a
        // DeviceInfo built with the no-argument constructor has a value for each tag.
        _os.write(this.productId, 0);
        _os.write(this.guid, 1);
        _os.write(this.deviceType, 2);
        _os.write(this.registerTime, 3);
        _os.write(this.bindingTime, 4);
        _os.write(this.deviceState, 5);
        _os.write(this.latestActiveTime, 6);
    }

    public void readFrom(JceInputStream _is) {
        // Tags 0 to 5 are read with required set to true, so a stream missing any of them cannot
        // decode into this type.
        this.productId = _is.readString(0, true);
        this.guid = _is.readString(1, true);
        this.deviceType = _is.readString(2, true);
        // Passing the current field value picks the long overload of read, and the int overload
        // for deviceState below.
        this.registerTime = _is.read(this.registerTime, 3, true);
        this.bindingTime = _is.read(this.bindingTime, 4, true);
        this.deviceState = _is.read(this.deviceState, 5, true);
        // This is the only optional tag, and latestActiveTime keeps its current value when tag 6
        // is absent.
        this.latestActiveTime = _is.read(this.latestActiveTime, 6, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.productId, "productId");
        _ds.display(this.guid, "guid");
        _ds.display(this.deviceType, "deviceType");
        _ds.display(this.registerTime, "registerTime");
        _ds.display(this.bindingTime, "bindingTime");
        _ds.display(this.deviceState, "deviceState");
        _ds.display(this.latestActiveTime, "latestActiveTime");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.productId, true);
        _ds.displaySimple(this.guid, true);
        _ds.displaySimple(this.deviceType, true);
        _ds.displaySimple(this.registerTime, true);
        _ds.displaySimple(this.bindingTime, true);
        _ds.displaySimple(this.deviceState, true);
        // Only the last field gets false, so no separator follows latestActiveTime.
        _ds.displaySimple(this.latestActiveTime, false);
    }

    public String className() {
        return "dravebex.DeviceInfo";
    }

    public String fullClassName() {
        return "dravebex.DeviceInfo";
    }

}
