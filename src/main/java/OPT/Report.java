/*
 * Holds a report record made of a command type, a request sequence string and a result code,
 * encoded as JCE tags 0 to 2. Both constructors and readFrom route values through the setters. Any
 * logic added to a setter therefore also applies to newly built and decoded objects.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/// 上报协议结构
public final class Report extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 2727044478993436286L;
    // cmdtype
    public int eCmdType = 0;
    // 请求序列号
    public String sSeq = "";
    // 上报结果
    public int eReportResult = 0;

    /**
     * Passes the field defaults, 0, "" and 0, back through the setters, which leaves the values
     * unchanged.
     */
    public Report() {
        setECmdType(this.eCmdType);
        setSSeq(this.sSeq);
        setEReportResult(this.eReportResult);
    }

    public Report(int eCmdType, String sSeq, int eReportResult) {
        setECmdType(eCmdType);
        setSSeq(sSeq);
        setEReportResult(eReportResult);
    }

    public int getECmdType() {
        return eCmdType;
    }

    public void setECmdType(int eCmdType) {
        this.eCmdType = eCmdType;
    }

    public String getSSeq() {
        return sSeq;
    }

    public void setSSeq(String sSeq) {
        this.sSeq = sSeq;
    }

    public int getEReportResult() {
        return eReportResult;
    }

    public void setEReportResult(int eReportResult) {
        this.eReportResult = eReportResult;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (!(otherObj instanceof Report)) {
            return false;
        }
        Report t = (Report) otherObj;
        return (
                JceUtil.equals(eCmdType, t.eCmdType)
                        && JceUtil.equals(sSeq, t.sSeq)
                        && JceUtil.equals(eReportResult, t.eReportResult)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint("Assert")
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The two ints are always written and sSeq is skipped when null. These tags must match
        // those read in readFrom.
        _os.write(eCmdType, 0);
        if (null != sSeq) {
            _os.write(sSeq, 1);
        }
        _os.write(eReportResult, 2);
    }

    static int cache_eCmdType;

    static int cache_eReportResult;

    @Override
    public void readFrom(JceInputStream _is) {
        // Each int read passes the current field value as the fallback for an absent tag.
        // readString can yield null for a missing tag 1, which setSSeq then stores.
        setECmdType(_is.read(eCmdType, 0, false));
        setSSeq(_is.readString(1, false));
        setEReportResult(_is.read(eReportResult, 2, false));
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eCmdType, "eCmdType");
        _ds.display(sSeq, "sSeq");
        _ds.display(eReportResult, "eReportResult");
    }

    public String className() {
        return "OPT.Report";
    }

    public String fullClassName() {
        return "OPT.Report";
    }

}
