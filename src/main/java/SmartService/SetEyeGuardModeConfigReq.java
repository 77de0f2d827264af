/*
 * Carries a request to set the eye-guard mode configuration for a device relationship, encoded as
 * a JCE struct with two nested structs at tags 0 and 1. A caller fills the fields through the
 * constructor or setters, then writeTo serializes them. The receiver rebuilds the object with
 * readFrom, which must use the same tag numbers as writeTo. The static template instances are
 * shared by every readFrom call, while equals, clone and the display methods serve comparison,
 * copying and debug text.
 */
package SmartService;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 设置护眼模式配置酷管理接口

public final class SetEyeGuardModeConfigReq extends JceStruct implements Cloneable {

    public DeviceRelationBaseInfo deviceRelationBaseInfo = null;
    public EyeGuardModeConfig eyeGuardModeConfig = null;

    public SetEyeGuardModeConfigReq() {

    }

    public SetEyeGuardModeConfigReq(DeviceRelationBaseInfo deviceRelationBaseInfo, EyeGuardModeConfig eyeGuardModeConfig) {
        this.deviceRelationBaseInfo = deviceRelationBaseInfo;
        this.eyeGuardModeConfig = eyeGuardModeConfig;
    }

    public DeviceRelationBaseInfo getDeviceRelationBaseInfo() {
        return deviceRelationBaseInfo;
    }

    public void setDeviceRelationBaseInfo(DeviceRelationBaseInfo deviceRelationBaseInfo) {
        this.deviceRelationBaseInfo = deviceRelationBaseInfo;
    }

    public EyeGuardModeConfig getEyeGuardModeConfig() {
        return eyeGuardModeConfig;
    }

    public void setEyeGuardModeConfig(EyeGuardModeConfig eyeGuardModeConfig) {
        this.eyeGuardModeConfig = eyeGuardModeConfig;
    }

    public boolean equals(Object o) {
        // A null argument fails the instanceof test, so it returns false without a separate null
        // check.
        if (!(o instanceof SetEyeGuardModeConfigReq)) {
            return false;
        }
        SetEyeGuardModeConfigReq other = (SetEyeGuardModeConfigReq) o;
        return (JceUtil.equals(this.deviceRelationBaseInfo, other.deviceRelationBaseInfo) && JceUtil
                .equals(this.eyeGuardModeConfig, other.eyeGuardModeConfig));
    }

    public int hashCode() {
        // Prints a stack trace on every call and always returns 0, so every instance gets the same
        // hash code.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same nested struct
            // objects as the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // Null fields are left out of the stream entirely, so a request with both fields null
        // writes nothing.
        if (null != this.deviceRelationBaseInfo) {
            _os.write(this.deviceRelationBaseInfo, 0);
        }
        if (null != this.eyeGuardModeConfig) {
            _os.write(this.eyeGuardModeConfig, 1);
        }
    }

    /**
     * Shared, never-reassigned instances passed to readFrom as templates for the nested struct
     * types at tags 0 and 1.
     */
    static DeviceRelationBaseInfo cache_deviceRelationBaseInfo = new DeviceRelationBaseInfo();
    static EyeGuardModeConfig cache_eyeGuardModeConfig = new EyeGuardModeConfig();

    public void readFrom(JceInputStream _is) {
        // Both tags are read as optional (false), so a stream missing either one does not fail
        // decoding.
        this.deviceRelationBaseInfo = (DeviceRelationBaseInfo)_is.read(cache_deviceRelationBaseInfo, 0, false);
        this.eyeGuardModeConfig = (EyeGuardModeConfig)_is.read(cache_eyeGuardModeConfig, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.deviceRelationBaseInfo, "deviceRelationBaseInfo");
        _ds.display(this.eyeGuardModeConfig, "eyeGuardModeConfig");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is false only for the last field, which ends the separated list.
        _ds.displaySimple(this.deviceRelationBaseInfo, true);
        _ds.displaySimple(this.eyeGuardModeConfig, false);
    }

    public String className() {
        return "SmartService.SetEyeGuardModeConfigReq";
    }

    public String fullClassName() {
        return "SmartService.SetEyeGuardModeConfigReq";
    }

}
