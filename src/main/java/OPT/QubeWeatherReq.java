/*
 * Holds the parameters of a weather pull request and converts them to and from the JCE tagged
 * binary format. Callers fill the public fields directly, through the setters or through the full
 * constructor. writeTo then emits each field under a fixed tag from 0 to 12, and readFrom decodes
 * the same tags back into the fields. readFrom uses static template objects to tell the stream
 * which type to build for arrays, structs and lists. display and displaySimple render the same
 * fields as text for logging.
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
 * 拉取天气请求
 */
public final class QubeWeatherReq extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * writeTo leaves out any array, string, struct or list field that is null, so a null field is
     * absent from the encoded message. The int fields have no null state and are always written.
     */
    public byte[] sGUID = null;//设备GUID
    public int nDayIndex = 0;
    public int nCountDay = 0;
    public String sCityStr = "";
    public byte[] vLBSKeyData = null;
    public UserInfo stUserInfo = null;
    public String sLocalTime = "";
    public String sInfoLongitude = "";
    public String sInfoLatitude = "";//纬度
    public ArrayList<QubeLocation> vQubeLocation = null;
    public int iNeedEn = 0;
    public int iNeedYesterday = 0;
    public String sDistrict = "";

    public QubeWeatherReq() {
    }

    /**
     * Stores every argument as given, including nulls, with no checks. The parameter order follows
     * the tag order used by writeTo and readFrom.
     */
    public QubeWeatherReq(byte[] sGUID, int nDayIndex, int nCountDay, String sCityStr,
            byte[] vLBSKeyData, UserInfo stUserInfo, String sLocalTime, String sInfoLongitude,
            String sInfoLatitude, ArrayList<QubeLocation> vQubeLocation, int iNeedEn,
            int iNeedYesterday, String sDistrict) {
        this.sGUID = sGUID;
        this.nDayIndex = nDayIndex;
        this.nCountDay = nCountDay;
        this.sCityStr = sCityStr;
        this.vLBSKeyData = vLBSKeyData;
        this.stUserInfo = stUserInfo;
        this.sLocalTime = sLocalTime;
        this.sInfoLongitude = sInfoLongitude;
        this.sInfoLatitude = sInfoLatitude;
        this.vQubeLocation = vQubeLocation;
        this.iNeedEn = iNeedEn;
        this.iNeedYesterday = iNeedYesterday;
        this.sDistrict = sDistrict;
    }

    public byte[] getSGUID() {
        return sGUID;
    }

    public void setSGUID(byte[] sGUID) {
        this.sGUID = sGUID;
    }

    public int getNDayIndex() {
        return nDayIndex;
    }

    public void setNDayIndex(int nDayIndex) {
        this.nDayIndex = nDayIndex;
    }

    public int getNCountDay() {
        return nCountDay;
    }

    public void setNCountDay(int nCountDay) {
        this.nCountDay = nCountDay;
    }

    public String getSCityStr() {
        return sCityStr;
    }

    public void setSCityStr(String sCityStr) {
        this.sCityStr = sCityStr;
    }

    public byte[] getVLBSKeyData() {
        return vLBSKeyData;
    }

    public void setVLBSKeyData(byte[] vLBSKeyData) {
        this.vLBSKeyData = vLBSKeyData;
    }

    public UserInfo getStUserInfo() {
        return stUserInfo;
    }

    public void setStUserInfo(UserInfo stUserInfo) {
        this.stUserInfo = stUserInfo;
    }

    public String getSLocalTime() {
        return sLocalTime;
    }

    public void setSLocalTime(String sLocalTime) {
        this.sLocalTime = sLocalTime;
    }

    public String getSInfoLongitude() {
        return sInfoLongitude;
    }

    public void setSInfoLongitude(String sInfoLongitude) {
        this.sInfoLongitude = sInfoLongitude;
    }

    public String getSInfoLatitude() {
        return sInfoLatitude;
    }

    public void setSInfoLatitude(String sInfoLatitude) {
        this.sInfoLatitude = sInfoLatitude;
    }

    public ArrayList<QubeLocation> getVQubeLocation() {
        return vQubeLocation;
    }

    public void setVQubeLocation(ArrayList<QubeLocation> vQubeLocation) {
        this.vQubeLocation = vQubeLocation;
    }

    public int getINeedEn() {
        return iNeedEn;
    }

    public void setINeedEn(int iNeedEn) {
        this.iNeedEn = iNeedEn;
    }

    public int getINeedYesterday() {
        return iNeedYesterday;
    }

    public void setINeedYesterday(int iNeedYesterday) {
        this.iNeedYesterday = iNeedYesterday;
    }

    public String getSDistrict() {
        return sDistrict;
    }

    public void setSDistrict(String sDistrict) {
        this.sDistrict = sDistrict;
    }

    @Override
    public boolean equals(Object otherObj) {
        // The instanceof test also rejects null. Fields are then compared one by one in tag order
        // through JceUtil.equals, and the chain stops at the first difference.
        if (!(otherObj instanceof QubeWeatherReq)) {
            return false;
        }
        QubeWeatherReq t = (QubeWeatherReq) otherObj;
        return (
                JceUtil.equals(sGUID, t.sGUID)
                        && JceUtil.equals(nDayIndex, t.nDayIndex)
                        && JceUtil.equals(nCountDay, t.nCountDay)
                        && JceUtil.equals(sCityStr, t.sCityStr)
                        && JceUtil.equals(vLBSKeyData, t.vLBSKeyData)
                        && JceUtil.equals(stUserInfo, t.stUserInfo)
                        && JceUtil.equals(sLocalTime, t.sLocalTime)
                        && JceUtil.equals(sInfoLongitude, t.sInfoLongitude)
                        && JceUtil.equals(sInfoLatitude, t.sInfoLatitude)
                        && JceUtil.equals(vQubeLocation, t.vQubeLocation)
                        && JceUtil.equals(iNeedEn, t.iNeedEn)
                        && JceUtil.equals(iNeedYesterday, t.iNeedYesterday)
                        && JceUtil.equals(sDistrict, t.sDistrict)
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
        // The tag numbers here are the wire contract. readFrom reads the same numbers and the peer
        // decodes by them, so changing or reusing a tag breaks existing messages. Fields are
        // written in ascending tag order.
        if (null != sGUID) {
            _os.write(sGUID, 0);
        }
        // Primitive ints are written unconditionally, even while they still hold their 0 default.
        _os.write(nDayIndex, 1);
        _os.write(nCountDay, 2);
        if (null != sCityStr) {
            _os.write(sCityStr, 3);
        }
        if (null != vLBSKeyData) {
            _os.write(vLBSKeyData, 4);
        }
        if (null != stUserInfo) {
            _os.write(stUserInfo, 5);
        }
        if (null != sLocalTime) {
            _os.write(sLocalTime, 6);
        }
        if (null != sInfoLongitude) {
            _os.write(sInfoLongitude, 7);
        }
        if (null != sInfoLatitude) {
            _os.write(sInfoLatitude, 8);
        }
        if (null != vQubeLocation) {
            _os.write(vQubeLocation, 9);
        }
        _os.write(iNeedEn, 10);
        _os.write(iNeedYesterday, 11);
        if (null != sDistrict) {
            _os.write(sDistrict, 12);
        }
    }

    /**
     * The cache_ fields are static templates shared by every instance. readFrom creates each one
     * on first use and hands it to the stream only to select what type to decode.
     */
    static byte[] cache_sGUID;

    static UserInfo cache_stUserInfo;

    static byte[] cache_vLBSKeyData;

    static ArrayList<QubeLocation> cache_vQubeLocation;

    @Override
    public void readFrom(JceInputStream _is) {
        // A one-element byte array is enough to pick the byte-array overload of read.
        if (cache_sGUID == null) {
            cache_sGUID = new byte[1];
            cache_sGUID[0] = (byte) 0;
        }
        // Every read passes false for the required flag, so a message lacking a tag does not fail.
        // The int reads pass the current field value, which read returns when the tag is absent.
        this.sGUID = _is.read(cache_sGUID, 0, false);
        this.nDayIndex = _is.read(nDayIndex, 1, false);
        this.nCountDay = _is.read(nCountDay, 2, false);
        // readString takes no fallback value, so an absent tag can leave the field null instead of
        // the empty default set at its declaration.
        this.sCityStr = _is.readString(3, false);
        if (cache_vLBSKeyData == null) {
            cache_vLBSKeyData = new byte[1];
            cache_vLBSKeyData[0] = (byte) 0;
        }
        this.vLBSKeyData = _is.read(cache_vLBSKeyData, 4, false);
        if (cache_stUserInfo == null) {
            cache_stUserInfo = new UserInfo();
        }
        // The cast is needed because the struct overload of read returns a JceStruct.
        this.stUserInfo = (UserInfo) _is.read(cache_stUserInfo, 5, false);
        this.sLocalTime = _is.readString(6, false);
        this.sInfoLongitude = _is.readString(7, false);
        this.sInfoLatitude = _is.readString(8, false);
        // The list template holds one QubeLocation so the reader can take the element type from
        // its first entry. An empty template would give it no element type for decoding the
        // entries.
        if (cache_vQubeLocation == null) {
            cache_vQubeLocation = new ArrayList<QubeLocation>();
            QubeLocation location = new QubeLocation();
            cache_vQubeLocation.add(location);
        }
        // The unchecked cast relies on the stream returning a list built with the template's
        // element type.
        this.vQubeLocation = (ArrayList<QubeLocation>) _is.read(cache_vQubeLocation, 9, false);
        this.iNeedEn = _is.read(iNeedEn, 10, false);
        this.iNeedYesterday = _is.read(iNeedYesterday, 11, false);
        this.sDistrict = _is.readString(12, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Writes one labelled entry per field, in tag order, through JceDisplayer at the given
        // indentation level.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sGUID, "sGUID");
        _ds.display(nDayIndex, "nDayIndex");
        _ds.display(nCountDay, "nCountDay");
        _ds.display(sCityStr, "sCityStr");
        _ds.display(vLBSKeyData, "vLBSKeyData");
        _ds.display(stUserInfo, "stUserInfo");
        _ds.display(sLocalTime, "sLocalTime");
        _ds.display(sInfoLongitude, "sInfoLongitude");
        _ds.display(sInfoLatitude, "sInfoLatitude");
        _ds.display(vQubeLocation, "vQubeLocation");
        _ds.display(iNeedEn, "iNeedEn");
        _ds.display(iNeedYesterday, "iNeedYesterday");
        _ds.display(sDistrict, "sDistrict");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The compact form prints values only, without labels. Passing true asks for a separator
        // after each value.
        _ds.displaySimple(sGUID, true);
        _ds.displaySimple(nDayIndex, true);
        _ds.displaySimple(nCountDay, true);
        _ds.displaySimple(sCityStr, true);
        _ds.displaySimple(vLBSKeyData, true);
        _ds.displaySimple(stUserInfo, true);
        _ds.displaySimple(sLocalTime, true);
        _ds.displaySimple(sInfoLongitude, true);
        _ds.displaySimple(sInfoLatitude, true);
        _ds.displaySimple(vQubeLocation, true);
        _ds.displaySimple(iNeedEn, true);
        _ds.displaySimple(iNeedYesterday, true);
        // The final field passes false, so no separator trails the last value.
        _ds.displaySimple(sDistrict, false);
    }

    /**
     * className and fullClassName both return the package-qualified name as a fixed string. That
     * string must be edited by hand if the class is moved or renamed.
     */
    public String className() {
        return "OPT.QubeWeatherReq";
    }

    public String fullClassName() {
        return "OPT.QubeWeatherReq";
    }

}
