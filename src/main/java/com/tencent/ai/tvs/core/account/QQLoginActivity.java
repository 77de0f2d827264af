/*
 * Activity that hosts the QQ login for DefaultLoginProvider. It reads the request id from its
 * intent, passes itself to the registered callback, then forwards the QQ login result and
 * finishes.
 */
package com.tencent.ai.tvs.core.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QQLoginActivity extends Activity {

    public static final String EXTRA_REQ_ID = "REQ_ID";

    private int requestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            requestId = intent.getIntExtra(EXTRA_REQ_ID, -1);
        }
        // A missing or negative id can match no callback, so the activity closes at once.
        if (requestId < 0) {
            finish();
            return;
        }

        DefaultLoginProvider.dispatchActivity(requestId, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
            DefaultLoginProvider.dispatchResult(requestId, requestCode, resultCode, data);
        }
        // Finishes after any result; only the QQ login request code is forwarded.
        finish();
    }
}
