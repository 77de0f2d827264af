/*
 * Records the outcome of one processing step for a push message as two int codes and an opaque
 * byte payload. Getters and setters wrap the fields, writeTo and readFrom map them to tags 0 to 2,
 * and equals and display work field by field; FeedBackInfo collects a list of these.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Result of one processing step of a push message: type, return code and parameter bytes.
 */
public final class ProcessResult extends JceStruct implements Cloneable
{
    public int iType = 0;
    public int iRet = 0;
    public byte[] vParam = null;

    public ProcessResult()
    {
    }

    public int getIType()
    {
        return iType;
    }

    public void setIType(int iType)
    {
        this.iType = iType;
    }

    public int getIRet()
    {
        return iRet;
    }

    public void setIRet(int iRet)
    {
        this.iRet = iRet;
    }

    public byte[] getVParam()
    {
        return vParam;
    }

    public void setVParam(byte[] vParam)
    {
        this.vParam = vParam;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ProcessResult))
            return false;
        ProcessResult t = (ProcessResult) o;
        // Compares iType, iRet and vParam through JceUtil.equals; null or a different class
        // returns false.
        return JceUtil.equals(this.iType, t.iType)
                && JceUtil.equals(this.iRet, t.iRet)
                && JceUtil.equals(this.vParam, t.vParam);
    }

    /**
     * Constant 0 for every instance, with a stack trace printed on each call.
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

    /**
     * Returns null when super.clone() throws, since the catch swallows the exception; otherwise,
     * under Object.clone, vParam's array is shared with the copy.
     */
    public Object clone()
    {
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
        // iType and iRet go out unconditionally; vParam is left out when null.
        _os.write(this.iType, 0);
        _os.write(this.iRet, 1);
        if (null != this.vParam)
        {
            _os.write(this.vParam, 2);
        }
    }

    /**
     * One-byte prototype marking tag 2 as a byte array for the reader.
     */
    static byte[] cache_vParam = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        this.iType = _is.read(this.iType, 0, false);
        this.iRet = _is.read(this.iRet, 1, false);
        this.vParam = (byte[]) _is.read(cache_vParam, 2, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iType, "iType");
        _ds.display(this.iRet, "iRet");
        _ds.display(this.vParam, "vParam");
    }

    public String className()
    {
        return "TRom.ProcessResult";
    }

    public String fullClassName()
    {
        return "TRom.ProcessResult";
    }
}
