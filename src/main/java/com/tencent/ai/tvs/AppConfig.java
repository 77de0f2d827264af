/*
 * Process-wide static settings; constructing a LoginWupManager fills in packageName.
 */
package com.tencent.ai.tvs;

public class AppConfig {

  public static String packageName = "";

  public static boolean loginEnabled = true;
}
