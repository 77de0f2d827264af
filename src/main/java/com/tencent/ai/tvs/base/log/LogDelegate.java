package com.tencent.ai.tvs.base.log;

/**
 * Receives the published log records.
 */
public interface LogDelegate {
  /**
   * Receives only records sent through publishInfo and publishDebug.
   */
  void info(String tag, String msg);

  void debug(String tag, String msg);
}
