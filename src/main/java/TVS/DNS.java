/*
 * Holds one DNS entry (domain, ip, port, ispName) and converts it to and from the JCE tagged
 * format under tags 0 to 3. Every field is optional when reading.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DNS extends JceStruct {
    public String domain = "";
    public String ip = "";
    public int port = 0;
    public String ispName = "";

    public DNS() {
    }

    public DNS(String domain, String ip, int port, String ispName) {
        this.domain = domain;
        this.ip = ip;
        this.port = port;
        this.ispName = ispName;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each string is written only when it is non-null, so a field set to null leaves its tag
        // out of the stream.
        String domain = this.domain;
        if (domain != null) {
            jceOutputStream.write(domain, 0);
        }
        String ip = this.ip;
        if (ip != null) {
            jceOutputStream.write(ip, 1);
        }
        jceOutputStream.write(this.port, 2);
        String ispName = this.ispName;
        if (ispName != null) {
            jceOutputStream.write(ispName, 3);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.domain = jceInputStream.readString(0, false);
        this.ip = jceInputStream.readString(1, false);
        // The current port is passed in as the fallback, so if tag 2 is absent the field keeps its
        // value (0 on a new instance). A missing string tag instead sets its field to null.
        this.port = jceInputStream.read(this.port, 2, false);
        this.ispName = jceInputStream.readString(3, false);
    }
}
