// Stand-in for the QQ sign-in screen: the user agrees at once, and the screen finishes with the
// QQ user's openid, a new access_token and its expires_in as its result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
