/*
 * Carries an account-check request made of a mandatory header under tag 0 and optional account
 * info under tag 1. writeTo skips a null accountInfo, and readFrom accepts its absence. The two
 * static prototypes, created inline, tell the stream which struct types to decode.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckAccountReq extends JceStruct implements Cloneable {
    /**
     * These are prototypes for readFrom. They are initialised in their declarations rather than in
     * a static block, with the same effect.
     */
    static AccountInfo cache_accountInfo = new AccountInfo();
    static DravebexHeader cache_header = new DravebexHeader();
    public AccountInfo accountInfo = null;
    public DravebexHeader header = null;

    public CheckAccountReq() {
    }

    public CheckAccountReq(DravebexHeader header, AccountInfo accountInfo) {
        this.header = header;
        this.accountInfo = accountInfo;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader dravebexHeader) {
        this.header = dravebexHeader;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Both parts are compared through JceUtil, so two requests with null accountInfo compare equal
     * when their headers match.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CheckAccountReq)) {
            return false;
        }
        CheckAccountReq other = (CheckAccountReq) o;
        if (!JceUtil.equals(this.header, other.header) || !JceUtil.equals(this.accountInfo, other.accountInfo)) {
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

    /**
     * The copy is shallow, so header and accountInfo are shared with the original.
     */
    public Object clone() {
        try {
            return (CheckAccountReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * header is always written. accountInfo is written only when it is set, matching the optional
     * read of tag 1.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.header, 0);
        if (this.accountInfo != null) {
            _os.write(this.accountInfo, 1);
        }
    }

    /**
     * Input without tag 0 is rejected. Tag 1 may be absent.
     */
    public void readFrom(JceInputStream _is) {
        this.header = (DravebexHeader) _is.read(cache_header, 0, true);
        this.accountInfo = (AccountInfo) _is.read(cache_accountInfo, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.header, "header");
        _ds.display(this.accountInfo, "accountInfo");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.header, true);
        _ds.displaySimple(this.accountInfo, false);
    }

    public String className() {
        return "dravebex.CheckAccountReq";
    }

    public String fullClassName() {
        return "dravebex.CheckAccountReq";
    }
}
