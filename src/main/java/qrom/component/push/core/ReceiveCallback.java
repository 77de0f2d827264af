/*
 * Declares one callback that hands over a key, two codes, bytes and a flag.
 */
package qrom.component.push.core;

public interface ReceiveCallback
{
  public abstract void onReceive(String key, int code, int subCode, byte[] data, boolean flag);
}
