/*
 * Encodes one error entry. code and time are always written at tags 0 and 4, the three strings at
 * tags 1 to 3 when non-null, and a nested TerminalStatus at tag 5 when set. readFrom mirrors that
 * order and builds status from a static template.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One reported error: code, message, extra text, report key, time in milliseconds and status.
 */
public final class ReportTerminalItem extends JceStruct
{
    public int code = 0;
    public String msg = "";
    public String extra = "";
    public String reportKey = "";
    public long time = 0;
    /**
     * Null by default, so tag 5 is absent until a status is attached.
     */
    public TerminalStatus status = null;

    public ReportTerminalItem()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.code, 0);
        if (null != this.msg)
        {
            _os.write(this.msg, 1);
        }
        if (null != this.extra)
        {
            _os.write(this.extra, 2);
        }
        if (null != this.reportKey)
        {
            _os.write(this.reportKey, 3);
        }
        _os.write(this.time, 4);
        if (null != this.status)
        {
            _os.write(this.status, 5);
        }
    }

    /**
     * Static template shared by every ReportTerminalItem, used only to give tag 5 its type.
     */
    static TerminalStatus cache_status = new TerminalStatus();

    public void readFrom(JceInputStream _is)
    {
        this.code = _is.read(this.code, 0, false);
        this.msg = _is.readString(1, false);
        this.extra = _is.readString(2, false);
        this.reportKey = _is.readString(3, false);
        this.time = _is.read(this.time, 4, false);
        this.status = (TerminalStatus) _is.read(cache_status, 5, false);
    }
}
