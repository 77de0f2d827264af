/*
 * Holds the integer result of a token release as a JCE struct under tag 0, which is always written
 * since the field is a primitive.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Result of a token release.
 */
public final class UnregisteTokenRsp extends JceStruct implements Cloneable
{
    public int iRet = 0;

    public UnregisteTokenRsp()
    {
    }

    public int getIRet()
    {
        return iRet;
    }

    public void setIRet(int iRet)
    {
        this.iRet = iRet;
    }

    public boolean equals(Object o)
    {
        // Equal when o is an UnregisteTokenRsp with the same iRet; null gives false.
        if (!(o instanceof UnregisteTokenRsp))
            return false;
        UnregisteTokenRsp t = (UnregisteTokenRsp) o;
        return JceUtil.equals(this.iRet, t.iRet);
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
        // Object.clone copies the int field, so the clone holds its own value.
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
        _os.write(this.iRet, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        // Passes the current iRet as the fallback with required false, so a missing tag 0 keeps
        // it, which is 0 for a fresh instance.
        this.iRet = _is.read(this.iRet, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends iRet under its name at indent _level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iRet, "iRet");
    }

    public String className()
    {
        return "TRom.UnregisteTokenRsp";
    }

    public String fullClassName()
    {
        return "TRom.UnregisteTokenRsp";
    }
}
