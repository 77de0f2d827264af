/*
 * Holds an int type code, eQubeLocationType, and two strings, sShortName and sLongName, as a JCE
 * struct under tags 0, 1 and 2. The int is always written, and each string is written only when it
 * is non-null. readFrom reads the same tags back, passing the current int value as its default.
 * Unlike the other structs here, this one declares its own non-default serialVersionUID. equals
 * compares all three fields.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class QubeLocation extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 5818421933845077071L;

    public int eQubeLocationType = 0;

    public String sShortName = "";

    public String sLongName = "";

    /**
     * The fields keep their initializers, 0 and two empty strings, through these setter calls.
     */
    public QubeLocation()
    {
        setEQubeLocationType(this.eQubeLocationType);
        setSShortName(this.sShortName);
        setSLongName(this.sLongName);
    }

    public QubeLocation(int eQubeLocationType, String sShortName,
            String sLongName)
    {
        setEQubeLocationType(eQubeLocationType);
        setSShortName(sShortName);
        setSLongName(sLongName);
    }

    public int getEQubeLocationType()
    {
        return eQubeLocationType;
    }

    public void setEQubeLocationType(int eQubeLocationType)
    {
        this.eQubeLocationType = eQubeLocationType;
    }

    public String getSShortName()
    {
        return sShortName;
    }

    public void setSShortName(String sShortName)
    {
        this.sShortName = sShortName;
    }

    public String getSLongName()
    {
        return sLongName;
    }

    public void setSLongName(String sLongName)
    {
        this.sLongName = sLongName;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof QubeLocation))
            return false;
        // The argument is a QubeLocation here, since null and other types return false above.
        QubeLocation t = (QubeLocation) o;
        return (JceUtil.equals(this.eQubeLocationType, t.eQubeLocationType))
                && (JceUtil.equals(this.sShortName, t.sShortName))
                && (JceUtil.equals(this.sLongName, t.sLongName));
    }

    /**
     * Every call prints the stack trace of a caught exception and returns 0, so equal instances
     * trivially share a hash.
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
        // null is returned only when the superclass clone throws CloneNotSupportedException.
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
        // Tag 0 is written even when the code is 0, because an int has no null state to skip.
        _os.write(this.eQubeLocationType, 0);
        if (null != this.sShortName)
            _os.write(this.sShortName, 1);
        if (null != this.sLongName)
            _os.write(this.sLongName, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        // The current field value is the default for this optional read, and tags 1 and 2 are read
        // as strings to match writeTo.
        this.setEQubeLocationType(_is.read(this.eQubeLocationType, 0, false));
        this.setSShortName(_is.readString(1, false));
        this.setSLongName(_is.readString(2, false));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        // Appends each field to the builder, labelled with its name, at the given indent level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eQubeLocationType, "eQubeLocationType");
        _ds.display(this.sShortName, "sShortName");
        _ds.display(this.sLongName, "sLongName");
    }

    public String className()
    {
        return "OPT.QubeLocation";
    }

    public String fullClassName()
    {
        return "OPT.QubeLocation";
    }
}
