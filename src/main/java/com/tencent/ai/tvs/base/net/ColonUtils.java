package com.tencent.ai.tvs.base.net;

public final class ColonUtils {

  /**
   * Returns ascii prefix before the character ':', or null if not found.
   */
  public static String getPrefix(String content) {
    String prefix  = null;
    // Only the first colon splits: "a:b:c" gives prefix "a" and suffix "b:c"; content must not be
    // null.
    int pos = content.indexOf(':');
    if (pos != -1) {
      prefix = content.substring(0, pos);
    }
    return prefix;
  }

  /**
   * Returns ascii suffix after the character ':', or null if not found.
   */
  public static String getSuffix(String content) {
    String prefix  = null;
    int pos = content.indexOf(':');
    if (pos != -1) {
      prefix = content.substring(pos + 1);
    }
    return prefix;
  }
}
