/*
 * Holds an IP list reply as a JCE struct, with a list of JoinIPInfo entries under tag 0 and the
 * client IP string under tag 1. Both are written only when non-null, and readFrom uses the static
 * one-entry cache_vJoinIPInfo as the element type sample for the list.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * IP list reply: the lists per type and network, and the client IP.
 */
public final class IPListRsp extends JceStruct implements Cloneable
{
    /**
     * Null by default, so a fresh reply writes only tag 1.
     */
    public ArrayList<JoinIPInfo> vJoinIPInfo = null;
    public String sClientIp = "";

    public IPListRsp()
    {
    }

    public ArrayList<JoinIPInfo> getVJoinIPInfo()
    {
        return vJoinIPInfo;
    }

    public void setVJoinIPInfo(ArrayList<JoinIPInfo> vJoinIPInfo)
    {
        this.vJoinIPInfo = vJoinIPInfo;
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
        // Compares the list and then sClientIp through JceUtil.equals; null or another type gives
        // false.
        if (!(o instanceof IPListRsp))
            return false;
        IPListRsp t = (IPListRsp) o;
        return JceUtil.equals(this.vJoinIPInfo, t.vJoinIPInfo)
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
        // Shallow copy, so the clone shares the vJoinIPInfo list and its JoinIPInfo entries.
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
        if (null != this.vJoinIPInfo)
        {
            // Tag 0 here must match the tag readFrom uses for the list.
            _os.write(this.vJoinIPInfo, 0);
        }
        if (null != this.sClientIp)
        {
            _os.write(this.sClientIp, 1);
        }
    }

    /**
     * Shared by all instances and filled once in the static block below during class
     * initialization, before any readFrom can run.
     */
    static ArrayList<JoinIPInfo> cache_vJoinIPInfo = new ArrayList<JoinIPInfo>();

    static
    {
        // One sample element tells the reader the element type of tag 0.
        cache_vJoinIPInfo.add(new JoinIPInfo());
    }

    public void readFrom(JceInputStream _is)
    {
        this.vJoinIPInfo = (ArrayList<JoinIPInfo>) _is.read(cache_vJoinIPInfo, 0, false);
        // Required false, so a reply without tag 1 does not fail the read.
        this.sClientIp = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends the entry list and the client IP by name at indent _level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vJoinIPInfo, "vJoinIPInfo");
        _ds.display(this.sClientIp, "sClientIp");
    }

    public String className()
    {
        return "TRom.common.IPListRsp";
    }

    public String fullClassName()
    {
        return "TRom.common.IPListRsp";
    }
}
