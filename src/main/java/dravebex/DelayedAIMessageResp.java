/*
 * Carries only the result of a delayed AI message request, as a JCE struct with one field at tag
 * 0. writeTo always writes that field, readFrom reads it as required, and the display methods
 * print it under the name "result".
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 延迟AI消息回包
 */
public final class DelayedAIMessageResp extends JceStruct implements Cloneable {

    public DravebexResult result = null;

    public DelayedAIMessageResp() {
    }

    public DelayedAIMessageResp(DravebexResult result) {
        this.result = result;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy, so the clone and the original share one result object.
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

    public boolean equals(Object o) {
        if (!(o instanceof DelayedAIMessageResp)) {
            return false;
        }
        DelayedAIMessageResp t = (DelayedAIMessageResp) o;
        return (JceUtil.equals(this.result, t.result));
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
        // Written at tag 0 with no null check, to match the required read in readFrom.
        _os.write(this.result, 0);
    }

    /**
     * Static prototype shared by all instances and passed to the reader for the struct type at tag
     * 0.
     */
    static DravebexResult cache_result = new DravebexResult();

    public void readFrom(JceInputStream _is) {
        this.result = (DravebexResult)_is.read(cache_result, 0, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // false because result is the only field, so no separator follows it.
        _ds.displaySimple(this.result, false);
    }

    public String className() {
        return "dravebex.DelayedAIMessageResp";
    }

    public String fullClassName() {
        return "dravebex.DelayedAIMessageResp";
    }

}
