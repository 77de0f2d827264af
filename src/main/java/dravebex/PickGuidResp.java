/*
 * Holds a reply with an int code, a message, a guid and a long currentTime, and converts it to and
 * from the JCE tagged format at tags 0 to 3. writeTo skips message when it is null. readFrom reads
 * code and guid as required and message and currentTime as optional, so the tag numbers in the two
 * methods must stay in step.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PickGuidResp extends JceStruct implements Cloneable {

    public int code = 0;
    public String message = "";
    public String guid = "";
    public long currentTime = 0;

    public PickGuidResp() {
    }

    public PickGuidResp(int code, String message, String guid, long currentTime) {
        this.code = code;
        this.message = message;
        this.guid = guid;
        this.currentTime = currentTime;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PickGuidResp))
            return false;
        PickGuidResp t = (PickGuidResp) obj;
        // JceUtil.equals also handles the primitive code and currentTime, so all four fields go
        // through the same check, and a null obj is rejected by instanceof.
        return (JceUtil.equals(code, t.code) && JceUtil.equals(message, t.message) && JceUtil.equals(guid, t.guid)
                && JceUtil.equals(currentTime, t.currentTime));
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so every instance gets the same hash.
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
            // Shallow copy; the fields are primitives or immutable Strings, so the copy shares
            // nothing mutable.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(code, 0);
        if (null != message) {
            _os.write(message, 1);
        }
        // guid at tag 2 gets no null check, unlike message, and readFrom reads it as required.
        _os.write(guid, 2);
        _os.write(currentTime, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Passing the current code and currentTime values picks the int and long read overloads;
        // tags 0 and 2 are required, tags 1 and 3 optional.
        this.code = _is.read(code, 0, true);
        this.message = _is.readString(1, false);
        this.guid = _is.readString(2, true);
        this.currentTime = _is.read(currentTime, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(code, "code");
        _ds.display(message, "message");
        _ds.display(guid, "guid");
        _ds.display(currentTime, "currentTime");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for each field but the last, currentTime.
        _ds.displaySimple(code, true);
        _ds.displaySimple(message, true);
        _ds.displaySimple(guid, true);
        _ds.displaySimple(currentTime, false);
    }

    public String className() {
        return "dravebex.PickGuidResp";
    }

    public String fullClassName() {
        return "dravebex.PickGuidResp";
    }
}
