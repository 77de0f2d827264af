/*
 * A JCE struct with two tagged fields: code at tag 0 and message at tag 1. Streams are decoded by
 * tag rather than by position, so writeTo and readFrom must keep these tag numbers matching the
 * peer's definition. equals, display and displaySimple walk the same two fields in tag order.
 */
package dravebex;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Result header of every response: code (0 is success) and message.
 */
public final class DravebexResult extends JceStruct implements Cloneable
{
    public int code = 0;
    /**
     * Starts as an empty string rather than null, although setMessage can still store null.
     */
    public String message = "";

    public DravebexResult()
    {
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof DravebexResult))
            return false;
        DravebexResult t = (DravebexResult) o;
        return JceUtil.equals(this.code, t.code)
                && JceUtil.equals(this.message, t.message);
    }

    public int hashCode()
    {
        try
        {
            // Prints a stack trace on each call and returns 0, so equal results always hash alike.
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
            // A shallow copy is enough here, since int and String values cannot be changed in
            // place.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.code, 0);
        // A null message writes no tag 1 at all, so the peer sees the field as absent.
        if (null != this.message)
        {
            _os.write(this.message, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        // Tag 0 is read as required and tag 1 as optional. Passing this.code supplies the int type
        // for the read.
        this.code = _is.read(this.code, 0, true);
        this.message = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.code, "code");
        _ds.display(this.message, "message");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.code, true);
        _ds.displaySimple(this.message, false);
    }

    public String className()
    {
        return "dravebex.DravebexResult";
    }

    public String fullClassName()
    {
        return "dravebex.DravebexResult";
    }
}
