/*
 * Response struct with a return code, an error message, three strings, a TvsDeviceInfo list and a
 * session id, coded under JCE tags 0 to 6. Tags follow wire order rather than declaration order:
 * sessionId is declared before devInfoVec but uses tag 6, after the list's tag 5. retCode and
 * errMsg are required on read. The other fields are optional and are written only when non-null.
 * Decoding the list depends on the static sample list built when the class loads.
 */
package TVS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetDeviceAuthInfoListResp extends JceStruct {
    /**
     * Type sample for decoding tag 5. Generic erasure hides the list's element type, so the sample
     * holds one TvsDeviceInfo to show the decoder what each element is.
     */
    static ArrayList<TvsDeviceInfo> cache_devInfoVec;
    public int retCode = 0;
    public String errMsg = "";
    public String strAppId = "";
    public String strOpenId = "";
    public String strAccessToken = "";
    public String sessionId = "";
    public ArrayList<TvsDeviceInfo> devInfoVec = null;

    static {
        ArrayList<TvsDeviceInfo> devInfoList = new ArrayList<>();
        cache_devInfoVec = devInfoList;
        devInfoList.add(new TvsDeviceInfo());
    }

    public GetDeviceAuthInfoListResp() {
    }

    public GetDeviceAuthInfoListResp(int retCode, String errMsg, String strAppId, String strOpenId, String strAccessToken, ArrayList<TvsDeviceInfo> devInfoVec, String sessionId) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strAppId = strAppId;
        this.strOpenId = strOpenId;
        this.strAccessToken = strAccessToken;
        this.devInfoVec = devInfoVec;
        this.sessionId = sessionId;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.retCode, 0);
        // errMsg has no null guard because readFrom requires tag 1.
        jceOutputStream.write(this.errMsg, 1);
        String strAppId = this.strAppId;
        if (strAppId != null) {
            jceOutputStream.write(strAppId, 2);
        }
        String strOpenId = this.strOpenId;
        if (strOpenId != null) {
            jceOutputStream.write(strOpenId, 3);
        }
        String strAccessToken = this.strAccessToken;
        if (strAccessToken != null) {
            jceOutputStream.write(strAccessToken, 4);
        }
        ArrayList<TvsDeviceInfo> devInfoVec = this.devInfoVec;
        if (devInfoVec != null) {
            jceOutputStream.write(devInfoVec, 5);
        }
        String sessionId = this.sessionId;
        if (sessionId != null) {
            jceOutputStream.write(sessionId, 6);
        }
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.retCode = jceInputStream.read(this.retCode, 0, true);
        this.errMsg = jceInputStream.readString(1, true);
        this.strAppId = jceInputStream.readString(2, false);
        this.strOpenId = jceInputStream.readString(3, false);
        this.strAccessToken = jceInputStream.readString(4, false);
        // Raw cast of the list the decoder builds from the sample's element type. If tag 5 is
        // absent, devInfoVec becomes null, not an empty list.
        this.devInfoVec = (ArrayList) jceInputStream.read(cache_devInfoVec, 5, false);
        this.sessionId = jceInputStream.readString(6, false);
    }
}
