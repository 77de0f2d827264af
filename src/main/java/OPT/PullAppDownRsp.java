/*
 * Wraps a single list of AppDownInfo entries, vtAppDownInfo, as a JCE struct under tag 0. writeTo
 * omits the list when it is null. readFrom reads the list optionally through a static one-element
 * template list that is created on first use and shared by every instance. Each AppDownInfo in the
 * list encodes its own nested fields.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class PullAppDownRsp extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1L;

    public ArrayList<AppDownInfo> vtAppDownInfo = null;

    /**
     * The list starts null, so a response built this way writes nothing until the list is set.
     */
    public PullAppDownRsp()
    {
        setVtAppDownInfo(this.vtAppDownInfo);
    }
    
    public PullAppDownRsp(ArrayList<AppDownInfo> vtAppDownInfo)
    {
        setVtAppDownInfo(vtAppDownInfo);
    }

    public ArrayList<AppDownInfo> getVtAppDownInfo()
    {
        return vtAppDownInfo;
    }

    public void setVtAppDownInfo(ArrayList<AppDownInfo> vtAppDownInfo)
    {
        this.vtAppDownInfo = vtAppDownInfo;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof PullAppDownRsp))
            return false;
        // The argument is a PullAppDownRsp here, since null and other types return false above.
        PullAppDownRsp t = (PullAppDownRsp) o;
        return (JceUtil.equals(this.vtAppDownInfo, t.vtAppDownInfo));
    }

    /**
     * Every call prints the stack trace of a caught exception and returns 0.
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
        if (null != this.vtAppDownInfo)
            _os.write(this.vtAppDownInfo, 0);
    }

    /**
     * This template is created on the first readFrom and shared across instances. Its single
     * default AppDownInfo tells the reader the element type.
     */
    static ArrayList<AppDownInfo> cache_vtAppDownInfo;
    
    public void readFrom(JceInputStream _is)
    {
        if (null == cache_vtAppDownInfo)
        {
            cache_vtAppDownInfo = new ArrayList<AppDownInfo>();
            AppDownInfo t = new AppDownInfo();
            cache_vtAppDownInfo.add(t);
        }
        // The read uses tag 0 with the required flag false, the same tag writeTo uses; the cast is
        // unchecked because read returns Object.
        this.setVtAppDownInfo((ArrayList<AppDownInfo>) _is.read(cache_vtAppDownInfo, 0, false));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vtAppDownInfo, "vtAppDownInfo");
    }

    public String className()
    {
        return "OPT.PullAppDownRsp";
    }

    public String fullClassName()
    {
        return "OPT.PullAppDownRsp";
    }
}
