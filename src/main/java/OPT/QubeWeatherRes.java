/*
 * Carries the weather reply and converts it to and from JCE tags 0 to 4. The reply holds a
 * forecast list and a city name, their English counterparts, and an update time. writeTo emits the
 * non-null fields and always the update time. readFrom decodes the same tags, using static
 * one-element list templates so the stream builds QubeWeather elements. display and displaySimple
 * print the fields for logging.
 */
package OPT;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 *
 *  天气返回结构
 */
public final class QubeWeatherRes extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 1L;
    //近几日天气结构内容
    public ArrayList<QubeWeather> vcQubeWeather = null;
    //更新时间
    public long iUpdateTime = 0L;
    //城市名称
    public String sCityStr = "";
    //近几日天气结构内容（En）
    public ArrayList<QubeWeather> vcQubeWeatherEn = null;
    //城市名称（En）
    public String sCityStrEn = "";

    public QubeWeatherRes() {
    }

    /**
     * Assigns the five values as given. Nulls are allowed and make writeTo skip the matching tag.
     */
    public QubeWeatherRes(ArrayList<QubeWeather> vcQubeWeather, long iUpdateTime, String sCityStr,
            ArrayList<QubeWeather> vcQubeWeatherEn, String sCityStrEn) {
        this.vcQubeWeather = vcQubeWeather;
        this.iUpdateTime = iUpdateTime;
        this.sCityStr = sCityStr;
        this.vcQubeWeatherEn = vcQubeWeatherEn;
        this.sCityStrEn = sCityStrEn;
    }

    public ArrayList<QubeWeather> getVcQubeWeather() {
        return vcQubeWeather;
    }

    public void setVcQubeWeather(ArrayList<QubeWeather> vcQubeWeather) {
        this.vcQubeWeather = vcQubeWeather;
    }

    public long getIUpdateTime() {
        return iUpdateTime;
    }

    public void setIUpdateTime(long iUpdateTime) {
        this.iUpdateTime = iUpdateTime;
    }

    public String getSCityStr() {
        return sCityStr;
    }

    public void setSCityStr(String sCityStr) {
        this.sCityStr = sCityStr;
    }

    public ArrayList<QubeWeather> getVcQubeWeatherEn() {
        return vcQubeWeatherEn;
    }

    public void setVcQubeWeatherEn(ArrayList<QubeWeather> vcQubeWeatherEn) {
        this.vcQubeWeatherEn = vcQubeWeatherEn;
    }

    public String getSCityStrEn() {
        return sCityStrEn;
    }

    public void setSCityStrEn(String sCityStrEn) {
        this.sCityStrEn = sCityStrEn;
    }

    @Override
    public boolean equals(Object otherObj) {
        // Null or any other type returns false. The remaining fields are compared in tag order and
        // the chain stops at the first difference.
        if (!(otherObj instanceof QubeWeatherRes)) {
            return false;
        }
        QubeWeatherRes t = (QubeWeatherRes) otherObj;
        return (
                JceUtil.equals(vcQubeWeather, t.vcQubeWeather)
                        && JceUtil.equals(iUpdateTime, t.iUpdateTime)
                        && JceUtil.equals(sCityStr, t.sCityStr)
                        && JceUtil.equals(vcQubeWeatherEn, t.vcQubeWeatherEn)
                        && JceUtil.equals(sCityStrEn, t.sCityStrEn)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint("Assert")
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0 to 4 must stay in step with readFrom and with the sender. Only iUpdateTime, a
        // primitive long, is written even at its 0 default.
        if (null != vcQubeWeather) {
            _os.write(vcQubeWeather, 0);
        }
        _os.write(iUpdateTime, 1);
        if (null != sCityStr) {
            _os.write(sCityStr, 2);
        }
        if (null != vcQubeWeatherEn) {
            _os.write(vcQubeWeatherEn, 3);
        }
        if (null != sCityStrEn) {
            _os.write(sCityStrEn, 4);
        }
    }

    /**
     * Static templates shared by all instances and created on the first readFrom call. They only
     * describe the element type to decode.
     */
    static ArrayList<QubeWeather> cache_vcQubeWeather;
    static ArrayList<QubeWeather> cache_vcQubeWeatherEn;

    @Override
    public void readFrom(JceInputStream _is) {
        // Each template needs one QubeWeather element because the list reader takes the element
        // type from the first entry. The two lists use separate templates with the same element
        // type.
        if (cache_vcQubeWeather == null) {
            cache_vcQubeWeather = new ArrayList<QubeWeather>();
            QubeWeather weather = new QubeWeather();
            cache_vcQubeWeather.add(weather);
        }
        this.vcQubeWeather = (ArrayList<QubeWeather>) _is.read(cache_vcQubeWeather, 0, false);
        // A missing tag 1 leaves iUpdateTime at its current value, since that value is passed as
        // the fallback. The string reads have no fallback.
        this.iUpdateTime = _is.read(iUpdateTime, 1, false);
        this.sCityStr = _is.readString(2, false);
        if (cache_vcQubeWeatherEn == null) {
            cache_vcQubeWeatherEn = new ArrayList<QubeWeather>();
            QubeWeather weatherEn = new QubeWeather();
            cache_vcQubeWeatherEn.add(weatherEn);
        }
        // Decoded the same way as tag 0. A reply without English data just lacks tag 3, and
        // because the read is not required this is not an error.
        this.vcQubeWeatherEn = (ArrayList<QubeWeather>) _is.read(cache_vcQubeWeatherEn, 3, false);
        this.sCityStrEn = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vcQubeWeather, "vcQubeWeather");
        _ds.display(iUpdateTime, "iUpdateTime");
        _ds.display(sCityStr, "sCityStr");
        _ds.display(vcQubeWeatherEn, "vcQubeWeatherEn");
        _ds.display(sCityStrEn, "sCityStrEn");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(vcQubeWeather, true);
        _ds.displaySimple(iUpdateTime, true);
        _ds.displaySimple(sCityStr, true);
        _ds.displaySimple(vcQubeWeatherEn, true);
        // Only the last value passes false, so no separator follows the final field in the compact
        // output.
        _ds.displaySimple(sCityStrEn, false);
    }

    public String className() {
        return "OPT.QubeWeatherRes";
    }

    public String fullClassName() {
        return "OPT.QubeWeatherRes";
    }

}
