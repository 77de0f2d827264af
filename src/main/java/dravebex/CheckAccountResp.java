/*
 * Carries an account-check response under three tags: a required result, an optional userId
 * string, and an isNewUser flag. writeTo leaves out a null userId, and readFrom treats tags 1 and
 * 2 as optional. The static cache_result prototype tells the stream which struct to build for tag
 * 0.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckAccountResp extends JceStruct implements Cloneable {
    static DravebexResult cache_result = new DravebexResult();
    /**
     * readFrom passes this field's current value as the fallback, so a response lacking tag 2
     * keeps false on a fresh object.
     */
    public boolean isNewUser = false;
    public DravebexResult result = null;
    public String userId = "";

    public CheckAccountResp() {
    }

    /**
     * Stores the arguments unchanged. A null userId here means tag 1 is left out of the encoded
     * output.
     */
    public CheckAccountResp(DravebexResult result, String userId, boolean isNewUser) {
        this.result = result;
        this.userId = userId;
        this.isNewUser = isNewUser;
    }

    public DravebexResult getResult() {
        return this.result;
    }

    public void setResult(DravebexResult dravebexResult) {
        this.result = dravebexResult;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The getter name keeps the field's "is" prefix after "get", so callers look it up as
     * getIsNewUser.
     */
    public boolean getIsNewUser() {
        return this.isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * All three fields must match. userId and result are compared through JceUtil, which also
     * handles null values.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CheckAccountResp)) {
            return false;
        }
        CheckAccountResp other = (CheckAccountResp) o;
        if (!JceUtil.equals(this.result, other.result) || !JceUtil.equals(this.userId, other.userId) || !JceUtil.equals(this.isNewUser, other.isNewUser)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return (CheckAccountResp) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * The flag is always written, even when it is false. userId is skipped only when it is null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
        if (this.userId != null) {
            _os.write(this.userId, 1);
        }
        _os.write(this.isNewUser, 2);
    }

    /**
     * Only tag 0 is required. For tag 2, the current isNewUser value is used when the tag is
     * missing.
     */
    public void readFrom(JceInputStream _is) {
        this.result = (DravebexResult) _is.read(cache_result, 0, true);
        this.userId = _is.readString(1, false);
        this.isNewUser = _is.read(this.isNewUser, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.userId, "userId");
        _ds.display(this.isNewUser, "isNewUser");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.result, true);
        _ds.displaySimple(this.userId, true);
        _ds.displaySimple(this.isNewUser, false);
    }

    public String className() {
        return "dravebex.CheckAccountResp";
    }

    public String fullClassName() {
        return "dravebex.CheckAccountResp";
    }
}
