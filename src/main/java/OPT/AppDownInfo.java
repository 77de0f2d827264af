/*
 * Describes one downloadable item: an embedded AppBasicInfo plus the strings sDownUrl, sAppName
 * and sVersion, encoded as a JCE struct. writeTo sends the nested struct under tag 0 and the
 * strings under tags 1 to 3, skipping any null field. readFrom reads the same tags in the same
 * order. To decode the nested struct, readFrom relies on a static AppBasicInfo instance that every
 * AppDownInfo shares. PullAppDownRsp carries lists of these structs.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AppDownInfo extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1L;

    public AppBasicInfo stInfo = null;

    public String sDownUrl = "";

    public String sAppName = "";

    public String sVersion = "";

    /**
     * stInfo starts null while the three strings start empty, and the setters here keep those
     * initial values.
     */
    public AppDownInfo()
    {
        setStInfo(this.stInfo);
        setSDownUrl(this.sDownUrl);
        setSAppName(this.sAppName);
        setSVersion(this.sVersion);
    }

    public AppDownInfo(AppBasicInfo stInfo, String sDownUrl, String sAppName,
            String sVersion)
    {
        setStInfo(stInfo);
        setSDownUrl(sDownUrl);
        setSAppName(sAppName);
        setSVersion(sVersion);
    }

    public AppBasicInfo getStInfo()
    {
        return stInfo;
    }

    public void setStInfo(AppBasicInfo stInfo)
    {
        this.stInfo = stInfo;
    }

    public String getSDownUrl()
    {
        return sDownUrl;
    }

    public void setSDownUrl(String sDownUrl)
    {
        this.sDownUrl = sDownUrl;
    }

    public String getSAppName()
    {
        return sAppName;
    }

    public void setSAppName(String sAppName)
    {
        this.sAppName = sAppName;
    }

    public String getSVersion()
    {
        return sVersion;
    }

    public void setSVersion(String sVersion)
    {
        this.sVersion = sVersion;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof AppDownInfo))
            return false;
        // The argument is an AppDownInfo here, since null and other types return false above.
        AppDownInfo t = (AppDownInfo) o;
        return (JceUtil.equals(this.stInfo, t.stInfo))
                && (JceUtil.equals(this.sDownUrl, t.sDownUrl))
                && (JceUtil.equals(this.sAppName, t.sAppName))
                && (JceUtil.equals(this.sVersion, t.sVersion));
    }

    /**
     * As in the other structs here, every call prints the stack trace of a caught exception and
     * returns 0.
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
        // A null stInfo or string is left out, so its tag is simply missing from the encoded
        // struct.
        if (null != this.stInfo)
            _os.write(this.stInfo, 0);
        if (null != this.sDownUrl)
            _os.write(this.sDownUrl, 1);
        if (null != this.sAppName)
            _os.write(this.sAppName, 2);
        if (null != this.sVersion)
            _os.write(this.sVersion, 3);
    }

    /**
     * This field is built on the first readFrom call and is then reused by every instance. It
     * gives the reader an AppBasicInfo of the expected type for tag 0.
     */
    static AppBasicInfo cache_stInfo;

    public void readFrom(JceInputStream _is)
    {
        if (null == cache_stInfo)
            cache_stInfo = new AppBasicInfo();
        // The cast is needed because read returns Object. All four fields are read with the
        // required flag false, under tags 0 to 3, matching writeTo.
        this.setStInfo((AppBasicInfo) _is.read(cache_stInfo, 0, false));
        this.setSDownUrl(_is.readString(1, false));
        this.setSAppName(_is.readString(2, false));
        this.setSVersion(_is.readString(3, false));
    }

    /**
     * Appends each field to the builder, labelled with its name, at the given indent level.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.stInfo, "stInfo");
        _ds.display(this.sDownUrl, "sDownUrl");
        _ds.display(this.sAppName, "sAppName");
        _ds.display(this.sVersion, "sVersion");
    }

    public String className()
    {
        return "OPT.AppDownInfo";
    }

    public String fullClassName()
    {
        return "OPT.AppDownInfo";
    }
}
