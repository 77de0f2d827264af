/*
 * Reply holding a return code, error message, list of AISpeechItem entries and session id under
 * JCE tags 0 to 3. Unlike DeviceInfoRsp, every field here is optional on read and null fields are
 * skipped on write.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetBotAISpeechOptionResp extends JceStruct
{
  public int retCode = 0;
  public String errMsg = "";
  public ArrayList<AISpeechItem> aiSpeechLists = null;
  public String sessionId = "";

  public GetBotAISpeechOptionResp()
  {
  }
  public GetBotAISpeechOptionResp(int retCode, String errMsg, ArrayList<AISpeechItem> aiSpeechLists, String sessionId) {
    this.retCode = retCode;
    this.errMsg = errMsg;
    this.aiSpeechLists = aiSpeechLists;
    this.sessionId = sessionId;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.retCode, 0);
    if (null != this.errMsg) {
      _os.write(this.errMsg, 1);
    }
    if (null != this.aiSpeechLists) {
      _os.write(this.aiSpeechLists, 2);
    }
    if (null != this.sessionId)
      _os.write(this.sessionId, 3);
  }

  /**
   * Prototype list with one AISpeechItem so the decoder knows which struct to build for each entry
   * of tag 2.
   */
  static ArrayList<AISpeechItem> cache_aiSpeechLists = new ArrayList();

  static {
    cache_aiSpeechLists.add(new AISpeechItem());
  }

  public void readFrom(JceInputStream _is)
  {
    // The current retCode, 0 on a fresh object, is the fallback when tag 0 is absent.
    this.retCode = _is.read(this.retCode, 0, false);

    this.errMsg = _is.readString(1, false);

    this.aiSpeechLists = ((ArrayList)_is.read(cache_aiSpeechLists, 2, false));

    this.sessionId = _is.readString(3, false);
  }
}
