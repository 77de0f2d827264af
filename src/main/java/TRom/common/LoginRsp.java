/*
 * Wraps the GUID byte array as a JCE struct under tag 0, written only when non-null and read back
 * with the static one-byte cache_vGUID as the byte-array type sample.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Login reply carrying the GUID assigned to the client.
 */
public final class LoginRsp extends JceStruct implements Cloneable
{
    /**
     * Null by default, so a fresh reply writes nothing.
     */
    public byte[] vGUID = null;

    public LoginRsp()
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

    public boolean equals(Object o)
    {
        // Equal when o is a LoginRsp whose vGUID matches by JceUtil.equals; null or another type
        // gives false.
        if (!(o instanceof LoginRsp))
            return false;
        LoginRsp t = (LoginRsp) o;
        return JceUtil.equals(this.vGUID, t.vGUID);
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
        // Object.clone copies the reference, so the clone shares the vGUID array.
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
        if (null != this.vGUID)
        {
            _os.write(this.vGUID, 0);
        }
    }

    static byte[] cache_vGUID = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        // Required false, so a stream without tag 0 does not fail the read.
        this.vGUID = (byte[]) _is.read(cache_vGUID, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends vGUID under its name at indent _level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
    }

    public String className()
    {
        return "TRom.common.LoginRsp";
    }

    public String fullClassName()
    {
        return "TRom.common.LoginRsp";
    }
}
