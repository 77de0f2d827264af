/*
 * Carries one nested device-relation record as the request for eye-guard mode settings, encoded in
 * the JCE tagged binary format. writeTo and readFrom both use tag 0 for the record, so a peer must
 * place it under that tag. display and displaySimple render the same field for logging.
 */
package SmartService;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetEyeGuardModeConfigReq extends JceStruct implements Cloneable {
    public DeviceRelationBaseInfo deviceRelationBaseInfo = null;
    /**
     * Shared prototype passed to the stream in readFrom so it knows which struct type to decode
     * under tag 0.
     */
    static DeviceRelationBaseInfo cache_deviceRelationBaseInfo = new DeviceRelationBaseInfo();

    public GetEyeGuardModeConfigReq() {
    }

    public GetEyeGuardModeConfigReq(DeviceRelationBaseInfo deviceRelationBaseInfo) {
        this.deviceRelationBaseInfo = deviceRelationBaseInfo;
    }

    public DeviceRelationBaseInfo getDeviceRelationBaseInfo() {
        return this.deviceRelationBaseInfo;
    }

    public void setDeviceRelationBaseInfo(DeviceRelationBaseInfo deviceRelationBaseInfo) {
        this.deviceRelationBaseInfo = deviceRelationBaseInfo;
    }

    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        sb.append("Need define key first!");
        try {
            throw new Exception(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality rests on the nested record alone, so two requests are equal exactly when their
        // records compare equal.
        return JceUtil.equals(this.deviceRelationBaseInfo, ((GetEyeGuardModeConfigReq) obj).deviceRelationBaseInfo);
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        DeviceRelationBaseInfo baseInfo = this.deviceRelationBaseInfo;
        // A null record is left out of the stream rather than written empty; readFrom treats tag 0
        // as optional, so a missing tag does not fail the read.
        if (baseInfo != null) {
            jceOutputStream.write((JceStruct) baseInfo, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.deviceRelationBaseInfo = (DeviceRelationBaseInfo) jceInputStream.read((JceStruct) cache_deviceRelationBaseInfo, 0, false);
    }

    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display((JceStruct) this.deviceRelationBaseInfo, "deviceRelationBaseInfo");
    }

    public void displaySimple(StringBuilder sb, int i) {
        // false means no separator is appended after this field, since it is the only one printed.
        new JceDisplayer(sb, i).displaySimple((JceStruct) this.deviceRelationBaseInfo, false);
    }

    public String className() {
        return "SmartService.GetEyeGuardModeConfigReq";
    }

    public String fullClassName() {
        return "SmartService.GetEyeGuardModeConfigReq";
    }
}
