/*
 * Wraps a single required header under JCE tag 0 for an update-check request. writeTo and readFrom
 * both use that one tag. The static prototype tells the stream to decode it as a DravebexHeader.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CheckUpdateReq extends JceStruct implements Cloneable {
    static DravebexHeader cache_header = new DravebexHeader();
    public DravebexHeader header = null;

    public CheckUpdateReq() {
    }

    public CheckUpdateReq(DravebexHeader header) {
        this.header = header;
    }

    public DravebexHeader getHeader() {
        return this.header;
    }

    public void setHeader(DravebexHeader dravebexHeader) {
        this.header = dravebexHeader;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!JceUtil.equals(this.header, ((CheckUpdateReq) o).header)) {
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
     * The copy is shallow, so the clone shares the same header object.
     */
    public Object clone() {
        try {
            return (CheckUpdateReq) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Tag 0 is the only tag, and readFrom reads it back as required.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.header, 0);
    }

    /**
     * Input without tag 0 is rejected because the tag is marked required.
     */
    public void readFrom(JceInputStream _is) {
        this.header = (DravebexHeader) _is.read(cache_header, 0, true);
    }

    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.header, "header");
    }

    /**
     * Passes false because header is the only and therefore last field, so no separator is
     * appended.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).displaySimple(this.header, false);
    }

    public String className() {
        return "dravebex.CheckUpdateReq";
    }

    public String fullClassName() {
        return "dravebex.CheckUpdateReq";
    }
}
