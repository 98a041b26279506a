package com.cydalin.login;

import static com.cydalin.videap.testing.Screens.follow;
import static com.cydalin.videap.testing.Screens.route;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydalin.setup.SetupActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.user.UserManager;
import stubs.account.AccountServer;

/** Signing in with a Google account, from the settings screen's Account item. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Test
    public void aNewGoogleAccountIsRegisteredAndSignedIn() {
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        setup.findViewById(com.cydalin.setup.R.id.tv_setup_member_center).performClick();
        GoogleLoginActivity choice = follow(setup, GoogleLoginActivity.class);

        choice.findViewById(R.id.sign_in_button_google).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, asked.intent.getAction());
        // the user picks a Google account
        shadowOf(choice).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "grace@gmail.example")
                .putExtra(GoogleSignIn.EXTRA_ID, "108000000000000000001"));

        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("grace@gmail.example", UserManager.getInstance().getUserEmail());
        assertTrue(AccountServer.shared().hasAccount("grace@gmail.example"));
        waitUntil(choice::isFinishing);
    }
}
