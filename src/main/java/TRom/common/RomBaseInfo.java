/*
 * Describes the client's identity as a JCE struct with seven fields under tags 0 to 6, and
 * LoginReq in this package nests it under its own tag 0. writeTo skips null reference fields but
 * always writes iRomId at tag 4, and readFrom reads the same tags in order with required false.
 * cache_vGUID is the static byte-array sample for tag 0, and display prints the seven fields by
 * name.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Base identity of the client: GUID, QUA, LC, IMEI, ROM id, package name and QIMEI.
 */
public final class RomBaseInfo extends JceStruct implements Cloneable
{
    /**
     * The only field that starts null, so tag 0 is missing from the output until a GUID is set.
     */
    public byte[] vGUID = null;
    public String sQUA = "";
    public String sLC = "";
    public String sIMEI = "";
    /**
     * Primitive, so tag 4 is written even when the value is 0.
     */
    public int iRomId = 0;
    public String sPackName = "";
    public String sQIMEI = "";

    public RomBaseInfo()
    {
    }

    public byte[] getVGUID()
    {
        return vGUID;
    }

    public void setVGUID(byte[] vGUID)
    {
        this.vGUID = vGUID;
    }

    public String getSQUA()
    {
        return sQUA;
    }

    public void setSQUA(String sQUA)
    {
        this.sQUA = sQUA;
    }

    public String getSLC()
    {
        return sLC;
    }

    public void setSLC(String sLC)
    {
        this.sLC = sLC;
    }

    public String getSIMEI()
    {
        return sIMEI;
    }

    public void setSIMEI(String sIMEI)
    {
        this.sIMEI = sIMEI;
    }

    public int getIRomId()
    {
        return iRomId;
    }

    public void setIRomId(int iRomId)
    {
        this.iRomId = iRomId;
    }

    public String getSPackName()
    {
        return sPackName;
    }

    public void setSPackName(String sPackName)
    {
        this.sPackName = sPackName;
    }

    public String getSQIMEI()
    {
        return sQIMEI;
    }

    public void setSQIMEI(String sQIMEI)
    {
        this.sQIMEI = sQIMEI;
    }

    public boolean equals(Object o)
    {
        // Checks the seven fields through JceUtil.equals in declaration order, returning false at
        // the first mismatch or when o is null or another type.
        if (!(o instanceof RomBaseInfo))
            return false;
        RomBaseInfo t = (RomBaseInfo) o;
        return JceUtil.equals(this.vGUID, t.vGUID)
                && JceUtil.equals(this.sQUA, t.sQUA)
                && JceUtil.equals(this.sLC, t.sLC)
                && JceUtil.equals(this.sIMEI, t.sIMEI)
                && JceUtil.equals(this.iRomId, t.iRomId)
                && JceUtil.equals(this.sPackName, t.sPackName)
                && JceUtil.equals(this.sQIMEI, t.sQIMEI);
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        // Object.clone copies references, so the clone and this object share the vGUID array.
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os)
    {
        // Example: vGUID null, sIMEI null and the other strings left empty write tags 1, 2, 4, 5
        // and 6; tags must match readFrom.
        if (null != this.vGUID)
        {
            _os.write(this.vGUID, 0);
        }
        if (null != this.sQUA)
        {
            _os.write(this.sQUA, 1);
        }
        if (null != this.sLC)
        {
            _os.write(this.sLC, 2);
        }
        if (null != this.sIMEI)
        {
            _os.write(this.sIMEI, 3);
        }
        _os.write(this.iRomId, 4);
        if (null != this.sPackName)
        {
            _os.write(this.sPackName, 5);
        }
        if (null != this.sQIMEI)
        {
            _os.write(this.sQIMEI, 6);
        }
    }

    /**
     * Shared one-byte sample that only marks tag 0 as a byte array for the reader.
     */
    static byte[] cache_vGUID = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        this.vGUID = (byte[]) _is.read(cache_vGUID, 0, false);
        this.sQUA = _is.readString(1, false);
        this.sLC = _is.readString(2, false);
        this.sIMEI = _is.readString(3, false);
        // The current iRomId is the fallback, so an absent tag 4 leaves it unchanged.
        this.iRomId = _is.read(this.iRomId, 4, false);
        this.sPackName = _is.readString(5, false);
        this.sQIMEI = _is.readString(6, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends the seven fields by name at indent _level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
        _ds.display(this.sQUA, "sQUA");
        _ds.display(this.sLC, "sLC");
        _ds.display(this.sIMEI, "sIMEI");
        _ds.display(this.iRomId, "iRomId");
        _ds.display(this.sPackName, "sPackName");
        _ds.display(this.sQIMEI, "sQIMEI");
    }

    public String className()
    {
        return "TRom.common.RomBaseInfo";
    }

    public String fullClassName()
    {
        return "TRom.common.RomBaseInfo";
    }
}
