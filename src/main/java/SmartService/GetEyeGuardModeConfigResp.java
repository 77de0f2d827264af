/*
 * Holds the reply to an eye-guard configuration query: a numeric result code, a message and the
 * nested configuration, written as JCE tags 0, 1 and 2 in that order. readFrom reads the same tags
 * back, each as optional, so these tag numbers must stay aligned with whatever produces the reply.
 * equals compares all three fields, and display and displaySimple print them in tag order for
 * logging.
 */
package SmartService;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetEyeGuardModeConfigResp extends JceStruct implements Cloneable {
    public String errMsg = "";
    /**
     * Shared type prototype passed to readFrom so the stream knows to decode tag 2 as an
     * EyeGuardModeConfig.
     */
    static EyeGuardModeConfig cache_eyeGuardModeConfig = new EyeGuardModeConfig();
    public EyeGuardModeConfig eyeGuardModeConfig = null;
    public int retCode = 0;

    public GetEyeGuardModeConfigResp() {
    }

    public GetEyeGuardModeConfigResp(int retCode, String errMsg, EyeGuardModeConfig eyeGuardModeConfig) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.eyeGuardModeConfig = eyeGuardModeConfig;
    }

    public int getRetCode() {
        return this.retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public EyeGuardModeConfig getEyeGuardModeConfig() {
        return this.eyeGuardModeConfig;
    }

    public void setEyeGuardModeConfig(EyeGuardModeConfig eyeGuardModeConfig) {
        this.eyeGuardModeConfig = eyeGuardModeConfig;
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
        if (!(obj instanceof GetEyeGuardModeConfigResp)) {
            return false;
        }
        GetEyeGuardModeConfigResp getEyeGuardModeConfigResp = (GetEyeGuardModeConfigResp) obj;
        // All three fields must match: the int is compared by value and the two object fields
        // through their own equality.
        if (JceUtil.equals(this.retCode, getEyeGuardModeConfigResp.retCode) && JceUtil.equals(this.errMsg, getEyeGuardModeConfigResp.errMsg) && JceUtil.equals(this.eyeGuardModeConfig, getEyeGuardModeConfigResp.eyeGuardModeConfig)) {
            return true;
        }
        return false;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // The result code is always written because an int cannot be null, while errMsg and the
        // config are written only when non-null. For example, a response built with a null config
        // encodes only tags 0 and 1.
        jceOutputStream.write(this.retCode, 0);
        String msg = this.errMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 1);
        }
        EyeGuardModeConfig config = this.eyeGuardModeConfig;
        if (config != null) {
            jceOutputStream.write((JceStruct) config, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The current retCode is passed as the fallback, so a stream without tag 0 leaves the
        // field as it was, which is 0 on a fresh object.
        this.retCode = jceInputStream.read(this.retCode, 0, false);
        this.errMsg = jceInputStream.readString(1, false);
        this.eyeGuardModeConfig = (EyeGuardModeConfig) jceInputStream.read((JceStruct) cache_eyeGuardModeConfig, 2, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.retCode, "retCode");
        jceDisplayer.display(this.errMsg, "errMsg");
        jceDisplayer.display((JceStruct) this.eyeGuardModeConfig, "eyeGuardModeConfig");
    }

    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // true appends a separator after retCode and errMsg; the last field passes false so the
        // line ends without one.
        jceDisplayer.displaySimple(this.retCode, true);
        jceDisplayer.displaySimple(this.errMsg, true);
        jceDisplayer.displaySimple((JceStruct) this.eyeGuardModeConfig, false);
    }

    public String className() {
        return "SmartService.GetEyeGuardModeConfigResp";
    }

    public String fullClassName() {
        return "SmartService.GetEyeGuardModeConfigResp";
    }
}
