package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Holds a reply with a DravebexResult and a long ceId, and converts it to and from the JCE tagged
 * format at tags 0 and 1. writeTo writes both fields every time. readFrom reads result as
 * required, using the shared static prototype for its type, and reads ceId as optional.
 */
public final class ReportCeResp extends JceStruct implements Cloneable {

    /**
     * One prototype for every instance; readFrom passes it to the stream so it knows to decode a
     * DravebexResult at tag 0.
     */
    static DravebexResult cache_result = new DravebexResult();

    public DravebexResult result = null;
    public long ceId = 0;

    public ReportCeResp() {
    }

    public ReportCeResp(DravebexResult result, long ceId) {
        this.result = result;
        this.ceId = ceId;
    }

    public DravebexResult getResult() {
        return result;
    }

    public void setResult(DravebexResult result) {
        this.result = result;
    }

    public long getCeId() {
        return ceId;
    }

    public void setCeId(long ceId) {
        this.ceId = ceId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportCeResp))
            return false;
        ReportCeResp t = (ReportCeResp) obj;
        // A null obj fails instanceof; result and the primitive ceId are both compared with
        // JceUtil.equals.
        return (JceUtil.equals(result, t.result) && JceUtil.equals(ceId, t.ceId));
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0.
        try {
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
            // Shallow copy, so the clone shares the same result object.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Neither field has a null check: result is an object reference written as is, and ceId is
        // a primitive.
        _os.write(result, 0);
        _os.write(ceId, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.result = (DravebexResult) _is.read(cache_result, 0, true);
        // Passing the current ceId selects the long read overload; tag 1 is optional, unlike tag
        // 0.
        this.ceId = _is.read(ceId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(result, "result");
        _ds.display(ceId, "ceId");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(result, true);
        _ds.displaySimple(ceId, false);
    }

    public String className() {
        return "dravebex.ReportCeResp";
    }

    public String fullClassName() {
        return "dravebex.ReportCeResp";
    }
}
