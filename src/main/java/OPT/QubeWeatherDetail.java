/*
 * Holds two int fields and six string fields as a JceStruct that QubeWeather embeds under its tag
 * 16. writeTo always emits the ints at tags 0 and 2 and emits the strings at tags 1 and 3 through
 * 7 only when they are non-null. readFrom reads the same eight tags back, so each tag number must
 * stay identical in both methods.
 */
package OPT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class QubeWeatherDetail extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 1l;

    /**
     * The int fields default to 0 and the strings to the empty string. A default instance
     * therefore writes all eight tags, since none of its fields is null.
     */
    public int nDayWeaIndex = 0;

    public String sDayWeather = "";

    public int nNightWeaIndex = 0;

    public String sNightWeather = "";

    public String sDayWind = "";

    public String sDayWindPower = "";

    public String sNightWind = "";

    public String sNightWindPower = "";

    public QubeWeatherDetail()
    {
    }

    /**
     * Assigns each argument by position with no checks. Null strings are accepted here and only
     * drop out when writeTo runs.
     */
    public QubeWeatherDetail(int nDayWeaIndex, String sDayWeather, int nNightWeaIndex, String sNightWeather, String sDayWind, String sDayWindPower, String sNightWind, String sNightWindPower)
    {
        this.nDayWeaIndex = nDayWeaIndex;
        this.sDayWeather = sDayWeather;
        this.nNightWeaIndex = nNightWeaIndex;
        this.sNightWeather = sNightWeather;
        this.sDayWind = sDayWind;
        this.sDayWindPower = sDayWindPower;
        this.sNightWind = sNightWind;
        this.sNightWindPower = sNightWindPower;
    }

    public int getNDayWeaIndex()
    {
        return this.nDayWeaIndex;
    }

    public void setNDayWeaIndex(int nDayWeaIndex)
    {
        this.nDayWeaIndex = nDayWeaIndex;
    }

    public String getSDayWeather()
    {
        return this.sDayWeather;
    }

    public void setSDayWeather(String sDayWeather)
    {
        this.sDayWeather = sDayWeather;
    }

    public int getNNightWeaIndex()
    {
        return this.nNightWeaIndex;
    }

    public void setNNightWeaIndex(int nNightWeaIndex)
    {
        this.nNightWeaIndex = nNightWeaIndex;
    }

    public String getSNightWeather()
    {
        return this.sNightWeather;
    }

    public void setSNightWeather(String sNightWeather)
    {
        this.sNightWeather = sNightWeather;
    }

    public String getSDayWind()
    {
        return this.sDayWind;
    }

    public void setSDayWind(String sDayWind)
    {
        this.sDayWind = sDayWind;
    }

    public String getSDayWindPower()
    {
        return this.sDayWindPower;
    }

    public void setSDayWindPower(String sDayWindPower)
    {
        this.sDayWindPower = sDayWindPower;
    }

    public String getSNightWind()
    {
        return this.sNightWind;
    }

    public void setSNightWind(String sNightWind)
    {
        this.sNightWind = sNightWind;
    }

    public String getSNightWindPower()
    {
        return this.sNightWindPower;
    }

    public void setSNightWindPower(String sNightWindPower)
    {
        this.sNightWindPower = sNightWindPower;
    }

    /**
     * Returns false for null or for any non-QubeWeatherDetail object. Otherwise both ints and all
     * six strings must match under JceUtil.equals.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof QubeWeatherDetail))
        {
            return false;
        }
        QubeWeatherDetail t = (QubeWeatherDetail) o;
        return (JceUtil.equals(this.nDayWeaIndex, t.nDayWeaIndex) && JceUtil.equals(this.sDayWeather, t.sDayWeather) && JceUtil.equals(this.nNightWeaIndex, t.nNightWeaIndex) && JceUtil.equals(
                this.sNightWeather, t.sNightWeather)
                && JceUtil.equals(this.sDayWind, t.sDayWind) && JceUtil.equals(this.sDayWindPower, t.sDayWindPower) && JceUtil.equals(this.sNightWind, t.sNightWind) && JceUtil.equals(
                this.sNightWindPower, t.sNightWindPower));
    }

    /**
     * Prints a stack trace and returns 0 on every call, so all instances share one hash value.
     */
    @Override
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses super.clone() and returns null if that throws CloneNotSupportedException.
     */
    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        } catch (CloneNotSupportedException ex)
        {
        }
        return o;
    }

    /**
     * Tags run from 0 to 7 in declaration order. Only the string writes are guarded by a null
     * check.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
        // The ints are primitives and cannot be null, so tags 0 and 2 are written unconditionally,
        // even when the value is 0.
        _os.write(this.nDayWeaIndex, 0);
        if (null != this.sDayWeather)
        {
            _os.write(this.sDayWeather, 1);
        }
        _os.write(this.nNightWeaIndex, 2);
        if (null != this.sNightWeather)
        {
            _os.write(this.sNightWeather, 3);
        }
        if (null != this.sDayWind)
        {
            _os.write(this.sDayWind, 4);
        }
        if (null != this.sDayWindPower)
        {
            _os.write(this.sDayWindPower, 5);
        }
        if (null != this.sNightWind)
        {
            _os.write(this.sNightWind, 6);
        }
        if (null != this.sNightWindPower)
        {
            _os.write(this.sNightWindPower, 7);
        }
    }

    /**
     * Reads all eight tags in writeTo's order, each marked not required by the false argument.
     */
    @Override
    public void readFrom(JceInputStream _is)
    {
        // For the int tags the current field value is passed as the first argument. The returned
        // int replaces the field.
        this.nDayWeaIndex = _is.read(this.nDayWeaIndex, 0, false);

        this.sDayWeather = _is.readString(1, false);

        this.nNightWeaIndex = _is.read(this.nNightWeaIndex, 2, false);

        this.sNightWeather = _is.readString(3, false);

        this.sDayWind = _is.readString(4, false);

        this.sDayWindPower = _is.readString(5, false);

        this.sNightWind = _is.readString(6, false);

        this.sNightWindPower = _is.readString(7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.nDayWeaIndex, "nDayWeaIndex");
        _ds.display(this.sDayWeather, "sDayWeather");
        _ds.display(this.nNightWeaIndex, "nNightWeaIndex");
        _ds.display(this.sNightWeather, "sNightWeather");
        _ds.display(this.sDayWind, "sDayWind");
        _ds.display(this.sDayWindPower, "sDayWindPower");
        _ds.display(this.sNightWind, "sNightWind");
        _ds.display(this.sNightWindPower, "sNightWindPower");
    }

    /**
     * Only the last call, for sNightWindPower, passes false. A field added after it must take over
     * that false, and the previous last call must change to true.
     */
    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.nDayWeaIndex, true);
        _ds.displaySimple(this.sDayWeather, true);
        _ds.displaySimple(this.nNightWeaIndex, true);
        _ds.displaySimple(this.sNightWeather, true);
        _ds.displaySimple(this.sDayWind, true);
        _ds.displaySimple(this.sDayWindPower, true);
        _ds.displaySimple(this.sNightWind, true);
        _ds.displaySimple(this.sNightWindPower, false);
    }

    /**
     * Both methods return the same package-qualified literal, which must be kept in step with the
     * actual class name.
     */
    public String className()
    {
        return "OPT.QubeWeatherDetail";
    }

    public String fullClassName()
    {
        return "OPT.QubeWeatherDetail";
    }
}
