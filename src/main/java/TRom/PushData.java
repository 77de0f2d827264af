/*
 * Represents one message delivered over the push channel, with its app id, message id, a one-byte
 * type, an opaque payload and a one-byte feedback flag. Getters and setters wrap each field,
 * writeTo and readFrom map them to tags 0 to 4, and equals and display work field by field.
 * Nothing in this class decodes vData or acts on cMsgType; it only carries them.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One push message: app id, message id, type (3 is a command), payload and the feedback flag
 * (above 0 asks for feedback).
 */
public final class PushData extends JceStruct implements Cloneable
{
    public String sAppId = "";
    public int iMsgId = 0;
    /**
     * Signed byte, so codes range from -128 to 127; reading it back goes through the byte overload
     * of read.
     */
    public byte cMsgType = 0;
    public byte[] vData = null;
    /**
     * Also a signed byte: 0 or any negative value does not request feedback under the above-0
     * rule.
     */
    public byte bNeedFeedBack = 0;

    public PushData()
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

    public int getIMsgId()
    {
        return iMsgId;
    }

    public void setIMsgId(int iMsgId)
    {
        this.iMsgId = iMsgId;
    }

    public byte getCMsgType()
    {
        return cMsgType;
    }

    public void setCMsgType(byte cMsgType)
    {
        this.cMsgType = cMsgType;
    }

    public byte[] getVData()
    {
        return vData;
    }

    public void setVData(byte[] vData)
    {
        this.vData = vData;
    }

    public byte getBNeedFeedBack()
    {
        return bNeedFeedBack;
    }

    public void setBNeedFeedBack(byte bNeedFeedBack)
    {
        this.bNeedFeedBack = bNeedFeedBack;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof PushData))
            return false;
        PushData t = (PushData) o;
        // All five fields are compared through JceUtil.equals; a null argument returns false.
        return JceUtil.equals(this.sAppId, t.sAppId)
                && JceUtil.equals(this.iMsgId, t.iMsgId)
                && JceUtil.equals(this.cMsgType, t.cMsgType)
                && JceUtil.equals(this.vData, t.vData)
                && JceUtil.equals(this.bNeedFeedBack, t.bNeedFeedBack);
    }

    /**
     * Every PushData hashes to 0, and each call prints a stack trace.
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
     * Under Object.clone the copy shares the vData array with the original; a failed super.clone()
     * leaves null to return.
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
        if (null != this.sAppId)
        {
            _os.write(this.sAppId, 0);
        }
        // iMsgId, cMsgType and bNeedFeedBack are always written, even when 0, while sAppId and
        // vData drop out when null.
        _os.write(this.iMsgId, 1);
        _os.write(this.cMsgType, 2);
        if (null != this.vData)
        {
            _os.write(this.vData, 3);
        }
        _os.write(this.bNeedFeedBack, 4);
    }

    /**
     * One-byte prototype telling the reader that tag 3 is a byte array.
     */
    static byte[] cache_vData = new byte[1];

    public void readFrom(JceInputStream _is)
    {
        this.sAppId = _is.readString(0, false);
        this.iMsgId = _is.read(this.iMsgId, 1, false);
        this.cMsgType = _is.read(this.cMsgType, 2, false);
        this.vData = (byte[]) _is.read(cache_vData, 3, false);
        this.bNeedFeedBack = _is.read(this.bNeedFeedBack, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sAppId, "sAppId");
        _ds.display(this.iMsgId, "iMsgId");
        _ds.display(this.cMsgType, "cMsgType");
        _ds.display(this.vData, "vData");
        _ds.display(this.bNeedFeedBack, "bNeedFeedBack");
    }

    public String className()
    {
        return "TRom.PushData";
    }

    public String fullClassName()
    {
        return "TRom.PushData";
    }
}
