/*
 * Holds one delayed AI message as a JCE struct: scene and action strings, a numeric data version,
 * a summary, and a JSON payload, at tags 0 to 4. writeTo skips any string field that is null, and
 * readFrom reads every tag as optional, so no single field is mandatory on the wire. The tags in
 * writeTo and readFrom must stay aligned, since changing one side alone shifts fields on decode.
 * The display methods print the fields in the same tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 延迟AI消息
 */
public final class DelayedAIMessage extends JceStruct implements Cloneable {

    /**
     * Defaults to the empty string rather than null, so writeTo emits tag 0 unless a caller sets
     * this to null; the same holds for action, versionSummary and jsonData.
     */
    public String scene = "";
    public String action = "";
    /** 延迟数据的版本信息 */
    public long dataVersion = 0L;
    /** 版本摘要信息 */
    public String versionSummary = "";
    /** 延迟使用的数据，JSON格式的字符串 */
    public String jsonData = "";

    public DelayedAIMessage() {
    }

    public DelayedAIMessage(String scene, String action, long dataVersion, String versionSummary, String jsonData) {
        this.scene = scene;
        this.action = action;
        this.dataVersion = dataVersion;
        this.versionSummary = versionSummary;
        this.jsonData = jsonData;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy; since every field is a String or a primitive, the clone shares no
            // mutable state with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String getScene() {
        return this.scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getDataVersion() {
        return this.dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getVersionSummary() {
        return this.versionSummary;
    }

    public void setVersionSummary(String versionSummary) {
        this.versionSummary = versionSummary;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DelayedAIMessage)) {
            return false;
        }
        DelayedAIMessage t = (DelayedAIMessage) o;
        // All five fields must match for two messages to be equal, and dataVersion is compared as
        // a long value.
        return (JceUtil.equals(this.scene, t.scene)
                && JceUtil.equals(this.action, t.action)
                && JceUtil.equals(this.dataVersion, t.dataVersion)
                && JceUtil.equals(this.versionSummary, t.versionSummary)
                && JceUtil.equals(this.jsonData, t.jsonData));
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
        if (null != this.scene) {
            _os.write(this.scene, 0);
        }
        if (null != this.action) {
            _os.write(this.action, 1);
        }
        // dataVersion is a primitive and cannot be null, so tag 2 is written on every call, even
        // at its default of 0.
        _os.write(this.dataVersion, 2);
        if (null != this.versionSummary) {
            _os.write(this.versionSummary, 3);
        }
        if (null != this.jsonData) {
            _os.write(this.jsonData, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Every tag is read with required set to false, so a stream that lacks one of these fields
        // still lets the others decode.
        this.scene = _is.readString(0, false);
        this.action = _is.readString(1, false);
        // Passing the current value picks the long overload of read, and the field keeps that
        // value if tag 2 is absent.
        this.dataVersion = _is.read(this.dataVersion, 2, false);
        this.versionSummary = _is.readString(3, false);
        this.jsonData = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.scene, "scene");
        _ds.display(this.action, "action");
        _ds.display(this.dataVersion, "dataVersion");
        _ds.display(this.versionSummary, "versionSummary");
        _ds.display(this.jsonData, "jsonData");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.scene, true);
        _ds.displaySimple(this.action, true);
        _ds.displaySimple(this.dataVersion, true);
        _ds.displaySimple(this.versionSummary, true);
        // Only the last field gets false, so no separator follows jsonData.
        _ds.displaySimple(this.jsonData, false);
    }

    public String className() {
        return "dravebex.DelayedAIMessage";
    }

    public String fullClassName() {
        return "dravebex.DelayedAIMessage";
    }

}
