package com.tencent.ai.tvs;

/**
 * SDK-wide switches; debugMode is set by TvsSdk.setDebugMode.
 */
public class TvsConfig {
  public static boolean debugMode = false;
}
