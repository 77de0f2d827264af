/*
 * Reports how one push message was handled: the app id and message id, an overall return code, and
 * a list of ProcessResult entries, one per processing step. Getters and setters expose each field,
 * writeTo and readFrom map them to tags 0 to 3, and display prints them for debugging. PushReq
 * carries a list of these at its tag 9.
 */
package TRom;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Delivery feedback for one push message, with its processing results.
 */
public final class FeedBackInfo extends JceStruct implements Cloneable
{
    public String sAppId = "";
    public int iMsgid = 0;
    public int iRet = 0;
    public ArrayList<ProcessResult> vResult = null;

    public FeedBackInfo()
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

    public int getIMsgid()
    {
        return iMsgid;
    }

    public void setIMsgid(int iMsgid)
    {
        this.iMsgid = iMsgid;
    }

    public int getIRet()
    {
        return iRet;
    }

    public void setIRet(int iRet)
    {
        this.iRet = iRet;
    }

    public ArrayList<ProcessResult> getVResult()
    {
        return vResult;
    }

    public void setVResult(ArrayList<ProcessResult> vResult)
    {
        this.vResult = vResult;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof FeedBackInfo))
            return false;
        FeedBackInfo t = (FeedBackInfo) o;
        // Compares all four fields through JceUtil.equals, including the vResult list; a null
        // argument is not a FeedBackInfo and returns false.
        return JceUtil.equals(this.sAppId, t.sAppId)
                && JceUtil.equals(this.iMsgid, t.iMsgid)
                && JceUtil.equals(this.iRet, t.iRet)
                && JceUtil.equals(this.vResult, t.vResult);
    }

    /**
     * Every instance hashes to 0, and each call prints a stack trace.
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
     * Under Object.clone the copy shares the vResult list with the original, so a change to the
     * list made through either object shows in both.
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
        // iMsgid and iRet are always written; sAppId and vResult are written only when not null.
        _os.write(this.iMsgid, 1);
        _os.write(this.iRet, 2);
        if (null != this.vResult)
        {
            _os.write(this.vResult, 3);
        }
    }

    static ArrayList<ProcessResult> cache_vResult = new ArrayList<ProcessResult>();

    static
    {
        // One sample element tells the reader the element type of tag 3.
        cache_vResult.add(new ProcessResult());
    }

    public void readFrom(JceInputStream _is)
    {
        this.sAppId = _is.readString(0, false);
        this.iMsgid = _is.read(this.iMsgid, 1, false);
        this.iRet = _is.read(this.iRet, 2, false);
        // Unchecked cast: the compiler does not check the element type of the decoded list.
        this.vResult = (ArrayList<ProcessResult>) _is.read(cache_vResult, 3, false);
    }

    /**
     * Writes each field under its own name into _os at indent depth _level, through JceDisplayer.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sAppId, "sAppId");
        _ds.display(this.iMsgid, "iMsgid");
        _ds.display(this.iRet, "iRet");
        _ds.display(this.vResult, "vResult");
    }

    public String className()
    {
        return "TRom.FeedBackInfo";
    }

    public String fullClassName()
    {
        return "TRom.FeedBackInfo";
    }
}
