/*
 * Reply to a lookup of the account bound to push info: return code, error message, an AIAcctInfo
 * and session id under JCE tags 0 to 3, each optional on read and skipped on write when null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetBoundAcctByPushInfoResp extends JceStruct
{
  public int retCode = 0;
  public String errMsg = "";
  public AIAcctInfo acctInfo = null;

  public String sessionId = "";

  public GetBoundAcctByPushInfoResp()
  {
  }
  public GetBoundAcctByPushInfoResp(int retCode, String errMsg, AIAcctInfo acctInfo, String sessionId) {
    this.retCode = retCode;
    this.errMsg = errMsg;
    this.acctInfo = acctInfo;
    this.sessionId = sessionId;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.retCode, 0);
    if (null != this.errMsg) {
      _os.write(this.errMsg, 1);
    }
    if (null != this.acctInfo) {
      _os.write(this.acctInfo, 2);
    }
    if (null != this.sessionId)
      _os.write(this.sessionId, 3);
  }

  /**
   * Shared template passed to read so the decoder knows to build an AIAcctInfo for tag 2.
   */
  static AIAcctInfo cache_acctInfo = new AIAcctInfo();

  public void readFrom(JceInputStream _is)
  {
    this.retCode = _is.read(this.retCode, 0, false);

    this.errMsg = _is.readString(1, false);

    this.acctInfo = ((AIAcctInfo)_is.read(cache_acctInfo, 2, false));

    this.sessionId = _is.readString(3, false);
  }
}
