/*
 * Holds two strings, sPackage and sClassName, as a JCE struct that other structs in this package
 * embed, alone or in lists. writeTo emits each non-null string under tags 0 and 1, and readFrom
 * reads those same tags back, so the two methods must change together. equals compares the two
 * strings field by field, while hashCode returns 0 for every instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppBasicInfo extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1L;

    public String sPackage = "";

    public String sClassName = "";

    /**
     * The no-argument constructor passes each field's initializer back through its setter, so a
     * new instance starts with both strings empty rather than null.
     */
    public AppBasicInfo()
    {
        setSPackage(this.sPackage);
        setSClassName(this.sClassName);
    }
    
    public AppBasicInfo(String sPackage, String sClassName)
    {
        setSPackage(sPackage);
        setSClassName(sClassName);
    }

    public String getSPackage()
    {
        return sPackage;
    }
    
    public void setSPackage(String sPackage)
    {
        this.sPackage = sPackage;
    }

    public String getSClassName()
    {
        return sClassName;
    }
    
    public void setSClassName(String sClassName)
    {
        this.sClassName = sClassName;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof AppBasicInfo))
            return false;
        AppBasicInfo t = (AppBasicInfo) o;
        return (JceUtil.equals(this.sPackage, t.sPackage))
                && (JceUtil.equals(this.sClassName, t.sClassName));
    }

    /**
     * Each call creates and catches an exception only to print its stack trace, then returns 0, so
     * every instance shares one hash value.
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

    @SuppressLint("Assert")
    public Object clone()
    {
        // If the superclass clone throws CloneNotSupportedException, the exception is swallowed
        // and null is returned.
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
        // A null string is skipped, so its tag is absent from the stream.
        if (null != this.sPackage)
            _os.write(this.sPackage, 0);
        if (null != this.sClassName)
            _os.write(this.sClassName, 1);
    }

    public void readFrom(JceInputStream _is)
    {
        // Both strings are read with the required flag false, under the tags writeTo uses.
        this.setSPackage(_is.readString(0, false));
        this.setSClassName(_is.readString(1, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sPackage, "sPackage");
        _ds.display(this.sClassName, "sClassName");
    }

    public String className()
    {
        return "OPT.AppBasicInfo";
    }

    public String fullClassName()
    {
        return "OPT.AppBasicInfo";
    }
}
