/*
 * Builds an IP list request as a JCE struct with five fields under tags 0 to 4. writeTo skips
 * vGUID and vIPType when null but always writes the two int types and bAll, and readFrom reads the
 * same tags in order with required false. Two static samples, a one-byte array and a one-element
 * Integer list, tell the reader the types of tags 0 and 1, and display renders the fields by name.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * IP list request (tromlogin.getIpList): GUID, wanted IP types, net type, APN type and whether
 * the whole list is wanted.
 */
public final class IPListReq extends JceStruct implements Cloneable
{
    public byte[] vGUID = null;
    /**
     * Null by default, so tag 1 is left out; an empty list is not null and is still written.
     */
    public ArrayList<Integer> vIPType = null;
    public int eNetType = 0;
    public int eApnType = 0;
    /**
     * Primitive, so false is still written under tag 4.
     */
    public boolean bAll = false;

    public IPListReq()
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

    public ArrayList<Integer> getVIPType()
    {
        return vIPType;
    }

    public void setVIPType(ArrayList<Integer> vIPType)
    {
        this.vIPType = vIPType;
    }

    public int getENetType()
    {
        return eNetType;
    }

    public void setENetType(int eNetType)
    {
        this.eNetType = eNetType;
    }

    public int getEApnType()
    {
        return eApnType;
    }

    public void setEApnType(int eApnType)
    {
        this.eApnType = eApnType;
    }

    public boolean getBAll()
    {
        return bAll;
    }

    public void setBAll(boolean bAll)
    {
        this.bAll = bAll;
    }

    public boolean equals(Object o)
    {
        // Compares all five fields through JceUtil.equals, stopping at the first mismatch; null or
        // another type gives false.
        if (!(o instanceof IPListReq))
            return false;
        IPListReq t = (IPListReq) o;
        return JceUtil.equals(this.vGUID, t.vGUID)
                && JceUtil.equals(this.vIPType, t.vIPType)
                && JceUtil.equals(this.eNetType, t.eNetType)
                && JceUtil.equals(this.eApnType, t.eApnType)
                && JceUtil.equals(this.bAll, t.bAll);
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
        // Object.clone copies references, so the clone shares vGUID and the vIPType list with this
        // object.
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
        // Example: vGUID null, vIPType [1, 2], eNetType 1, eApnType 0 and bAll false write tags 1
        // to 4 and omit tag 0.
        if (null != this.vGUID)
        {
            _os.write(this.vGUID, 0);
        }
        if (null != this.vIPType)
        {
            _os.write(this.vIPType, 1);
        }
        _os.write(this.eNetType, 2);
        _os.write(this.eApnType, 3);
        _os.write(this.bAll, 4);
    }

    /**
     * Shared sample objects; readFrom only passes them to the stream as type hints.
     */
    static byte[] cache_vGUID = new byte[1];
    static ArrayList<Integer> cache_vIPType = new ArrayList<Integer>();

    static
    {
        // One sample element tells the reader the element type of tag 1.
        cache_vIPType.add(Integer.valueOf(0));
    }

    public void readFrom(JceInputStream _is)
    {
        this.vGUID = (byte[]) _is.read(cache_vGUID, 0, false);
        this.vIPType = (ArrayList<Integer>) _is.read(cache_vIPType, 1, false);
        // Current values are the fallbacks, so absent tags 2 to 4 leave these fields as they were.
        this.eNetType = _is.read(this.eNetType, 2, false);
        this.eApnType = _is.read(this.eApnType, 3, false);
        this.bAll = _is.read(this.bAll, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
        _ds.display(this.vIPType, "vIPType");
        _ds.display(this.eNetType, "eNetType");
        _ds.display(this.eApnType, "eApnType");
        _ds.display(this.bAll, "bAll");
    }

    public String className()
    {
        return "TRom.common.IPListReq";
    }

    public String fullClassName()
    {
        return "TRom.common.IPListReq";
    }
}
