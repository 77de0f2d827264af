/*
 * Carries a result code, error text and a list of GeneralMsgItem through JCE. retCode is always
 * written, but errMsg and msgList only when non-null. A null list therefore leaves tag 2 out
 * entirely, while an empty list is still written as a list with no elements.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Response to getGeneralMsg: retCode, errMsg and the messages.
 */
public final class GetGeneralMsgResponse extends JceStruct
{
    public int retCode = 0;
    public String errMsg = "";
    public ArrayList<GeneralMsgItem> msgList = null;

    public GetGeneralMsgResponse()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.retCode, 0);
        if (null != this.errMsg)
        {
            _os.write(this.errMsg, 1);
        }
        if (null != this.msgList)
        {
            _os.write(this.msgList, 2);
        }
    }

    static ArrayList<GeneralMsgItem> cache_msgList = new ArrayList<GeneralMsgItem>();

    static
    {
        // One sample element tells the reader the element type of tag 2.
        cache_msgList.add(new GeneralMsgItem());
    }

    public void readFrom(JceInputStream _is)
    {
        this.retCode = _is.read(this.retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        // The cast is unchecked, and the element type comes from the sample held in cache_msgList.
        this.msgList = (ArrayList<GeneralMsgItem>) _is.read(cache_msgList, 2, false);
    }
}
