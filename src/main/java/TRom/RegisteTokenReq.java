/*
 * Carries a token request as a JCE struct whose three fields sit under tags 0 to 2, and writeTo
 * and readFrom must keep the same tags and order. Each field is written only when non-null, and
 * the byte array vGuid is read with the static cache_vGuid as its type sample.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Token request of an app (pushregister.getToken).
 */
public final class RegisteTokenReq extends JceStruct implements Cloneable
{
    public String sAppId = "";
    public String sQua = "";
    /**
     * Null by default, so tag 2 is left out of the output until a GUID is set.
     */
    public byte[] vGuid = null;

    public RegisteTokenReq()
    {
    }

    public String getSAppId()
    {
        return sAppId;
    }

    public void setSAppId(String sAppId)
    {
        this.sAppId = sAppId;
    }

    public String getSQua()
    {
        return sQua;
    }

    public void setSQua(String sQua)
    {
        this.sQua = sQua;
    }

    public byte[] getVGuid()
    {
        return vGuid;
    }

    public void setVGuid(byte[] vGuid)
    {
        this.vGuid = vGuid;
    }

    public boolean equals(Object o)
    {
        // Compares sAppId, sQua and vGuid in turn through JceUtil.equals; a null or other-type
        // argument fails the instanceof test and gives false.
        if (!(o instanceof RegisteTokenReq))
            return false;
        RegisteTokenReq t = (RegisteTokenReq) o;
        return JceUtil.equals(this.sAppId, t.sAppId)
                && JceUtil.equals(this.sQua, t.sQua)
                && JceUtil.equals(this.vGuid, t.vGuid);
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
        // Object.clone gives a shallow copy, so the clone shares the vGuid array.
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
        // Example: sAppId "a", sQua "" and vGuid null write tags 0 and 1 only; an empty string
        // still counts as present.
        if (null != this.sAppId)
        {
            _os.write(this.sAppId, 0);
        }
        if (null != this.sQua)
        {
            _os.write(this.sQua, 1);
        }
        if (null != this.vGuid)
        {
            _os.write(this.vGuid, 2);
        }
    }

    /**
     * One-byte sample shared by all instances; it only marks tag 2 as a byte array for the reader.
     */
    static byte[] cache_vGuid = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        // All three reads use required false, so a missing tag does not fail the read.
        this.sAppId = _is.readString(0, false);
        this.sQua = _is.readString(1, false);
        this.vGuid = (byte[]) _is.read(cache_vGuid, 2, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sAppId, "sAppId");
        _ds.display(this.sQua, "sQua");
        _ds.display(this.vGuid, "vGuid");
    }

    public String className()
    {
        return "TRom.RegisteTokenReq";
    }

    public String fullClassName()
    {
        return "TRom.RegisteTokenReq";
    }
}
