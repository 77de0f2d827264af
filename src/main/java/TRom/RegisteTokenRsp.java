/*
 * Wraps a single token string as a JCE struct under tag 0, written only when non-null and read
 * back from the same tag with required false.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Token issued for an app.
 */
public final class RegisteTokenRsp extends JceStruct implements Cloneable
{
    public String sToken = "";

    public RegisteTokenRsp()
    {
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
        // Equal when o is a RegisteTokenRsp whose sToken matches by JceUtil.equals; null gives
        // false through the instanceof test.
        if (!(o instanceof RegisteTokenRsp))
            return false;
        RegisteTokenRsp t = (RegisteTokenRsp) o;
        return JceUtil.equals(this.sToken, t.sToken);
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
        // Shallow copy via Object.clone; the String reference is shared, and strings cannot
        // change.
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
        // With sToken set to null, tag 0 is dropped and the output is empty.
        if (null != this.sToken)
        {
            _os.write(this.sToken, 0);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.sToken = _is.readString(0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends sToken under its name at indent _level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sToken, "sToken");
    }

    public String className()
    {
        return "TRom.RegisteTokenRsp";
    }

    public String fullClassName()
    {
        return "TRom.RegisteTokenRsp";
    }
}
