/*
 * An empty JCE struct: writeTo and readFrom move no bytes, so it encodes as nothing and decodes
 * without consuming any tag. The display methods add nothing to the builder.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Update package of CheckUpdateResp. No field of it is read or set anywhere, so it carries none.
 */
public final class ApkInfo extends JceStruct implements Cloneable
{
    public ApkInfo()
    {
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ApkInfo))
            return false;
        ApkInfo t = (ApkInfo) o;
        // Any two ApkInfo instances are equal, since there are no fields to compare.
        return true;
    }

    public int hashCode()
    {
        try
        {
            // Every call prints a stack trace and then returns 0, so all instances share one hash.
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
        Object o = null;
        try
        {
            // The copy is shallow, which makes no difference with no fields.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os)
    {
    }

    public void readFrom(JceInputStream _is)
    {
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
    }

    public String className()
    {
        // Both name methods return the same fully qualified string.
        return "dravebex.ApkInfo";
    }

    public String fullClassName()
    {
        return "dravebex.ApkInfo";
    }
}
