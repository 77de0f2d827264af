/*
 * Encodes the request a device sends on the push connection: an opaque GUID, QUA and user id
 * strings, a status code, a one-byte network type, request flag and request id, an opaque cookie,
 * a QIMEI string and a list of FeedBackInfo entries. Getters and setters wrap each of the ten
 * fields, writeTo and readFrom map them to tags 0 to 9 in that order, and equals and display work
 * over all ten.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request sent on the push connection: device status or feedback for received messages.
 */
public final class PushReq extends JceStruct implements Cloneable
{
    /**
     * Raw bytes, written as-is at tag 0; nothing here turns them into text.
     */
    public byte[] vGuid = null;
    public String sQua = "";
    public String sUid = "";
    public int iStatus = 0;
    /**
     * cNetType, cReqFlag and cReqId are signed bytes, so each holds a code between -128 and 127.
     */
    public byte cNetType = 0;
    public byte cReqFlag = 0;
    public byte[] vCookie = null;
    public String sQimei = "";
    public byte cReqId = 0;
    /**
     * Null leaves tag 9 out; an empty list is still written, as a list with no elements.
     */
    public ArrayList<FeedBackInfo> vFeedBackInfo = null;

    public PushReq()
    {
    }

    public byte[] getVGuid()
    {
        return vGuid;
    }

    public void setVGuid(byte[] vGuid)
    {
        this.vGuid = vGuid;
    }

    public String getSQua()
    {
        return sQua;
    }

    public void setSQua(String sQua)
    {
        this.sQua = sQua;
    }

    public String getSUid()
    {
        return sUid;
    }

    public void setSUid(String sUid)
    {
        this.sUid = sUid;
    }

    public int getIStatus()
    {
        return iStatus;
    }

    public void setIStatus(int iStatus)
    {
        this.iStatus = iStatus;
    }

    public byte getCNetType()
    {
        return cNetType;
    }

    public void setCNetType(byte cNetType)
    {
        this.cNetType = cNetType;
    }

    public byte getCReqFlag()
    {
        return cReqFlag;
    }

    public void setCReqFlag(byte cReqFlag)
    {
        this.cReqFlag = cReqFlag;
    }

    public byte[] getVCookie()
    {
        return vCookie;
    }

    public void setVCookie(byte[] vCookie)
    {
        this.vCookie = vCookie;
    }

    public String getSQimei()
    {
        return sQimei;
    }

    public void setSQimei(String sQimei)
    {
        this.sQimei = sQimei;
    }

    public byte getCReqId()
    {
        return cReqId;
    }

    public void setCReqId(byte cReqId)
    {
        this.cReqId = cReqId;
    }

    public ArrayList<FeedBackInfo> getVFeedBackInfo()
    {
        return vFeedBackInfo;
    }

    public void setVFeedBackInfo(ArrayList<FeedBackInfo> vFeedBackInfo)
    {
        this.vFeedBackInfo = vFeedBackInfo;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof PushReq))
            return false;
        PushReq t = (PushReq) o;
        // Compares all ten fields through JceUtil.equals, stopping at the first difference; a null
        // argument returns false.
        return JceUtil.equals(this.vGuid, t.vGuid)
                && JceUtil.equals(this.sQua, t.sQua)
                && JceUtil.equals(this.sUid, t.sUid)
                && JceUtil.equals(this.iStatus, t.iStatus)
                && JceUtil.equals(this.cNetType, t.cNetType)
                && JceUtil.equals(this.cReqFlag, t.cReqFlag)
                && JceUtil.equals(this.vCookie, t.vCookie)
                && JceUtil.equals(this.sQimei, t.sQimei)
                && JceUtil.equals(this.cReqId, t.cReqId)
                && JceUtil.equals(this.vFeedBackInfo, t.vFeedBackInfo);
    }

    /**
     * Returns 0 for every instance and prints a stack trace each time it is called.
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
     * Under Object.clone the copy shares vGuid, vCookie and the vFeedBackInfo list with the
     * original; a failing super.clone() yields null.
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
        if (null != this.vGuid)
        {
            _os.write(this.vGuid, 0);
        }
        if (null != this.sQua)
        {
            _os.write(this.sQua, 1);
        }
        if (null != this.sUid)
        {
            _os.write(this.sUid, 2);
        }
        // The int and byte fields at tags 3, 4, 5 and 8 are written on every call, even when 0;
        // the array, string and list fields are skipped when null.
        _os.write(this.iStatus, 3);
        _os.write(this.cNetType, 4);
        _os.write(this.cReqFlag, 5);
        if (null != this.vCookie)
        {
            _os.write(this.vCookie, 6);
        }
        if (null != this.sQimei)
        {
            _os.write(this.sQimei, 7);
        }
        _os.write(this.cReqId, 8);
        if (null != this.vFeedBackInfo)
        {
            _os.write(this.vFeedBackInfo, 9);
        }
    }

    /**
     * One-byte prototypes marking tags 0 and 6 as byte arrays for the reader.
     */
    static byte[] cache_vGuid = new byte[1];
    static byte[] cache_vCookie = new byte[1];
    static ArrayList<FeedBackInfo> cache_vFeedBackInfo = new ArrayList<FeedBackInfo>();

    static
    {
        // One sample element tells the reader the element type of tag 9.
        cache_vFeedBackInfo.add(new FeedBackInfo());
    }

    public void readFrom(JceInputStream _is)
    {
        // Every tag is optional: a field whose tag is absent gets the reader's fallback, and for
        // the int and byte fields that fallback is their current value.
        this.vGuid = (byte[]) _is.read(cache_vGuid, 0, false);
        this.sQua = _is.readString(1, false);
        this.sUid = _is.readString(2, false);
        this.iStatus = _is.read(this.iStatus, 3, false);
        this.cNetType = _is.read(this.cNetType, 4, false);
        this.cReqFlag = _is.read(this.cReqFlag, 5, false);
        this.vCookie = (byte[]) _is.read(cache_vCookie, 6, false);
        this.sQimei = _is.readString(7, false);
        this.cReqId = _is.read(this.cReqId, 8, false);
        // Unchecked cast; each decoded FeedBackInfo brings its own ProcessResult list, so this one
        // read descends two levels of nested structs.
        this.vFeedBackInfo = (ArrayList<FeedBackInfo>) _is.read(cache_vFeedBackInfo, 9, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGuid, "vGuid");
        _ds.display(this.sQua, "sQua");
        _ds.display(this.sUid, "sUid");
        _ds.display(this.iStatus, "iStatus");
        _ds.display(this.cNetType, "cNetType");
        _ds.display(this.cReqFlag, "cReqFlag");
        _ds.display(this.vCookie, "vCookie");
        _ds.display(this.sQimei, "sQimei");
        _ds.display(this.cReqId, "cReqId");
        _ds.display(this.vFeedBackInfo, "vFeedBackInfo");
    }

    public String className()
    {
        return "TRom.PushReq";
    }

    public String fullClassName()
    {
        return "TRom.PushReq";
    }
}
