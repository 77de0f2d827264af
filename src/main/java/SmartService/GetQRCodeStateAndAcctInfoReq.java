/*
 * Asks for a QR code's state plus account info, identified by product ID, DSN and business name
 * strings and an integer bind state. The strings go out as JCE tags 0 to 2 only when non-null, and
 * the bind state always goes out as tag 3. readFrom reads each tag back as optional, so absent
 * tags do not fail decoding.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetQRCodeStateAndAcctInfoReq extends JceStruct {
    public String strProductID = "";
    public String strDSN = "";
    public String strBusName = "";
    public int eBindState = 0;
    static int cache_eBindState = 0;

    public GetQRCodeStateAndAcctInfoReq() {
    }

    public GetQRCodeStateAndAcctInfoReq(String strProductID, String strDSN, String strBusName, int eBindState) {
        this.strProductID = strProductID;
        this.strDSN = strDSN;
        this.strBusName = strBusName;
        this.eBindState = eBindState;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        String productId = this.strProductID;
        if (productId != null) {
            jceOutputStream.write(productId, 0);
        }
        String dsn = this.strDSN;
        if (dsn != null) {
            jceOutputStream.write(dsn, 1);
        }
        String busName = this.strBusName;
        if (busName != null) {
            jceOutputStream.write(busName, 2);
        }
        // Tag 3 appears in every encoded request, unlike the string tags, which are omitted when
        // their field is null.
        jceOutputStream.write(this.eBindState, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.strProductID = jceInputStream.readString(0, false);
        this.strDSN = jceInputStream.readString(1, false);
        this.strBusName = jceInputStream.readString(2, false);
        this.eBindState = jceInputStream.read(this.eBindState, 3, false);
    }
}
