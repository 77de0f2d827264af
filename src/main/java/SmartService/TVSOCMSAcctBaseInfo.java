package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Struct nested in other messages of this package. No field of it is read or set anywhere, so it
 * carries none.
 */
public final class TVSOCMSAcctBaseInfo extends JceStruct
{
    public TVSOCMSAcctBaseInfo()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
    }

    public void readFrom(JceInputStream _is)
    {
    }
}
