/*
 * Wraps a RomBaseInfo as a JCE struct under tag 0; with no import naming another class,
 * RomBaseInfo here resolves to TRom.common.RomBaseInfo in this package. The nested struct is
 * written only when non-null and read back with the static cache_stBaseInfo as its type sample.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Login request (tromlogin.login) carrying the base identity.
 */
public final class LoginReq extends JceStruct implements Cloneable
{
    /**
     * Null by default, so a fresh request writes no fields at all.
     */
    public RomBaseInfo stBaseInfo = null;

    public LoginReq()
    {
    }

    public RomBaseInfo getStBaseInfo()
    {
        return stBaseInfo;
    }

    public void setStBaseInfo(RomBaseInfo stBaseInfo)
    {
        this.stBaseInfo = stBaseInfo;
    }

    public boolean equals(Object o)
    {
        // Equal when o is a LoginReq whose stBaseInfo matches by JceUtil.equals; null gives false.
        if (!(o instanceof LoginReq))
            return false;
        LoginReq t = (LoginReq) o;
        return JceUtil.equals(this.stBaseInfo, t.stBaseInfo);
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
        // Shallow copy, so the clone refers to the same RomBaseInfo object.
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
        if (null != this.stBaseInfo)
        {
            _os.write(this.stBaseInfo, 0);
        }
    }

    /**
     * Shared sample instance passed to the stream only to name the struct type of tag 0.
     */
    static RomBaseInfo cache_stBaseInfo = new RomBaseInfo();

    public void readFrom(JceInputStream _is)
    {
        // Required false, so a request without tag 0 does not fail the read.
        this.stBaseInfo = (RomBaseInfo) _is.read(cache_stBaseInfo, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.stBaseInfo, "stBaseInfo");
    }

    public String className()
    {
        return "TRom.common.LoginReq";
    }

    public String fullClassName()
    {
        return "TRom.common.LoginReq";
    }
}
