/*
 * Bundles a UserInfo, stUser, with a list of AppBasicInfo entries for JCE encoding under tags 0
 * and 1. Both fields start null and are written only when they are non-null. readFrom uses two
 * static templates, a UserInfo and a one-element AppBasicInfo list, so the reader knows which
 * types to build. Both templates are created on first use and shared by every instance.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class PullAppDownReq extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1L;

    public UserInfo stUser = null;

    public ArrayList<AppBasicInfo> vtAppBasicInfo = null;

    /**
     * Both fields are null after this constructor, so writeTo emits nothing until they are set.
     */
    public PullAppDownReq()
    {
        setStUser(this.stUser);
        setVtAppBasicInfo(this.vtAppBasicInfo);
    }

    public PullAppDownReq(UserInfo stUser, ArrayList<AppBasicInfo> vtAppBasicInfo)
    {
        setStUser(stUser);
        setVtAppBasicInfo(vtAppBasicInfo);
    }

    public UserInfo getStUser()
    {
        return stUser;
    }

    public void setStUser(UserInfo stUser)
    {
        this.stUser = stUser;
    }

    public ArrayList<AppBasicInfo> getVtAppBasicInfo()
    {
        return vtAppBasicInfo;
    }

    public void setVtAppBasicInfo(ArrayList<AppBasicInfo> vtAppBasicInfo)
    {
        this.vtAppBasicInfo = vtAppBasicInfo;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof PullAppDownReq))
            return false;
        // The argument is a PullAppDownReq here, since null and other types return false above.
        PullAppDownReq t = (PullAppDownReq) o;
        return (JceUtil.equals(this.stUser, t.stUser))
                && (JceUtil.equals(this.vtAppBasicInfo, t.vtAppBasicInfo));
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

    @SuppressLint("Assert")
    public Object clone()
    {
        // null comes back only if the superclass clone throws CloneNotSupportedException.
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
        // Null fields are skipped, so a reader sees their tags as absent.
        if (null != this.stUser)
            _os.write(this.stUser, 0);
        if (null != this.vtAppBasicInfo)
            _os.write(this.vtAppBasicInfo, 1);
    }

    /**
     * This UserInfo is created on the first readFrom and then reused by every instance as the type
     * template for tag 0.
     */
    static UserInfo cache_stUser;

    static ArrayList<AppBasicInfo> cache_vtAppBasicInfo;

    public void readFrom(JceInputStream _is)
    {
        if (null == cache_stUser)
            cache_stUser = new UserInfo();
        this.setStUser((UserInfo) _is.read(cache_stUser, 0, false));
        // The template list is built once with one default AppBasicInfo, and that element shows
        // the reader the element type to decode.
        if (null == cache_vtAppBasicInfo)
        {
            cache_vtAppBasicInfo = new ArrayList<AppBasicInfo>();
            AppBasicInfo t = new AppBasicInfo();
            cache_vtAppBasicInfo.add(t);
        }
        // The read uses the required flag false and tag 1, matching writeTo; the cast is unchecked
        // because read returns Object.
        this.setVtAppBasicInfo((ArrayList<AppBasicInfo>) _is.read(cache_vtAppBasicInfo, 1, false));
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        // Appends both fields to the builder, labelled with their names, at the given indent
        // level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.stUser, "stUser");
        _ds.display(this.vtAppBasicInfo, "vtAppBasicInfo");
    }

    public String className()
    {
        return "OPT.PullAppDownReq";
    }

    public String fullClassName()
    {
        return "OPT.PullAppDownReq";
    }
}
