package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google Sign-In (a service of Google Play services, not here). The sign-in intent
 * opens no Google screen: whoever plays the user's part (a test) answers it with a result intent
 * holding the chosen account's extras "email", "id" and, if it likes, "displayName". For that
 * account the stand-in issues an id token as Google would: an unsigned JWT whose payload holds
 * iss, aud (the requested server client id), sub (the id) and email. No answer, or one without an
 * e-mail, is a cancelled sign-in (status 12501).
 */
public final class GoogleSignIn {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String email = data.getStringExtra(EXTRA_EMAIL);
        String id = data.getStringExtra(EXTRA_ID);
        String audience = data.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        try {
            JSONObject payload = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", audience == null ? "" : audience)
                    .put("sub", id)
                    .put("email", email);
            String idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString()) + ".";
            return Tasks.forResult(new GoogleSignInAccount(email, id, data.getStringExtra(EXTRA_DISPLAY_NAME), idToken));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
