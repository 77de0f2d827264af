/*
 * Requests the device list for an account as a JCE struct, with a header at tag 0 and account info
 * at tag 1. The header is always written and is required on read. Account info is skipped on write
 * when null and is optional on read. Reading and writing keep the same tag order, and the display
 * methods print both fields in that order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 获取设备列表请求
 */
public final class GetDevicesReq extends JceStruct implements Cloneable {

    /**
     * Written at tag 0 with no null check and read back as required, so every request is expected
     * to carry a header.
     */
    public DravebexHeader header = null;
    /** 用户信息 */
    public AccountInfo accountInfo = null;

    public GetDevicesReq() {
    }

    public GetDevicesReq(DravebexHeader header, AccountInfo accountInfo) {
        this.header = header;
        this.accountInfo = accountInfo;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy, so the clone shares the header and accountInfo objects with the
            // original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader header) {
        this.header = header;
    }

    public AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public boolean equals(Object o) {
        if (!(o instanceof GetDevicesReq)) {
            return false;
        }
        GetDevicesReq t = (GetDevicesReq) o;
        return (JceUtil.equals(this.header, t.header)
                && JceUtil.equals(this.accountInfo, t.accountInfo));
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
        _os.write(this.header, 0);
        // Tag 1 is left out when accountInfo is null, which matches the optional read in readFrom.
        if (null != this.accountInfo) {
            _os.write(this.accountInfo, 1);
        }
    }

    /**
     * Static prototypes shared by all instances and passed to the reader for the struct type at
     * tags 0 and 1.
     */
    static DravebexHeader cache_header = new DravebexHeader();
    static AccountInfo cache_accountInfo = new AccountInfo();

    public void readFrom(JceInputStream _is) {
        this.header = (DravebexHeader)_is.read(cache_header, 0, true);
        this.accountInfo = (AccountInfo)_is.read(cache_accountInfo, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.header, "header");
        _ds.display(this.accountInfo, "accountInfo");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.header, true);
        // false marks accountInfo as the last field, so no separator follows it.
        _ds.displaySimple(this.accountInfo, false);
    }

    public String className() {
        return "dravebex.GetDevicesReq";
    }

    public String fullClassName() {
        return "dravebex.GetDevicesReq";
    }

}
