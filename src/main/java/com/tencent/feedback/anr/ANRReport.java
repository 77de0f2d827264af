/*
 * Static entry points that log their own name, then call f or g on the instance returned by
 * c_2.a(); a null instance is skipped and any Exception goes to y.b instead of being thrown.
 */
package com.tencent.feedback.anr;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.c_2;
import com.tencent.bugly.proguard.y;

public class ANRReport {
  public static void startANRMonitor(Context context) {
    y.c("startANRMonitor");
    try {
      c_2 crashReport = c_2.a();
      if (crashReport != null) {
        crashReport.f();
      }
    } catch (Exception e) {
      y.b(e);
    }
  }

  public static void stopANRMonitor() {
    y.c("stopANRMonitor");
    try {
      c_2 crashReport = c_2.a();
      if (crashReport != null) {
        crashReport.g();
      }
    } catch (Exception e) {
      y.b(e);
    }
  }
}
