/*
 * Request struct with eight strings under JCE tags 0 to 7. Five are required (strAppId, strOpenId,
 * strAccessToken, strProductId, strDsn) and three are optional (strJson, strCodeChallenge,
 * strCodeChallengeMethod). writeTo emits tags 0 to 4 unconditionally and tags 5 to 7 only when
 * non-null. readFrom mirrors this split with required and optional reads, so the tag numbers and
 * required flags in the two methods must change together.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetDeviceAuthInfoReq extends JceStruct {
    public String strAppId = "";
    public String strOpenId = "";
    public String strAccessToken = "";
    public String strProductId = "";
    public String strDsn = "";
    public String strJson = "";
    public String strCodeChallenge = "";
    /**
     * The default "SHA256" is sent at tag 7 unless it is overwritten. A decoded request that lacks
     * tag 7 gets null, not this default.
     */
    public String strCodeChallengeMethod = "SHA256";

    public SetDeviceAuthInfoReq() {
    }

    public SetDeviceAuthInfoReq(String strAppId, String strOpenId, String strAccessToken, String strProductId, String strDsn, String strJson, String strCodeChallenge, String strCodeChallengeMethod) {
        this.strAppId = strAppId;
        this.strOpenId = strOpenId;
        this.strAccessToken = strAccessToken;
        this.strProductId = strProductId;
        this.strDsn = strDsn;
        this.strJson = strJson;
        this.strCodeChallenge = strCodeChallenge;
        this.strCodeChallengeMethod = strCodeChallengeMethod;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags 0 to 4 have no null guard. They must be set, because readFrom requires them and
        // fails when any one is missing.
        jceOutputStream.write(this.strAppId, 0);
        jceOutputStream.write(this.strOpenId, 1);
        jceOutputStream.write(this.strAccessToken, 2);
        jceOutputStream.write(this.strProductId, 3);
        jceOutputStream.write(this.strDsn, 4);
        String strJson = this.strJson;
        if (strJson != null) {
            jceOutputStream.write(strJson, 5);
        }
        String strCodeChallenge = this.strCodeChallenge;
        if (strCodeChallenge != null) {
            jceOutputStream.write(strCodeChallenge, 6);
        }
        String strCodeChallengeMethod = this.strCodeChallengeMethod;
        if (strCodeChallengeMethod != null) {
            jceOutputStream.write(strCodeChallengeMethod, 7);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.strAppId = jceInputStream.readString(0, true);
        this.strOpenId = jceInputStream.readString(1, true);
        this.strAccessToken = jceInputStream.readString(2, true);
        this.strProductId = jceInputStream.readString(3, true);
        this.strDsn = jceInputStream.readString(4, true);
        // Optional tags. A sender omits them when they are null, and a missing tag sets the field
        // to null here.
        this.strJson = jceInputStream.readString(5, false);
        this.strCodeChallenge = jceInputStream.readString(6, false);
        this.strCodeChallengeMethod = jceInputStream.readString(7, false);
    }
}
