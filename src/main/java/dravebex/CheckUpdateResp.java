/*
 * Holds the reply to an update check as a JCE struct, with a result at tag 0 and package info at
 * tag 1. writeTo and readFrom must use the same tag for each field, or a written struct reads back
 * into the wrong fields. display and displaySimple print the two fields in that same order for
 * logging.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 检查更新回包
 */
public final class CheckUpdateResp extends JceStruct implements Cloneable {

    /**
     * writeTo writes this at tag 0 with no null check, and readFrom reads it as required, so every
     * response is expected to carry a result.
     */
    public DravebexResult result = null;
    /** 最新的软件包信息 */
    public ApkInfo apkInfo = null;

    public CheckUpdateResp() {
    }

    public CheckUpdateResp(DravebexResult result, ApkInfo apkInfo) {
        this.result = result;
        this.apkInfo = apkInfo;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies fields shallowly, so the clone shares the same result and
            // apkInfo objects with this instance.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    public ApkInfo getApkInfo() {
        return this.apkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CheckUpdateResp)) {
            return false;
        }
        CheckUpdateResp t = (CheckUpdateResp) o;
        // Both fields must match through JceUtil.equals for two responses to count as equal.
        return (JceUtil.equals(this.result, t.result) && JceUtil.equals(this.apkInfo, t.apkInfo));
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
        _os.write(this.result, 0);
        // Tag 1 is left out when apkInfo is null, which matches readFrom reading it as optional.
        if (null != this.apkInfo) {
            _os.write(this.apkInfo, 1);
        }
    }

    /**
     * Both caches are static instances shared by every CheckUpdateResp and are passed to the
     * reader as the prototype for the struct type at each tag.
     */
    static DravebexResult cache_result = new DravebexResult();
    static ApkInfo cache_apkInfo = new ApkInfo();

    public void readFrom(JceInputStream _is) {
        this.result = (DravebexResult)_is.read(cache_result, 0, true);
        this.apkInfo = (ApkInfo)_is.read(cache_apkInfo, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.apkInfo, "apkInfo");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // true follows each field except the last, which gets false, marking where a separator
        // goes.
        _ds.displaySimple(this.result, true);
        _ds.displaySimple(this.apkInfo, false);
    }

    public String className() {
        return "dravebex.CheckUpdateResp";
    }

    public String fullClassName() {
        return "dravebex.CheckUpdateResp";
    }

}
