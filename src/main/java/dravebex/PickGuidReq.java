/*
 * Holds six string fields (guid, businessName, qua, imei, lc and mac) and converts them to and
 * from the JCE tagged format, at tags 0 to 5 in declaration order. writeTo and readFrom must agree
 * on these tags. Tags 0 and 1 are written every time and read as required. Tags 2 to 5 are written
 * only when non-null and read as optional. The display methods write the same fields as text into
 * a StringBuilder.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PickGuidReq extends JceStruct implements Cloneable {

    /**
     * Every field starts as an empty string, so a default instance writes all six tags; only the
     * constructor or a setter can set one to null.
     */
    public String guid = "";
    public String businessName = "";
    public String qua = "";
    public String imei = "";
    public String lc = "";
    public String mac = "";

    public PickGuidReq() {
    }

    public PickGuidReq(String guid, String businessName, String qua, String imei, String lc, String mac) {
        this.guid = guid;
        this.businessName = businessName;
        this.qua = qua;
        this.imei = imei;
        this.lc = lc;
        this.mac = mac;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getQua() {
        return qua;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLc() {
        return lc;
    }

    public void setLc(String lc) {
        this.lc = lc;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PickGuidReq))
            return false;
        PickGuidReq t = (PickGuidReq) obj;
        // instanceof rejects null and other types, and the first field that differs ends the
        // comparison with false.
        return (JceUtil.equals(guid, t.guid) && JceUtil.equals(businessName, t.businessName)
                && JceUtil.equals(qua, t.qua) && JceUtil.equals(imei, t.imei) && JceUtil.equals(lc, t.lc)
                && JceUtil.equals(mac, t.mac));
    }

    @Override
    public int hashCode() {
        try {
            // Prints a stack trace on every call and always returns 0, so equal and unequal
            // instances hash alike.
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
            // Shallow copy through Object.clone; String is immutable, so sharing the field
            // references does not tie the copy to the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // guid and businessName have no null check here, and readFrom reads tags 0 and 1 as
        // required.
        _os.write(guid, 0);
        _os.write(businessName, 1);
        // Each optional tag is skipped when its field is null, so the encoding leaves that tag out
        // instead of writing an empty string.
        if (null != qua) {
            _os.write(qua, 2);
        }
        if (null != imei) {
            _os.write(imei, 3);
        }
        if (null != lc) {
            _os.write(lc, 4);
        }
        if (null != mac) {
            _os.write(mac, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.guid = _is.readString(0, true);
        this.businessName = _is.readString(1, true);
        this.qua = _is.readString(2, false);
        this.imei = _is.readString(3, false);
        this.lc = _is.readString(4, false);
        this.mac = _is.readString(5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(guid, "guid");
        _ds.display(businessName, "businessName");
        _ds.display(qua, "qua");
        _ds.display(imei, "imei");
        _ds.display(lc, "lc");
        _ds.display(mac, "mac");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except the last one, mac.
        _ds.displaySimple(guid, true);
        _ds.displaySimple(businessName, true);
        _ds.displaySimple(qua, true);
        _ds.displaySimple(imei, true);
        _ds.displaySimple(lc, true);
        _ds.displaySimple(mac, false);
    }

    public String className() {
        return "dravebex.PickGuidReq";
    }

    public String fullClassName() {
        return "dravebex.PickGuidReq";
    }
}
