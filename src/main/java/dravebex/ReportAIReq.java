/*
 * Holds four strings (text, aiEnv, asrEngine and ttsEngine) and converts them to and from the JCE
 * tagged format at tags 0 to 3. Every field is optional in both directions: writeTo leaves out
 * each null field and readFrom reads every tag with the required flag false. The tag order in
 * writeTo, readFrom and the two display methods follows the declaration order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportAIReq extends JceStruct implements Cloneable {

    /**
     * All four fields default to empty strings, so a default instance writes every tag.
     */
    public String text = "";
    public String aiEnv = "";
    public String asrEngine = "";
    public String ttsEngine = "";

    public ReportAIReq() {
    }

    public ReportAIReq(String text, String aiEnv, String asrEngine, String ttsEngine) {
        this.text = text;
        this.aiEnv = aiEnv;
        this.asrEngine = asrEngine;
        this.ttsEngine = ttsEngine;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAiEnv() {
        return aiEnv;
    }

    public void setAiEnv(String aiEnv) {
        this.aiEnv = aiEnv;
    }

    public String getAsrEngine() {
        return asrEngine;
    }

    public void setAsrEngine(String asrEngine) {
        this.asrEngine = asrEngine;
    }

    public String getTtsEngine() {
        return ttsEngine;
    }

    public void setTtsEngine(String ttsEngine) {
        this.ttsEngine = ttsEngine;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportAIReq))
            return false;
        ReportAIReq t = (ReportAIReq) obj;
        // A null or foreign obj fails instanceof; otherwise all four strings must match under
        // JceUtil.equals, and the check stops at the first mismatch.
        return (JceUtil.equals(text, t.text) && JceUtil.equals(aiEnv, t.aiEnv) && JceUtil.equals(asrEngine, t.asrEngine)
                && JceUtil.equals(ttsEngine, t.ttsEngine));
    }

    @Override
    public int hashCode() {
        try {
            // Prints a stack trace on every call and returns 0 for every instance.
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
            // Object.clone gives a shallow copy, and the String fields are immutable, so the copy
            // is independent.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Each field is written only when non-null, so a null field leaves its tag out of the
        // encoding.
        if (null != text) {
            _os.write(text, 0);
        }
        if (null != aiEnv) {
            _os.write(aiEnv, 1);
        }
        if (null != asrEngine) {
            _os.write(asrEngine, 2);
        }
        if (null != ttsEngine) {
            _os.write(ttsEngine, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each tag is read with the required flag false, so a stream that lacks a field does not
        // fail on it.
        this.text = _is.readString(0, false);
        this.aiEnv = _is.readString(1, false);
        this.asrEngine = _is.readString(2, false);
        this.ttsEngine = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(text, "text");
        _ds.display(aiEnv, "aiEnv");
        _ds.display(asrEngine, "asrEngine");
        _ds.display(ttsEngine, "ttsEngine");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field but the last, ttsEngine.
        _ds.displaySimple(text, true);
        _ds.displaySimple(aiEnv, true);
        _ds.displaySimple(asrEngine, true);
        _ds.displaySimple(ttsEngine, false);
    }

    public String className() {
        return "dravebex.ReportAIReq";
    }

    public String fullClassName() {
        return "dravebex.ReportAIReq";
    }
}
