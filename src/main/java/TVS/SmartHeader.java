/*
 * Header struct holding a business name, a guid and a session id under JCE tags 0 to 2. The first
 * two are written without a null guard and are required on read. The session id is optional in
 * both directions.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SmartHeader extends JceStruct {
    public String businessName = "";
    public String guid = "";
    public String sessionId = "";

    public SmartHeader() {
    }

    public SmartHeader(String businessName, String guid, String sessionId) {
        this.businessName = businessName;
        this.guid = guid;
        this.sessionId = sessionId;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // businessName and guid must be non-null before writing, since readFrom treats them as
        // required.
        jceOutputStream.write(this.businessName, 0);
        jceOutputStream.write(this.guid, 1);
        String sessionId = this.sessionId;
        if (sessionId != null) {
            jceOutputStream.write(sessionId, 2);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.businessName = jceInputStream.readString(0, true);
        this.guid = jceInputStream.readString(1, true);
        // If tag 2 is missing, sessionId becomes null rather than keeping the empty string.
        this.sessionId = jceInputStream.readString(2, false);
    }
}
