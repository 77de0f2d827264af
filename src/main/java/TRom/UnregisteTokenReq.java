/*
 * Carries a token release as a JCE struct with the app id, QUA, GUID bytes and the token under
 * tags 0 to 3. writeTo emits each field only when non-null, and readFrom reads the same tags in
 * the same order, so both must change together. The static cache_vGuid serves only as the
 * byte-array type sample for tag 2.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Token release of an app (pushregister.disableToken).
 */
public final class UnregisteTokenReq extends JceStruct implements Cloneable
{
    public String sAppId = "";
    public String sQua = "";
    /**
     * Starts null, so tag 2 is absent from the output until set; the string fields start empty but
     * non-null and are written.
     */
    public byte[] vGuid = null;
    public String sToken = "";

    public UnregisteTokenReq()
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

    public String getSToken()
    {
        return sToken;
    }

    public void setSToken(String sToken)
    {
        this.sToken = sToken;
    }

    public boolean equals(Object o)
    {
        // Compares the four fields in turn through JceUtil.equals; null or another type fails the
        // instanceof test and gives false.
        if (!(o instanceof UnregisteTokenReq))
            return false;
        UnregisteTokenReq t = (UnregisteTokenReq) o;
        return JceUtil.equals(this.sAppId, t.sAppId)
                && JceUtil.equals(this.sQua, t.sQua)
                && JceUtil.equals(this.vGuid, t.vGuid)
                && JceUtil.equals(this.sToken, t.sToken);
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
        // Object.clone makes a shallow copy, so the vGuid array is shared with the clone.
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
        // Example: with sToken set to null and vGuid still null, only tags 0 and 1 are written.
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
        if (null != this.sToken)
        {
            _os.write(this.sToken, 3);
        }
    }

    /**
     * Shared by all instances and passed to the stream only as a type hint.
     */
    static byte[] cache_vGuid = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        // Every read uses required false, so a missing tag does not fail the read of the others.
        this.sAppId = _is.readString(0, false);
        this.sQua = _is.readString(1, false);
        this.vGuid = (byte[]) _is.read(cache_vGuid, 2, false);
        this.sToken = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends the four fields by name at indent _level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sAppId, "sAppId");
        _ds.display(this.sQua, "sQua");
        _ds.display(this.vGuid, "vGuid");
        _ds.display(this.sToken, "sToken");
    }

    public String className()
    {
        return "TRom.UnregisteTokenReq";
    }

    public String fullClassName()
    {
        return "TRom.UnregisteTokenReq";
    }
}
