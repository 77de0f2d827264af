/*
 * Describes one entry of an IP list as a JCE struct: three int fields under tags 0, 2 and 3 that
 * are always written, and a string list under tag 1 written only when non-null. readFrom reads the
 * tags in the same order with required false, using the static one-string cache_vIPList as the
 * element type sample.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * IP list entry: IP type (1 WUP proxy, 2 push), addresses, APN type and net type (1 is Wi-Fi).
 */
public final class JoinIPInfo extends JceStruct implements Cloneable
{
    public int eIPType = 0;
    /**
     * Null by default, which drops tag 1 from the output; an empty list is still written.
     */
    public ArrayList<String> vIPList = null;
    public int eApnType = 0;
    public int eNetType = 0;

    public JoinIPInfo()
    {
    }

    public int getEIPType()
    {
        return eIPType;
    }

    public void setEIPType(int eIPType)
    {
        this.eIPType = eIPType;
    }

    public ArrayList<String> getVIPList()
    {
        return vIPList;
    }

    public void setVIPList(ArrayList<String> vIPList)
    {
        this.vIPList = vIPList;
    }

    public int getEApnType()
    {
        return eApnType;
    }

    public void setEApnType(int eApnType)
    {
        this.eApnType = eApnType;
    }

    public int getENetType()
    {
        return eNetType;
    }

    public void setENetType(int eNetType)
    {
        this.eNetType = eNetType;
    }

    public boolean equals(Object o)
    {
        // Compares the four fields through JceUtil.equals in declaration order; null or another
        // type gives false.
        if (!(o instanceof JoinIPInfo))
            return false;
        JoinIPInfo t = (JoinIPInfo) o;
        return JceUtil.equals(this.eIPType, t.eIPType)
                && JceUtil.equals(this.vIPList, t.vIPList)
                && JceUtil.equals(this.eApnType, t.eApnType)
                && JceUtil.equals(this.eNetType, t.eNetType);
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
        // Object.clone copies references, so the clone shares the vIPList list.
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
        // Example: eIPType 2, vIPList null, eApnType 0 and eNetType 1 write tags 0, 2 and 3; the
        // tags must stay in step with readFrom.
        _os.write(this.eIPType, 0);
        if (null != this.vIPList)
        {
            _os.write(this.vIPList, 1);
        }
        _os.write(this.eApnType, 2);
        _os.write(this.eNetType, 3);
    }

    /**
     * Shared one-element sample; the stream uses it only for the element type of tag 1.
     */
    static ArrayList<String> cache_vIPList = new ArrayList<String>();

    static
    {
        // One sample element tells the reader the element type of tag 1.
        cache_vIPList.add("");
    }

    public void readFrom(JceInputStream _is)
    {
        // The int reads pass the current value as the fallback, so a missing tag keeps it.
        this.eIPType = _is.read(this.eIPType, 0, false);
        this.vIPList = (ArrayList<String>) _is.read(cache_vIPList, 1, false);
        this.eApnType = _is.read(this.eApnType, 2, false);
        this.eNetType = _is.read(this.eNetType, 3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        // Appends the four fields by name at indent _level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eIPType, "eIPType");
        _ds.display(this.vIPList, "vIPList");
        _ds.display(this.eApnType, "eApnType");
        _ds.display(this.eNetType, "eNetType");
    }

    public String className()
    {
        return "TRom.common.JoinIPInfo";
    }

    public String fullClassName()
    {
        return "TRom.common.JoinIPInfo";
    }
}
