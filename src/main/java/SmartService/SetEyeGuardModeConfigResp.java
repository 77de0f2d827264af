/*
 * Holds the result of setting the eye-guard mode configuration: a numeric return code at tag 0 and
 * an error message at tag 1. writeTo and readFrom must agree on these tags, and the remaining
 * methods support comparison, shallow copying and debug output.
 */
package SmartService;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

// 设置护眼模式配置接口

public final class SetEyeGuardModeConfigResp extends JceStruct implements Cloneable {

    public int retCode = 0;
    public String errMsg = "";

    public SetEyeGuardModeConfigResp() {

    }

    public SetEyeGuardModeConfigResp(int retCode, String errMsg) {
        this.retCode = retCode;
        this.errMsg = errMsg;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SetEyeGuardModeConfigResp)) {
            return false;
        }
        SetEyeGuardModeConfigResp other = (SetEyeGuardModeConfigResp) o;
        // retCode and errMsg must both match for two responses to be equal.
        return (JceUtil.equals(this.retCode, other.retCode) && JceUtil
                .equals(this.errMsg, other.errMsg));
    }

    public int hashCode() {
        // As in the request class, this logs a stack trace on each call and returns the constant
        // 0.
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
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // retCode is always written, even when 0, while errMsg is skipped if null; for example,
        // retCode 5 with a null errMsg writes only tag 0.
        _os.write(this.retCode, 0);
        if (null != this.errMsg) {
            _os.write(this.errMsg, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Passing the current retCode as the fallback keeps it unchanged when the optional tag 0
        // is absent.
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.retCode, "retCode");
        _ds.display(this.errMsg, "errMsg");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.retCode, true);
        _ds.displaySimple(this.errMsg, false);
    }

    public String className() {
        return "SmartService.SetEyeGuardModeConfigResp";
    }

    public String fullClassName() {
        return "SmartService.SetEyeGuardModeConfigResp";
    }

}
