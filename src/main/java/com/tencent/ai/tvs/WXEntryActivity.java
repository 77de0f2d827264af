/*
 * Receives WX intents, both on creation and when relaunched with a new intent. It hands each one
 * to the WxSdkProxy singleton and closes at once.
 */
package com.tencent.ai.tvs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ai.tvs.core.account.WxSdkProxy;

public class WXEntryActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent in step with the newest intent.
    setIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    WxSdkProxy.getInstance().handleIntent(intent);
    finish();
  }
}
