/*
 * Device and client description that the Jce library serializes by numeric tag: writeTo emits the
 * fourteen fields at tags 0 through 13, and readFrom reads them back in the same order, so each
 * field's tag must agree in both methods. Only vGUID and sQUA are written without a null check and
 * read as required. Every other reference field is written only when non-null, and every field
 * other than those two is read as optional. The static cache arrays are handed to the reader so it
 * decodes byte arrays at their tags. equals compares all fields, and display and displaySimple
 * render them as text.
 */
package OPT;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class UserInfo extends JceStruct implements Cloneable
{
    /**
     * Tag 0; written without a null check and read as required, so a stream being decoded must
     * contain it.
     */
    public byte[] vGUID = null;
    /**
     * Tag 1; like vGUID, it is written unconditionally and required on read.
     */
    public String sQUA = "";
    public String sIMEI = "";
    public String sLC = "";
    public int iRomVersion = 0;
    public String sUA = "";
    public int iCoreVersion = 0;
    public int iScreenWidth = 0;
    public int iScreenHeight = 0;
    public String sQIMEI = "";

    public String sPackageName = "";
    public byte[] vOtherGUID = null;

    /**
     * Holds the int code of a QubeLang rather than the object; the default is CHINESE's code, 0,
     * and readFrom keeps the current value when tag 12 is absent.
     */
    public int eQubeLang = QubeLang.CHINESE.getCode();
    public String sRomVersion = "";

    public UserInfo()
    {
    }

    /**
     * Assigns every argument as given, with no null checks; a null optional string or vOtherGUID
     * is later skipped by writeTo, while vGUID and sQUA are passed to _os.write whatever their
     * value.
     */
    public UserInfo(byte[] vGUID,
                    String sQUA,
                    String sIMEI,
                    String sLC,
                    int iRomVersion,
                    String sUA,
                    int iCoreVersion,
                    int iScreenWidth,
                    int iScreenHeight,
                    String sQIMEI,
                    String sPackageName,
                    byte[] vOtherGUID,
                    int eQubeLang,
                    String sRomVersion)
    {
        this.vGUID = vGUID;
        this.sQUA = sQUA;
        this.sIMEI = sIMEI;
        this.sLC = sLC;
        this.iRomVersion = iRomVersion;
        this.sUA = sUA;
        this.iCoreVersion = iCoreVersion;
        this.iScreenWidth = iScreenWidth;
        this.iScreenHeight = iScreenHeight;
        this.sQIMEI = sQIMEI;
        this.sPackageName = sPackageName;
        this.vOtherGUID = vOtherGUID;
        this.eQubeLang = eQubeLang;
        this.sRomVersion = sRomVersion;
    }

    public byte[] getVGUID()
    {
        return this.vGUID;
    }

    public void setVGUID(byte[] vGUID)
    {
        this.vGUID = vGUID;
    }

    public String getSQUA()
    {
        return this.sQUA;
    }

    public void setSQUA(String sQUA)
    {
        this.sQUA = sQUA;
    }

    public String getSIMEI()
    {
        return this.sIMEI;
    }

    public void setSIMEI(String sIMEI)
    {
        this.sIMEI = sIMEI;
    }

    public String getSLC()
    {
        return this.sLC;
    }

    public void setSLC(String sLC)
    {
        this.sLC = sLC;
    }

    public int getIRomVersion()
    {
        return this.iRomVersion;
    }

    public void setIRomVersion(int iRomVersion)
    {
        this.iRomVersion = iRomVersion;
    }

    public String getSUA()
    {
        return this.sUA;
    }

    public void setSUA(String sUA)
    {
        this.sUA = sUA;
    }

    public int getICoreVersion()
    {
        return this.iCoreVersion;
    }

    public void setICoreVersion(int iCoreVersion)
    {
        this.iCoreVersion = iCoreVersion;
    }

    public int getIScreenWidth()
    {
        return this.iScreenWidth;
    }

    public void setIScreenWidth(int iScreenWidth)
    {
        this.iScreenWidth = iScreenWidth;
    }

    public int getIScreenHeight()
    {
        return this.iScreenHeight;
    }

    public void setIScreenHeight(int iScreenHeight)
    {
        this.iScreenHeight = iScreenHeight;
    }

    public String getSQIMEI()
    {
        return this.sQIMEI;
    }

    public void setSQIMEI(String sQIMEI)
    {
        this.sQIMEI = sQIMEI;
    }

    public String getSPackageName()
    {
        return this.sPackageName;
    }

    public void setSPackageName(String sPackageName)
    {
        this.sPackageName = sPackageName;
    }

    public byte[] getVOtherGUID()
    {
        return this.vOtherGUID;
    }

    public void setVOtherGUID(byte[] vOtherGUID)
    {
        this.vOtherGUID = vOtherGUID;
    }

    public int getEQubeLang()
    {
        return this.eQubeLang;
    }

    public void setEQubeLang(int eQubeLang)
    {
        this.eQubeLang = eQubeLang;
    }

    public String getSRomVersion()
    {
        return this.sRomVersion;
    }

    public void setSRomVersion(String sRomVersion)
    {
        this.sRomVersion = sRomVersion;
    }

    /**
     * Returns false for null or any non-UserInfo, since instanceof fails for both; otherwise each
     * of the fourteen fields must match through JceUtil.equals.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof UserInfo))
            return false;
        UserInfo other = (UserInfo) o;
        return (JceUtil.equals(this.vGUID, other.vGUID))
                && (JceUtil.equals(this.sQUA, other.sQUA))
                && (JceUtil.equals(this.sIMEI, other.sIMEI))
                && (JceUtil.equals(this.sLC, other.sLC))
                && (JceUtil.equals(this.iRomVersion, other.iRomVersion))
                && (JceUtil.equals(sUA, other.sUA))
                && (JceUtil.equals(iCoreVersion, other.iCoreVersion)) &&
                (JceUtil.equals(iScreenWidth, other.iScreenWidth)) &&
                (JceUtil.equals(iScreenHeight, other.iScreenHeight)) &&
                (JceUtil.equals(sQIMEI, other.sQIMEI)) &&
                (JceUtil.equals(sPackageName, other.sPackageName)) &&
                (JceUtil.equals(vOtherGUID, other.vOtherGUID)) &&
                (JceUtil.equals(eQubeLang, other.eQubeLang)) &&
                (JceUtil.equals(sRomVersion, other.sRomVersion));
    }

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

    /**
     * Delegates to super.clone; if that throws CloneNotSupportedException, the exception is
     * swallowed and the method returns null.
     */
    public Object clone()
    {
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

    /**
     * Writes in tag order 0 to 13, and ints are written even when 0; for example, with vOtherGUID
     * left null, tag 11 is omitted while the empty-string defaults of the other strings are still
     * written.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.vGUID, 0);
        _os.write(this.sQUA, 1);
        if (null != this.sIMEI)
        {
            _os.write(this.sIMEI, 2);
        }
        if (null != this.sLC)
        {
            _os.write(this.sLC, 3);
        }
        _os.write(this.iRomVersion, 4);
        if (null != this.sUA)
        {
            _os.write(this.sUA, 5);
        }
        _os.write(this.iCoreVersion, 6);
        _os.write(this.iScreenWidth, 7);
        _os.write(this.iScreenHeight, 8);
        if (null != this.sQIMEI)
        {
            _os.write(this.sQIMEI, 9);
        }
        if (null != this.sPackageName)
        {
            _os.write(this.sPackageName, 10);
        }
        if (null != this.vOtherGUID)
        {
            _os.write(this.vOtherGUID, 11);
        }
        _os.write(this.eQubeLang, 12);
        if (null != this.sRomVersion)
        {
            _os.write(this.sRomVersion, 13);
        }
    }

    /**
     * Type sample passed to _is.read so tag 0 decodes as a byte array; it is static, so every
     * instance shares it.
     */
    static byte cache_vGUID[] = new byte[1];

    static
    {
        cache_vGUID[0] = 0;
    }
    /**
     * Same role as cache_vGUID, for tag 11.
     */
    static byte cache_vOtherGUID[] = new byte[1];

    static
    {
        cache_vOtherGUID[0] = 0;
    }
    static int cache_eQubeLang = 0;

    /**
     * Reads in tag order; only tags 0 and 1 pass true for required, matching the two fields
     * writeTo emits without a null check. Each int read passes the field's current value as its
     * fallback, so on a fresh instance a missing int tag leaves 0.
     */
    public void readFrom(JceInputStream _is)
    {
        this.vGUID = (byte[]) _is.read(cache_vGUID, 0, true);
        this.sQUA = _is.readString(1, true);
        this.sIMEI = _is.readString(2, false);
        this.sLC = _is.readString(3, false);
        this.iRomVersion = _is.read(this.iRomVersion, 4, false);
        this.sUA = _is.readString(5, false);

        this.iCoreVersion = _is.read(this.iCoreVersion, 6, false);
        this.iScreenWidth = _is.read(this.iScreenWidth, 7, false);
        this.iScreenHeight = _is.read(this.iScreenHeight, 8, false);
        this.sQIMEI = _is.readString(9, false);
        this.sPackageName = _is.readString(10, false);
        this.vOtherGUID = (byte[]) _is.read(cache_vOtherGUID, 11, false);
        this.eQubeLang = _is.read(this.eQubeLang, 12, false);
        this.sRomVersion = _is.readString(13, false);
    }

    /**
     * Appends each field labelled with its name through a JceDisplayer at the given indent level,
     * in tag order.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
        _ds.display(this.sQUA, "sQUA");
        _ds.display(this.sIMEI, "sIMEI");
        _ds.display(this.sLC, "sLC");
        _ds.display(this.iRomVersion, "iRomVersion");
        _ds.display(this.sUA, "sUA");
        _ds.display(this.iCoreVersion, "iCoreVersion");
        _ds.display(this.iScreenWidth, "iScreenWidth");
        _ds.display(this.iScreenHeight, "iScreenHeight");
        _ds.display(this.sQIMEI, "sQIMEI");
        _ds.display(this.sPackageName, "sPackageName");
        _ds.display(this.vOtherGUID, "vOtherGUID");
        _ds.display(this.eQubeLang, "eQubeLang");
        _ds.display(this.sRomVersion, "sRomVersion");
    }

    /**
     * Compact form without labels; every call but the last passes true, and the final false marks
     * sRomVersion as the end of the list.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vGUID, true);
        _ds.displaySimple(this.sQUA, true);
        _ds.displaySimple(this.sIMEI, true);
        _ds.displaySimple(this.sLC, true);
        _ds.displaySimple(this.iRomVersion, true);
        _ds.displaySimple(this.sUA, true);
        _ds.displaySimple(this.iCoreVersion, true);
        _ds.displaySimple(this.iScreenWidth, true);
        _ds.displaySimple(this.iScreenHeight, true);
        _ds.displaySimple(this.sQIMEI, true);
        _ds.displaySimple(this.sPackageName, true);
        _ds.displaySimple(this.vOtherGUID, true);
        _ds.displaySimple(this.eQubeLang, true);
        _ds.displaySimple(this.sRomVersion, false);
    }

    /**
     * className and fullClassName both return the same package-qualified name.
     */
    public String className()
    {
        return "OPT.UserInfo";
    }

    public String fullClassName()
    {
        return "OPT.UserInfo";
    }
}
