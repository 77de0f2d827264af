/*
 * Holds one connection's address and connected flag in public fields that setIpPort and setConnect
 * update and reset clears to null, 0 and false.
 */
package qrom.component.push.net;

public class ConnInfo {
  public String mIp = null;
  public int mPort = 0;
  public boolean mIsConntected = false;

  public void setIpPort(String ip, int port) {
    this.mIp = ip;
    this.mPort = port;
  }

  public void setConnect(boolean isConnect) {
    this.mIsConntected = isConnect;
  }

  public void reset() {
    this.mIp = null;
    this.mPort = 0;
    this.mIsConntected = false;
  }
}
