/*
 * Carries a bind-device request made of a header, account info and a device header, under JCE tags
 * 0, 1 and 2. writeTo and readFrom use the same tag order. The static cache instances act as type
 * templates that tell the input stream which struct to build for each tag. The display methods
 * print the three parts in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class BindDeviceReq extends JceStruct implements Cloneable {
    /**
     * These three prototypes are never sent themselves. readFrom hands them to the stream so it
     * knows the concrete type to decode, and the static block fills them in before any instance
     * can be read.
     */
    static AccountInfo cache_accountInfo;
    static DravebexHeader cache_deviceHeader;
    static DravebexHeader cache_header;
    public AccountInfo accountInfo = null;
    public DravebexHeader deviceHeader = null;
    public DravebexHeader header = null;

    static {
        cache_header = new DravebexHeader();
        cache_accountInfo = new AccountInfo();
        cache_deviceHeader = new DravebexHeader();
    }

    public BindDeviceReq() {
    }

    public BindDeviceReq(DravebexHeader header, AccountInfo accountInfo, DravebexHeader deviceHeader) {
        this.header = header;
        this.accountInfo = accountInfo;
        this.deviceHeader = deviceHeader;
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

    public DravebexHeader getDeviceHeader() {
        return this.deviceHeader;
    }

    public void setDeviceHeader(DravebexHeader dravebexHeader) {
        this.deviceHeader = dravebexHeader;
    }

    /**
     * The three parts are compared through JceUtil. A null part equals only a null part in the
     * other object.
     */
    public boolean equals(Object o) {
        if (!(o instanceof BindDeviceReq)) {
            return false;
        }
        BindDeviceReq other = (BindDeviceReq) o;
        if (!JceUtil.equals(this.header, other.header) || !JceUtil.equals(this.accountInfo, other.accountInfo) || !JceUtil.equals(this.deviceHeader, other.deviceHeader)) {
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
     * The copy is shallow, so the clone and the original share the same header, accountInfo and
     * deviceHeader objects. A change to a nested struct shows through both.
     */
    public Object clone() {
        try {
            return (BindDeviceReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Writes all three parts with no null checks, unlike the optional fields in the sibling
     * structs. Tags 0 to 2 must stay aligned with readFrom.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.header, 0);
        _os.write(this.accountInfo, 1);
        _os.write(this.deviceHeader, 2);
    }

    /**
     * All three tags are marked as required, so input missing any of them is rejected by the
     * stream rather than leaving a field null.
     */
    public void readFrom(JceInputStream _is) {
        this.header = (DravebexHeader) _is.read(cache_header, 0, true);
        this.accountInfo = (AccountInfo) _is.read(cache_accountInfo, 1, true);
        this.deviceHeader = (DravebexHeader) _is.read(cache_deviceHeader, 2, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.header, "header");
        _ds.display(this.accountInfo, "accountInfo");
        _ds.display(this.deviceHeader, "deviceHeader");
    }

    /**
     * Only the last part passes false, so no separator is added after deviceHeader.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.header, true);
        _ds.displaySimple(this.accountInfo, true);
        _ds.displaySimple(this.deviceHeader, false);
    }

    public String className() {
        return "dravebex.BindDeviceReq";
    }

    public String fullClassName() {
        return "dravebex.BindDeviceReq";
    }
}
