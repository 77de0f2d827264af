/*
 * Pairs a message id with its message text and encodes them as JCE tags 0 and 1. Accessors wrap
 * the public fields, equals compares both strings, and the display methods print them for
 * debugging; both tags are optional on write and on read.
 */
package SmartService;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GeneralMsgItem extends JceStruct
  implements Cloneable
{
  public String strMsgId = "";
  public String strMessage = "";

  public GeneralMsgItem()
  {
  }
  public GeneralMsgItem(String strMsgId, String strMessage) {
    this.strMsgId = strMsgId;
    this.strMessage = strMessage;
  }

  public String getStrMsgId() {
    return this.strMsgId;
  }
  public void setStrMsgId(String strMsgId) {
    this.strMsgId = strMsgId;
  }
  public String getStrMessage() {
    return this.strMessage;
  }
  public void setStrMessage(String strMessage) {
    this.strMessage = strMessage;
  }

  /**
   * Equal only when id and text both match per JceUtil.equals; anything that is not a
   * GeneralMsgItem, null included, is unequal.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof GeneralMsgItem)) {
      return false;
    }
    GeneralMsgItem other = (GeneralMsgItem)o;
    return (JceUtil.equals(this.strMsgId, other.strMsgId)) && (JceUtil.equals(this.strMessage, other.strMessage));
  }

  public int hashCode()
  {
    try {
      throw new Exception("Need define key first!");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }return 0;
  }

  /**
   * Shallow copy: the clone shares the two String references with the original.
   */
  public Object clone()
  {
    Object o = null;
    try {
      o = super.clone();
    }
    catch (CloneNotSupportedException ex) {
    }
    return o;
  }

  /**
   * A null field is left out of the output; the tag numbers must match those in readFrom.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != this.strMsgId)
      _os.write(this.strMsgId, 0);
    if (null != this.strMessage)
      _os.write(this.strMessage, 1);
  }

  public void readFrom(JceInputStream _is)
  {
    this.strMsgId = _is.readString(0, false);

    this.strMessage = _is.readString(1, false);
  }

  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);

    _ds.display(this.strMsgId, "strMsgId");
    _ds.display(this.strMessage, "strMessage");
  }
  /**
   * Prints the values only, with the separator flag set after the id and cleared after the
   * message.
   */
  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);

    _ds.displaySimple(this.strMsgId, true);
    _ds.displaySimple(this.strMessage, false);
  }

  public String className() {
    return "SmartService.GeneralMsgItem";
  }
  public String fullClassName() {
    return "SmartService.GeneralMsgItem";
  }
}
