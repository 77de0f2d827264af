/*
 * Encodes the requester's account and a list of string ids as JCE tags 0 and 1, skipping each when
 * null. It decodes them using static templates for the account struct and for a string list.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Pushed card query (getPushCardMsg) for a list of message ids.
 */
public final class GetPushCardRequest extends JceStruct
{
    public AIAccountBaseInfo sAccountBaseInfo = null;
    /**
     * Null by default, so tag 1 is absent unless a list is set. An empty list, unlike null, is
     * written as a zero-length list.
     */
    public ArrayList<String> strIdVec = null;

    public GetPushCardRequest()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sAccountBaseInfo)
        {
            _os.write(this.sAccountBaseInfo, 0);
        }
        if (null != this.strIdVec)
        {
            _os.write(this.strIdVec, 1);
        }
    }

    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static ArrayList<String> cache_strIdVec = new ArrayList<String>();

    static
    {
        // One sample element tells the reader the element type of tag 1.
        cache_strIdVec.add("");
    }

    public void readFrom(JceInputStream _is)
    {
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        this.strIdVec = (ArrayList<String>) _is.read(cache_strIdVec, 1, false);
    }
}
