/*
 * Holds a named command and its raw parameter bytes, with a getter and setter for each, JCE
 * encoding and decoding, a field-wise equals and a debug display. The bytes in vCmdParam are
 * opaque here; nothing in this class interprets them.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Command carried by a push message of type 3: the command name and its parameter bytes.
 */
public final class CmdMsg extends JceStruct implements Cloneable
{
    public String sCmd = "";
    public byte[] vCmdParam = null;

    public CmdMsg()
    {
    }

    public String getSCmd()
    {
        return sCmd;
    }

    public void setSCmd(String sCmd)
    {
        this.sCmd = sCmd;
    }

    public byte[] getVCmdParam()
    {
        return vCmdParam;
    }

    public void setVCmdParam(byte[] vCmdParam)
    {
        this.vCmdParam = vCmdParam;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof CmdMsg))
            return false;
        CmdMsg t = (CmdMsg) o;
        // Compares field by field through JceUtil.equals; a null or non-CmdMsg argument fails the
        // instanceof test and yields false.
        return JceUtil.equals(this.sCmd, t.sCmd)
                && JceUtil.equals(this.vCmdParam, t.vCmdParam);
    }

    /**
     * Returns 0 for every instance and prints a stack trace on each call, so every CmdMsg lands in
     * the same hash bucket.
     */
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
        // Stays null, and is returned as null, if super.clone() throws, because the catch block is
        // empty.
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
        if (null != this.sCmd)
        {
            _os.write(this.sCmd, 0);
        }
        if (null != this.vCmdParam)
        {
            _os.write(this.vCmdParam, 1);
        }
    }

    /**
     * One-byte prototype that tells the reader tag 1 is a byte array.
     */
    static byte[] cache_vCmdParam = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        this.sCmd = _is.readString(0, false);
        this.vCmdParam = (byte[]) _is.read(cache_vCmdParam, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sCmd, "sCmd");
        _ds.display(this.vCmdParam, "vCmdParam");
    }

    public String className()
    {
        return "TRom.CmdMsg";
    }

    public String fullClassName()
    {
        return "TRom.CmdMsg";
    }
}
