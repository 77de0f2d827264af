/*
 * Writes a device's product id, DSN and business name as optional strings at tags 0 to 2, followed
 * by eQRCodeState at tag 3, which is always written. readFrom reads them back in that order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Sets the scan state of a device's QR code session (setQRCodeState).
 */
public final class SetQRCodeStateReq extends JceStruct
{
    public String strProductID = "";
    public String strDSN = "";
    public String strBusName = "";
    public int eQRCodeState = 0;

    public SetQRCodeStateReq()
    {
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.strProductID)
        {
            _os.write(this.strProductID, 0);
        }
        if (null != this.strDSN)
        {
            _os.write(this.strDSN, 1);
        }
        if (null != this.strBusName)
        {
            _os.write(this.strBusName, 2);
        }
        // Written even when 0, so every encoding carries tag 3.
        _os.write(this.eQRCodeState, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        this.strProductID = _is.readString(0, false);
        this.strDSN = _is.readString(1, false);
        this.strBusName = _is.readString(2, false);
        this.eQRCodeState = _is.read(this.eQRCodeState, 3, false);
    }
}
