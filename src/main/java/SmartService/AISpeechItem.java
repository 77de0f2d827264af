/*
 * Speech option entry with four strings and two ints at Jce tags 0 through 5. writeTo skips any
 * null string but always writes iSpeed and iVolume; readFrom treats all six tags as optional and
 * reads them in the same order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AISpeechItem extends JceStruct
{
    public String strSpeechID = "";
    public String strSpeechName = "";

    public String strSpeechEnum = "";
    public String strIsDefaultOption = "";
    public int iSpeed = 0;
    public int iVolume = 0;
    public AISpeechItem()
    {

    }

    /**
     * Stores the arguments as given; null strings are accepted and are left out by writeTo.
     */
    public AISpeechItem(String strSpeechID,
                        String strSpeechName,
                        String strSpeechEnum,
                        String strIsDefaultOption,

                        int iSpeed,
                        int iVolume
    )
    {
        this.strSpeechID = strSpeechID;
        this.strSpeechName = strSpeechName;
        this.strSpeechEnum = strSpeechEnum;
        this.strIsDefaultOption = strIsDefaultOption;
        this.iSpeed = iSpeed;
        this.iVolume = iVolume;
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.strSpeechID)
        {
            _os.write(this.strSpeechID, 0);
        }
        if (null != this.strSpeechName)
        {
            _os.write(this.strSpeechName, 1);
        }
        if (null != this.strSpeechEnum)
        {
            _os.write(this.strSpeechEnum, 2);
        }
        if (null != this.strIsDefaultOption)
        {
            _os.write(this.strIsDefaultOption, 3);
        }
        _os.write(this.iSpeed, 4);
        _os.write(this.iVolume, 5);
    }

    /**
     * A missing int tag keeps the field's current value, which is 0 on a fresh instance; these tag
     * numbers must stay in step with writeTo.
     */
    public void readFrom(JceInputStream _is)
    {
        this.strSpeechID = _is.readString(0, false);
        this.strSpeechName = _is.readString(1, false);
        this.strSpeechEnum = _is.readString(2, false);
        this.strIsDefaultOption = _is.readString(3, false);
        this.iSpeed = _is.read(this.iSpeed, 4, false);
        this.iVolume = _is.read(this.iVolume, 5, false);
    }

}
