/*
 * Response pairing a required SmartResult (tag 0) with an optional list of DNS entries (tag 1) in
 * the JCE tagged format. The static cache_ fields are shared type samples the decoder needs to
 * rebuild the nested struct and the list's element type.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LookupResp extends JceStruct {
    static SmartResult cache_result = new SmartResult();
    static ArrayList<DNS> cache_dnsList;
    public SmartResult result = null;
    public ArrayList<DNS> dnsList = null;

    static {
        // The single empty DNS in the sample list only marks the element type for decoding.
        ArrayList<DNS> dnsEntries = new ArrayList<>();
        cache_dnsList = dnsEntries;
        dnsEntries.add(new DNS());
    }

    public LookupResp() {
    }

    public LookupResp(SmartResult result, ArrayList<DNS> dnsList) {
        this.result = result;
        this.dnsList = dnsList;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.result, 0);
        ArrayList<DNS> dnsList = this.dnsList;
        if (dnsList != null) {
            jceOutputStream.write(dnsList, 1);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.result = (SmartResult) jceInputStream.read(cache_result, 0, true);
        // An absent tag 1 leaves dnsList null, so callers must not assume a list is present.
        this.dnsList = (ArrayList) jceInputStream.read(cache_dnsList, 1, false);
    }
}
