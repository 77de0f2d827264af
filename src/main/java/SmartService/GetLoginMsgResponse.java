/*
 * Replies to a login-message pull with a result code, an error message and a list of AIPushMsg
 * entries, encoded as JCE tags 0, 1 and 4. Tags 2 and 3 are not used, so the list tag must match
 * the sender exactly.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetLoginMsgResponse extends JceStruct {
    static ArrayList<AIPushMsg> cache_msgVec = new ArrayList<>();
    public int retCode = 0;
    public String errMsg = "";
    public ArrayList<AIPushMsg> msgVec = null;

    static {
        // This single element gives the stream a sample of the element type, which JCE list
        // decoding needs to build AIPushMsg entries from tag 4.
        AIPushMsg pushMsg = new AIPushMsg();
        cache_msgVec.add(pushMsg);
    }

    public GetLoginMsgResponse() {
    }

    public GetLoginMsgResponse(int retCode, String errMsg, ArrayList<AIPushMsg> msgVec) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.msgVec = msgVec;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.retCode, 0);
        String msg = this.errMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 1);
        }
        ArrayList<AIPushMsg> msgList = this.msgVec;
        if (msgList != null) {
            jceOutputStream.write(msgList, 4);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.retCode = jceInputStream.read(this.retCode, 0, false);
        this.errMsg = jceInputStream.readString(1, false);
        this.msgVec = (ArrayList) jceInputStream.read(cache_msgVec, 4, false);
    }
}
