/*
 * Holds twenty string fields and one nested QubeWeatherDetail as a JceStruct, and converts them to
 * and from the Jce stream format by numeric tag. writeTo emits each non-null field under tags 0
 * through 20 in declaration order. readFrom reads those same tags back into the same fields, so a
 * field's tag number must match in both methods. display and displaySimple render the fields into
 * a StringBuilder, equals compares all twenty-one fields, and readFrom decodes tag 16 through one
 * static QubeWeatherDetail shared by every instance.
 */
package OPT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class QubeWeather extends JceStruct implements Cloneable
{
    /**
     * Static and shared by all instances, it starts null and is created on the first readFrom
     * call. It is then passed to the stream for every later tag 16 read.
     */
    static QubeWeatherDetail cache_stDetail = null;

    private static final long serialVersionUID = 1l;

    /**
     * String fields start as the empty string and stDetail starts as null. Because writeTo skips
     * only nulls, a default-constructed object writes tags 0–15 and 17–20 but omits tag 16.
     */
    public String sDWeaIndex = "";

    public String sMaxT = "";

    public String sMinT = "";

    public String sTim = "";

    public String sWeek = "";

    public String sDweather = "";

    public String sName = "";

    public String sWind = "";

    public String sWindPower = "";

    public String sLunarYear = "";

    public String sHoliday = "";

    public String sJumpUrl = "";

    public String sCurrentT = "";

    public String sAQIDes = "";

    public String sAQI = "";

    public String sNewCurT = "";

    /**
     * The only non-string field, stored under tag 16. Its default is null, so it is absent from
     * output until it is set.
     */
    public QubeWeatherDetail stDetail = null;

    public String sClothing = "";

    public String sSunUp = "";

    public String sSunDown = "";

    public String sPm25 = "";

    /**
     * Leaves every field at its declared default: the empty string for the strings and null for
     * stDetail.
     */
    public QubeWeather()
    {
    }

    /**
     * Assigns each argument by position with no null check. A null passed here is not an error;
     * writeTo just omits that tag later.
     */
    public QubeWeather(String sDWeaIndex, String sMaxT, String sMinT, String sTim, String sWeek, String sDweather, String sName, String sWind, String sWindPower, String sLunarYear, String sHoliday, String sJumpUrl, String sCurrentT, String sAQIDes, String sAQI, String sNewCurT, QubeWeatherDetail stDetail, String sClothing, String sSunUp, String sSunDown, String sPm25)
    {
        this.sDWeaIndex = sDWeaIndex;
        this.sMaxT = sMaxT;
        this.sMinT = sMinT;
        this.sTim = sTim;
        this.sWeek = sWeek;
        this.sDweather = sDweather;
        this.sName = sName;
        this.sWind = sWind;
        this.sWindPower = sWindPower;
        this.sLunarYear = sLunarYear;
        this.sHoliday = sHoliday;
        this.sJumpUrl = sJumpUrl;
        this.sCurrentT = sCurrentT;
        this.sAQIDes = sAQIDes;
        this.sAQI = sAQI;
        this.sNewCurT = sNewCurT;
        this.stDetail = stDetail;
        this.sClothing = sClothing;
        this.sSunUp = sSunUp;
        this.sSunDown = sSunDown;
        this.sPm25 = sPm25;
    }

    /**
     * The accessors below only read or replace a field. Setting a value to null removes its tag
     * from the next writeTo output.
     */
    public String getSDWeaIndex()
    {
        return this.sDWeaIndex;
    }

    public void setSDWeaIndex(String sDWeaIndex)
    {
        this.sDWeaIndex = sDWeaIndex;
    }

    public String getSMaxT()
    {
        return this.sMaxT;
    }

    public void setSMaxT(String sMaxT)
    {
        this.sMaxT = sMaxT;
    }

    public String getSMinT()
    {
        return this.sMinT;
    }

    public void setSMinT(String sMinT)
    {
        this.sMinT = sMinT;
    }

    public String getSTim()
    {
        return this.sTim;
    }

    public void setSTim(String sTim)
    {
        this.sTim = sTim;
    }

    public String getSWeek()
    {
        return this.sWeek;
    }

    public void setSWeek(String sWeek)
    {
        this.sWeek = sWeek;
    }

    public String getSDweather()
    {
        return this.sDweather;
    }

    public void setSDweather(String sDweather)
    {
        this.sDweather = sDweather;
    }

    public String getSName()
    {
        return this.sName;
    }

    public void setSName(String sName)
    {
        this.sName = sName;
    }

    public String getSWind()
    {
        return this.sWind;
    }

    public void setSWind(String sWind)
    {
        this.sWind = sWind;
    }

    public String getSWindPower()
    {
        return this.sWindPower;
    }

    public void setSWindPower(String sWindPower)
    {
        this.sWindPower = sWindPower;
    }

    public String getSLunarYear()
    {
        return this.sLunarYear;
    }

    public void setSLunarYear(String sLunarYear)
    {
        this.sLunarYear = sLunarYear;
    }

    public String getSHoliday()
    {
        return this.sHoliday;
    }

    public void setSHoliday(String sHoliday)
    {
        this.sHoliday = sHoliday;
    }

    public String getSJumpUrl()
    {
        return this.sJumpUrl;
    }

    public void setSJumpUrl(String sJumpUrl)
    {
        this.sJumpUrl = sJumpUrl;
    }

    public String getSCurrentT()
    {
        return this.sCurrentT;
    }

    public void setSCurrentT(String sCurrentT)
    {
        this.sCurrentT = sCurrentT;
    }

    public String getSAQIDes()
    {
        return this.sAQIDes;
    }

    public void setSAQIDes(String sAQIDes)
    {
        this.sAQIDes = sAQIDes;
    }

    public String getSAQI()
    {
        return this.sAQI;
    }

    public void setSAQI(String sAQI)
    {
        this.sAQI = sAQI;
    }

    public String getSNewCurT()
    {
        return this.sNewCurT;
    }

    public void setSNewCurT(String sNewCurT)
    {
        this.sNewCurT = sNewCurT;
    }

    public QubeWeatherDetail getStDetail()
    {
        return this.stDetail;
    }

    public void setStDetail(QubeWeatherDetail stDetail)
    {
        this.stDetail = stDetail;
    }

    public String getSClothing()
    {
        return this.sClothing;
    }

    public void setSClothing(String sClothing)
    {
        this.sClothing = sClothing;
    }

    public String getSSunUp()
    {
        return this.sSunUp;
    }

    public void setSSunUp(String sSunUp)
    {
        this.sSunUp = sSunUp;
    }

    public String getSSunDown()
    {
        return this.sSunDown;
    }

    public void setSSunDown(String sSunDown)
    {
        this.sSunDown = sSunDown;
    }

    public String getSPm25()
    {
        return this.sPm25;
    }

    public void setSPm25(String sPm25)
    {
        this.sPm25 = sPm25;
    }

    /**
     * Returns false for null or for any non-QubeWeather object. Otherwise it requires all
     * twenty-one fields to match under JceUtil.equals, with the nested stDetail compared the same
     * way.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof QubeWeather))
        {
            return false;
        }
        QubeWeather t = (QubeWeather) o;
        return (JceUtil.equals(this.sDWeaIndex, t.sDWeaIndex) && JceUtil.equals(this.sMaxT, t.sMaxT) && JceUtil.equals(this.sMinT, t.sMinT) && JceUtil.equals(this.sTim, t.sTim) && JceUtil.equals(this.sWeek, t.sWeek)
                && JceUtil.equals(this.sDweather, t.sDweather) && JceUtil.equals(this.sName, t.sName) && JceUtil.equals(this.sWind, t.sWind) && JceUtil.equals(this.sWindPower, t.sWindPower)
                && JceUtil.equals(this.sLunarYear, t.sLunarYear) && JceUtil.equals(this.sHoliday, t.sHoliday) && JceUtil.equals(this.sJumpUrl, t.sJumpUrl) && JceUtil.equals(this.sCurrentT, t.sCurrentT)
                && JceUtil.equals(this.sAQIDes, t.sAQIDes) && JceUtil.equals(this.sAQI, t.sAQI) && JceUtil.equals(this.sNewCurT, t.sNewCurT) && JceUtil.equals(this.stDetail, t.stDetail)
                && JceUtil.equals(this.sClothing, t.sClothing) && JceUtil.equals(this.sSunUp, t.sSunUp) && JceUtil.equals(this.sSunDown, t.sSunDown) && JceUtil.equals(this.sPm25, t.sPm25));
    }

    /**
     * Prints a stack trace on every call and returns 0, so every instance gets the same hash value
     * whatever its fields hold.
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
     * Delegates to super.clone() and returns null if that throws CloneNotSupportedException. The
     * caller must cast the result back to QubeWeather.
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
     * Writes fields in ascending tag order, 0 through 20. Each null field is skipped entirely
     * rather than written as empty, so a reader sees that tag as missing.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sDWeaIndex)
        {
            _os.write(this.sDWeaIndex, 0);
        }
        if (null != this.sMaxT)
        {
            _os.write(this.sMaxT, 1);
        }
        if (null != this.sMinT)
        {
            _os.write(this.sMinT, 2);
        }
        if (null != this.sTim)
        {
            _os.write(this.sTim, 3);
        }
        if (null != this.sWeek)
        {
            _os.write(this.sWeek, 4);
        }
        if (null != this.sDweather)
        {
            _os.write(this.sDweather, 5);
        }
        if (null != this.sName)
        {
            _os.write(this.sName, 6);
        }
        if (null != this.sWind)
        {
            _os.write(this.sWind, 7);
        }
        if (null != this.sWindPower)
        {
            _os.write(this.sWindPower, 8);
        }
        if (null != this.sLunarYear)
        {
            _os.write(this.sLunarYear, 9);
        }
        if (null != this.sHoliday)
        {
            _os.write(this.sHoliday, 10);
        }
        if (null != this.sJumpUrl)
        {
            _os.write(this.sJumpUrl, 11);
        }
        if (null != this.sCurrentT)
        {
            _os.write(this.sCurrentT, 12);
        }
        if (null != this.sAQIDes)
        {
            _os.write(this.sAQIDes, 13);
        }
        if (null != this.sAQI)
        {
            _os.write(this.sAQI, 14);
        }
        if (null != this.sNewCurT)
        {
            _os.write(this.sNewCurT, 15);
        }
        // The nested struct goes out as one value under tag 16. Its own fields are written by
        // QubeWeatherDetail.writeTo using that class's own tag numbers.
        if (null != this.stDetail)
        {
            _os.write(this.stDetail, 16);
        }
        if (null != this.sClothing)
        {
            _os.write(this.sClothing, 17);
        }
        if (null != this.sSunUp)
        {
            _os.write(this.sSunUp, 18);
        }
        if (null != this.sSunDown)
        {
            _os.write(this.sSunDown, 19);
        }
        if (null != this.sPm25)
        {
            _os.write(this.sPm25, 20);
        }
    }

    /**
     * Reads tags 0 through 20 in the same order writeTo wrote them, passing false for each one to
     * mark it as not required. Every field is overwritten by the result of its read call.
     */
    @Override
    public void readFrom(JceInputStream _is)
    {
        this.sDWeaIndex = _is.readString(0, false);

        this.sMaxT = _is.readString(1, false);

        this.sMinT = _is.readString(2, false);

        this.sTim = _is.readString(3, false);

        this.sWeek = _is.readString(4, false);

        this.sDweather = _is.readString(5, false);

        this.sName = _is.readString(6, false);

        this.sWind = _is.readString(7, false);

        this.sWindPower = _is.readString(8, false);

        this.sLunarYear = _is.readString(9, false);

        this.sHoliday = _is.readString(10, false);

        this.sJumpUrl = _is.readString(11, false);

        this.sCurrentT = _is.readString(12, false);

        this.sAQIDes = _is.readString(13, false);

        this.sAQI = _is.readString(14, false);

        this.sNewCurT = _is.readString(15, false);

        // Lazy initialisation of the shared instance, so the first readFrom on any QubeWeather
        // allocates it once and later calls reuse it.
        if (null == cache_stDetail)
        {
            cache_stDetail = new QubeWeatherDetail();
        }
        // The shared instance is handed to read together with tag 16. The value returned, cast to
        // QubeWeatherDetail, becomes this object's stDetail.
        this.stDetail = (QubeWeatherDetail) _is.read(cache_stDetail, 16, false);

        this.sClothing = _is.readString(17, false);

        this.sSunUp = _is.readString(18, false);

        this.sSunDown = _is.readString(19, false);

        this.sPm25 = _is.readString(20, false);
    }

    /**
     * Emits each field with its name label in declaration order, which matches tag order. The
     * nested stDetail is passed whole to the displayer.
     */
    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sDWeaIndex, "sDWeaIndex");
        _ds.display(this.sMaxT, "sMaxT");
        _ds.display(this.sMinT, "sMinT");
        _ds.display(this.sTim, "sTim");
        _ds.display(this.sWeek, "sWeek");
        _ds.display(this.sDweather, "sDweather");
        _ds.display(this.sName, "sName");
        _ds.display(this.sWind, "sWind");
        _ds.display(this.sWindPower, "sWindPower");
        _ds.display(this.sLunarYear, "sLunarYear");
        _ds.display(this.sHoliday, "sHoliday");
        _ds.display(this.sJumpUrl, "sJumpUrl");
        _ds.display(this.sCurrentT, "sCurrentT");
        _ds.display(this.sAQIDes, "sAQIDes");
        _ds.display(this.sAQI, "sAQI");
        _ds.display(this.sNewCurT, "sNewCurT");
        _ds.display(this.stDetail, "stDetail");
        _ds.display(this.sClothing, "sClothing");
        _ds.display(this.sSunUp, "sSunUp");
        _ds.display(this.sSunDown, "sSunDown");
        _ds.display(this.sPm25, "sPm25");
    }

    /**
     * Every field except the last passes true. The final sPm25 call passes false, so a field
     * appended here must take the false and sPm25 must switch to true.
     */
    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sDWeaIndex, true);
        _ds.displaySimple(this.sMaxT, true);
        _ds.displaySimple(this.sMinT, true);
        _ds.displaySimple(this.sTim, true);
        _ds.displaySimple(this.sWeek, true);
        _ds.displaySimple(this.sDweather, true);
        _ds.displaySimple(this.sName, true);
        _ds.displaySimple(this.sWind, true);
        _ds.displaySimple(this.sWindPower, true);
        _ds.displaySimple(this.sLunarYear, true);
        _ds.displaySimple(this.sHoliday, true);
        _ds.displaySimple(this.sJumpUrl, true);
        _ds.displaySimple(this.sCurrentT, true);
        _ds.displaySimple(this.sAQIDes, true);
        _ds.displaySimple(this.sAQI, true);
        _ds.displaySimple(this.sNewCurT, true);
        _ds.displaySimple(this.stDetail, true);
        _ds.displaySimple(this.sClothing, true);
        _ds.displaySimple(this.sSunUp, true);
        _ds.displaySimple(this.sSunDown, true);
        _ds.displaySimple(this.sPm25, false);
    }

    /**
     * Both name methods return the same package-qualified literal, which must be updated by hand
     * if the class or package is renamed.
     */
    public String className()
    {
        return "OPT.QubeWeather";
    }

    public String fullClassName()
    {
        return "OPT.QubeWeather";
    }
}
