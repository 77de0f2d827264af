/*
 * Holds a push reply as a JCE struct: writeTo puts each field under a fixed tag from 0 to 4, and
 * readFrom reads the same tags back in the same order, so the two methods must change together.
 * Primitive fields are always written, while vMsgData and sClientIp are skipped when null. Reading
 * the PushData list relies on the shared static cache_vMsgData as a type sample, and display
 * renders every field by name.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply on the push connection: request id, return code, heartbeat interval in seconds, messages
 * and the client IP.
 */
public final class PushRsp extends JceStruct implements Cloneable
{
    public byte cReqId = 0;
    public byte cRtnCode = 0;
    public int iLinkCtl = 0;
    /**
     * Null by default, so a fresh instance writes no tag 3; readFrom replaces it with what the
     * stream yields for that tag.
     */
    public ArrayList<PushData> vMsgData = null;
    public String sClientIp = "";

    public PushRsp()
    {
    }

    public byte getCReqId()
    {
        return cReqId;
    }

    public void setCReqId(byte cReqId)
    {
        this.cReqId = cReqId;
    }

    public byte getCRtnCode()
    {
        return cRtnCode;
    }

    public void setCRtnCode(byte cRtnCode)
    {
        this.cRtnCode = cRtnCode;
    }

    public int getILinkCtl()
    {
        return iLinkCtl;
    }

    public void setILinkCtl(int iLinkCtl)
    {
        this.iLinkCtl = iLinkCtl;
    }

    public ArrayList<PushData> getVMsgData()
    {
        return vMsgData;
    }

    public void setVMsgData(ArrayList<PushData> vMsgData)
    {
        this.vMsgData = vMsgData;
    }

    public String getSClientIp()
    {
        return sClientIp;
    }

    public void setSClientIp(String sClientIp)
    {
        this.sClientIp = sClientIp;
    }

    public boolean equals(Object o)
    {
        // Compares the five fields in declaration order through JceUtil.equals and stops at the
        // first difference; a null or non-PushRsp argument fails the instanceof test and gives
        // false.
        if (!(o instanceof PushRsp))
            return false;
        PushRsp t = (PushRsp) o;
        return JceUtil.equals(this.cReqId, t.cReqId)
                && JceUtil.equals(this.cRtnCode, t.cRtnCode)
                && JceUtil.equals(this.iLinkCtl, t.iLinkCtl)
                && JceUtil.equals(this.vMsgData, t.vMsgData)
                && JceUtil.equals(this.sClientIp, t.sClientIp);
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
        // Object.clone makes a shallow copy, so the clone shares the vMsgData list with this
        // instance; since the class implements Cloneable, the catch branch is not reached and o
        // ends non-null.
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
        // Tags here must match readFrom; for example cReqId 1, cRtnCode 0, iLinkCtl 30, vMsgData
        // null and sClientIp "" write tags 0, 1, 2 and 4, leaving out tag 3, since an empty string
        // is still non-null.
        _os.write(this.cReqId, 0);
        _os.write(this.cRtnCode, 1);
        _os.write(this.iLinkCtl, 2);
        if (null != this.vMsgData)
        {
            _os.write(this.vMsgData, 3);
        }
        if (null != this.sClientIp)
        {
            _os.write(this.sClientIp, 4);
        }
    }

    /**
     * Static and shared by all instances; readFrom only hands it to the stream as the type sample
     * for tag 3.
     */
    static ArrayList<PushData> cache_vMsgData = new ArrayList<PushData>();

    static
    {
        // One sample element tells the reader the element type of tag 3.
        cache_vMsgData.add(new PushData());
    }

    public void readFrom(JceInputStream _is)
    {
        // Each primitive read passes the current field value as the fallback with required false,
        // so an absent tag leaves the field as it was.
        this.cReqId = _is.read(this.cReqId, 0, false);
        this.cRtnCode = _is.read(this.cRtnCode, 1, false);
        this.iLinkCtl = _is.read(this.iLinkCtl, 2, false);
        this.vMsgData = (ArrayList<PushData>) _is.read(cache_vMsgData, 3, false);
        this.sClientIp = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends each field with its name to _os at indent _level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.cReqId, "cReqId");
        _ds.display(this.cRtnCode, "cRtnCode");
        _ds.display(this.iLinkCtl, "iLinkCtl");
        _ds.display(this.vMsgData, "vMsgData");
        _ds.display(this.sClientIp, "sClientIp");
    }

    public String className()
    {
        // Returns the package-qualified name, the same as fullClassName.
        return "TRom.PushRsp";
    }

    public String fullClassName()
    {
        return "TRom.PushRsp";
    }
}
