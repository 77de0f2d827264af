/*
 * Holds four strings (text, speakText, scene and action) and converts them to and from the JCE
 * tagged format at tags 0 to 3. ReportCeReq embeds one of these at its tag 4 and decodes it with a
 * static ReportAIResp prototype. All four fields are optional: writeTo leaves out null fields and
 * readFrom reads every tag as not required.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReportAIResp extends JceStruct implements Cloneable {

    /**
     * Defaults are empty strings, so a freshly built instance writes all four tags.
     */
    public String text = "";
    public String speakText = "";
    public String scene = "";
    public String action = "";

    public ReportAIResp() {
    }

    public ReportAIResp(String text, String speakText, String scene, String action) {
        this.text = text;
        this.speakText = speakText;
        this.scene = scene;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportAIResp))
            return false;
        ReportAIResp t = (ReportAIResp) obj;
        // instanceof turns away null and other types; then the four strings are compared in
        // declaration order with JceUtil.equals.
        return (JceUtil.equals(text, t.text) && JceUtil.equals(speakText, t.speakText) && JceUtil.equals(scene, t.scene)
                && JceUtil.equals(action, t.action));
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so all instances hash to one value.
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
            // Shallow copy from Object.clone; only immutable Strings are shared.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Null fields are skipped one by one, so any mix of present and absent tags can be
        // written.
        if (null != text) {
            _os.write(text, 0);
        }
        if (null != speakText) {
            _os.write(speakText, 1);
        }
        if (null != scene) {
            _os.write(scene, 2);
        }
        if (null != action) {
            _os.write(action, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All four tags are read with the required flag false, matching the optional writes above.
        this.text = _is.readString(0, false);
        this.speakText = _is.readString(1, false);
        this.scene = _is.readString(2, false);
        this.action = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(text, "text");
        _ds.display(speakText, "speakText");
        _ds.display(scene, "scene");
        _ds.display(action, "action");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for each field except action, the last.
        _ds.displaySimple(text, true);
        _ds.displaySimple(speakText, true);
        _ds.displaySimple(scene, true);
        _ds.displaySimple(action, false);
    }

    public String className() {
        return "dravebex.ReportAIResp";
    }

    public String fullClassName() {
        return "dravebex.ReportAIResp";
    }
}
