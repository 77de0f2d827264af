// Stand-in for the QQ sign-in screen: agreeing (its one button) finishes it with the QQ user's
// openid, a new access_token and its expires_in as its result; leaving it (back) gives
// RESULT_CANCELED.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthActivity extends Activity {
    static final String KEY_RESPONSE = "key_response";

    /** The one QQ user of this stand-in. */
    private static final String OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button agree = new Button(this);
        agree.setId(android.R.id.button1);
        agree.setText(android.R.string.ok);
        agree.setOnClickListener(v -> agree());
        setContentView(agree);
    }

    private void agree() {
        try {
            String response = new JSONObject()
                    .put("openid", OPEN_ID)
                    .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("expires_in", "7776000")
                    .toString();
            setResult(RESULT_OK, new Intent().putExtra(KEY_RESPONSE, response));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
