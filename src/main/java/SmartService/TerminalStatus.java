/*
 * Encodes and decodes a snapshot of the terminal's network state as a JCE struct.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Network state at report time: Wi-Fi SSID, RSSI and the failing URL.
 */
public final class TerminalStatus extends JceStruct
{
    public String ssid = "";
    public int rssi = 0;
    public String url = "";

    public TerminalStatus()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.ssid)
        {
            _os.write(this.ssid, 0);
        }
        // rssi is written unconditionally, so a receiver cannot tell a measured 0 from an unset
        // value; ssid and url are dropped when null.
        _os.write(this.rssi, 1);
        if (null != this.url)
        {
            _os.write(this.url, 2);
        }
    }

    public void readFrom(JceInputStream _is)
    {
        this.ssid = _is.readString(0, false);
        this.rssi = _is.read(this.rssi, 1, false);
        this.url = _is.readString(2, false);
    }
}
