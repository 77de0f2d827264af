/*
 * Sends a terminal's device info and a list of error items, plus a session id, through JCE. Tags 0
 * and 1 hold the nested struct and the list, while the session id is written and read at tag 200,
 * leaving the tags in between unused. Each field is skipped on write when it is null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Error report (reportTerminalException). sessionId sits at tag 200 as in the response.
 */
public final class ReportTerminalExceptionReq extends JceStruct
{
    public TerminalDeviceInfo deviceInfo = null;
    public ArrayList<ReportTerminalItem> datas = null;
    public String sessionId = "";

    public ReportTerminalExceptionReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.deviceInfo)
        {
            _os.write(this.deviceInfo, 0);
        }
        if (null != this.datas)
        {
            _os.write(this.datas, 1);
        }
        if (null != this.sessionId)
        {
            _os.write(this.sessionId, 200);
        }
    }

    /**
     * Static templates shared by all instances. They are passed to read to fix the decoded types
     * of tags 0 and 1.
     */
    static TerminalDeviceInfo cache_deviceInfo = new TerminalDeviceInfo();
    static ArrayList<ReportTerminalItem> cache_datas = new ArrayList<ReportTerminalItem>();

    static
    {
        // One sample element tells the reader the element type of tag 1.
        cache_datas.add(new ReportTerminalItem());
    }

    public void readFrom(JceInputStream _is)
    {
        this.deviceInfo = (TerminalDeviceInfo) _is.read(cache_deviceInfo, 0, false);
        this.datas = (ArrayList<ReportTerminalItem>) _is.read(cache_datas, 1, false);
        this.sessionId = _is.readString(200, false);
    }
}
