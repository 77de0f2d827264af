/*
 * Carries two int codes, eIPType and eApnType, and a list of strings, vIPList, as a JCE struct
 * under tags 0, 1 and 2. The ints have no null state, so both are always written, while the list
 * is written only when it is non-null. readFrom decodes the list through a static one-element
 * template list that all instances share. No range check is made on either int; any value passes
 * through unchanged in both directions.
 */
package OPT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class JoinIPInfo extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1L;

    public int eIPType = 0;

    public ArrayList<String> vIPList = null;

    public int eApnType = 0;

    public JoinIPInfo()
    {
        setEIPType(this.eIPType);
        setVIPList(this.vIPList);
        setEApnType(this.eApnType);
    }

    public JoinIPInfo(int eIPType, ArrayList<String> vIPList, int eApnType)
    {
        setEIPType(eIPType);
        setVIPList(vIPList);
        setEApnType(eApnType);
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

    public boolean equals(Object o)
    {
        if (!(o instanceof JoinIPInfo))
            return false;
        // The argument is a JoinIPInfo here, since null and other types return false above.
        JoinIPInfo t = (JoinIPInfo) o;
        return (JceUtil.equals(this.eIPType, t.eIPType))
                && (JceUtil.equals(this.vIPList, t.vIPList))
                && (JceUtil.equals(this.eApnType, t.eApnType));
    }

    /**
     * Every call prints the stack trace of a caught exception and returns 0, so all instances hash
     * alike.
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
        // If the superclass clone throws CloneNotSupportedException, null is returned instead.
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
        // Tags 0 and 2 are written unconditionally, even when the value is 0.
        _os.write(this.eIPType, 0);
        if (null != this.vIPList)
            _os.write(this.vIPList, 1);
        _os.write(this.eApnType, 2);
    }

    /**
     * This list is created on the first readFrom and shared across instances. Its single
     * empty-string entry tells the reader that the list holds strings.
     */
    static ArrayList<String> cache_vIPList;

    public void readFrom(JceInputStream _is)
    {
        // The field's current value is passed as the default for this optional read.
        this.setEIPType(_is.read(this.eIPType, 0, false));
        if (null == cache_vIPList)
        {
            cache_vIPList = new ArrayList<String>();
            cache_vIPList.add("");
        }
        // The unchecked cast follows from read returning Object. vIPList then holds whatever list
        // the reader builds for tag 1.
        this.setVIPList((ArrayList<String>) _is.read(cache_vIPList, 1, false));
        this.setEApnType(_is.read(this.eApnType, 2, false));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        // Appends each field to the builder, labelled with its name, at the given indent level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eIPType, "eIPType");
        _ds.display(this.vIPList, "vIPList");
        _ds.display(this.eApnType, "eApnType");
    }

    public String className()
    {
        return "OPT.JoinIPInfo";
    }

    public String fullClassName()
    {
        return "OPT.JoinIPInfo";
    }
}
