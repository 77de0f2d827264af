/*
 * Maps a key/value pair to JCE tags 0 and 1, writing each only when non-null. The two-argument
 * constructor stores its arguments unchecked, so a null key yields an encoding with only tag 1.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One key/value string pair of a business map.
 */
public final class KeyValue extends JceStruct
{
    public String key = "";
    public String value = "";

    public KeyValue()
    {
    }

    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.key)
        {
            _os.write(this.key, 0);
        }
        if (null != this.value)
        {
            _os.write(this.value, 1);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.key = _is.readString(0, false);
        this.value = _is.readString(1, false);
    }
}
