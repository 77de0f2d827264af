/*
 * Holds four string settings for an eye guard mode and moves them across JCE tags 0 to 3. Getters
 * and setters wrap the public fields, equals compares all four through JceUtil, and display and
 * displaySimple render the same fields as text. writeTo omits null fields and readFrom accepts
 * every tag as optional, so a message carrying any subset of the settings decodes.
 */
package SmartService;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class EyeGuardModeConfig extends JceStruct
  implements Cloneable
{
  public String strEveryDayTimeControl = "";
  public String strEveryDayUseDuration = "";
  public String strSingleTimeControl = "";
  public String strDistinceNotify = "";

  public EyeGuardModeConfig()
  {
  }
  public EyeGuardModeConfig(String strEveryDayTimeControl, String strEveryDayUseDuration, String strSingleTimeControl, String strDistinceNotify)
  {
    this.strEveryDayTimeControl = strEveryDayTimeControl;
    this.strEveryDayUseDuration = strEveryDayUseDuration;
    this.strSingleTimeControl = strSingleTimeControl;
    this.strDistinceNotify = strDistinceNotify;
  }

  public String getStrEveryDayTimeControl() {
    return this.strEveryDayTimeControl;
  }
  public void setStrEveryDayTimeControl(String strEveryDayTimeControl) {
    this.strEveryDayTimeControl = strEveryDayTimeControl;
  }
  public String getStrEveryDayUseDuration() {
    return this.strEveryDayUseDuration;
  }
  public void setStrEveryDayUseDuration(String strEveryDayUseDuration) {
    this.strEveryDayUseDuration = strEveryDayUseDuration;
  }
  public String getStrSingleTimeControl() {
    return this.strSingleTimeControl;
  }
  public void setStrSingleTimeControl(String strSingleTimeControl) {
    this.strSingleTimeControl = strSingleTimeControl;
  }

  public String getStrDistinceNotify() {
    return this.strDistinceNotify;
  }
  public void setStrDistinceNotify(String strDistinceNotify) {
    this.strDistinceNotify = strDistinceNotify;
  }

  /**
   * Two configs are equal only when all four strings match; a null or non-config argument fails
   * the instanceof test and gives false.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof EyeGuardModeConfig)) {
      return false;
    }
    EyeGuardModeConfig other = (EyeGuardModeConfig)o;
    return (JceUtil.equals(this.strEveryDayTimeControl, other.strEveryDayTimeControl)) && (JceUtil.equals(this.strEveryDayUseDuration, other.strEveryDayUseDuration)) && (JceUtil.equals(this.strSingleTimeControl, other.strSingleTimeControl)) && (JceUtil.equals(this.strDistinceNotify, other.strDistinceNotify));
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
   * Returns a shallow copy, so the original and the clone share the same String references.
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
   * Tags 0 to 3 must stay in step with readFrom; a null field is skipped rather than written.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != this.strEveryDayTimeControl) {
      _os.write(this.strEveryDayTimeControl, 0);
    }
    if (null != this.strEveryDayUseDuration) {
      _os.write(this.strEveryDayUseDuration, 1);
    }
    if (null != this.strSingleTimeControl) {
      _os.write(this.strSingleTimeControl, 2);
    }
    if (null != this.strDistinceNotify)
      _os.write(this.strDistinceNotify, 3);
  }

  /**
   * Every readString call is marked not required, so a tag missing from the input does not raise
   * an error.
   */
  public void readFrom(JceInputStream _is)
  {
    this.strEveryDayTimeControl = _is.readString(0, false);

    this.strEveryDayUseDuration = _is.readString(1, false);

    this.strSingleTimeControl = _is.readString(2, false);

    this.strDistinceNotify = _is.readString(3, false);
  }

  /**
   * Writes each field next to its name at the given indent level, for readable debug output.
   */
  public void display(StringBuilder _os, int _level)
  {
    JceDisplayer _ds = new JceDisplayer(_os, _level);

    _ds.display(this.strEveryDayTimeControl, "strEveryDayTimeControl");
    _ds.display(this.strEveryDayUseDuration, "strEveryDayUseDuration");
    _ds.display(this.strSingleTimeControl, "strSingleTimeControl");
    _ds.display(this.strDistinceNotify, "strDistinceNotify");
  }
  /**
   * Writes the values without names; the true flag on every field but the last asks the displayer
   * for a separator after that value.
   */
  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);

    _ds.displaySimple(this.strEveryDayTimeControl, true);
    _ds.displaySimple(this.strEveryDayUseDuration, true);
    _ds.displaySimple(this.strSingleTimeControl, true);
    _ds.displaySimple(this.strDistinceNotify, false);
  }

  /**
   * Both name methods return the same package-qualified name.
   */
  public String className() {
    return "SmartService.EyeGuardModeConfig";
  }
  public String fullClassName() {
    return "SmartService.EyeGuardModeConfig";
  }
}
