/*
 * Reply carrying a return code, error message, one AISpeechItem and session id as JCE tags 0 to 3;
 * null fields are skipped on write and every tag is optional on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetDeviceAISpeechResp extends JceStruct
{
  public int retCode = 0;
  public String errMsg = "";
  public AISpeechItem aiSpeechItem = null;

  public String sessionId = "";

  public GetDeviceAISpeechResp()
  {
  }
  public GetDeviceAISpeechResp(int retCode, String errMsg, AISpeechItem aiSpeechItem, String sessionId) {
    this.retCode = retCode;
    this.errMsg = errMsg;
    this.aiSpeechItem = aiSpeechItem;
    this.sessionId = sessionId;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.retCode, 0);
    if (null != this.errMsg) {
      _os.write(this.errMsg, 1);
    }
    if (null != this.aiSpeechItem) {
      _os.write(this.aiSpeechItem, 2);
    }
    if (null != this.sessionId)
      _os.write(this.sessionId, 3);
  }

  /**
   * Template telling the decoder to build an AISpeechItem for tag 2.
   */
  static AISpeechItem cache_aiSpeechItem = new AISpeechItem();

  public void readFrom(JceInputStream _is)
  {
    // Passing the current retCode makes it the fallback value when tag 0 is missing.
    this.retCode = _is.read(this.retCode, 0, false);

    this.errMsg = _is.readString(1, false);

    this.aiSpeechItem = ((AISpeechItem)_is.read(cache_aiSpeechItem, 2, false));

    this.sessionId = _is.readString(3, false);
  }
}
