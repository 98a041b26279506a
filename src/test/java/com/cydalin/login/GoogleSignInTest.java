/*
 * Drives Robolectric through the settings screen's Account item to the Google choice screen,
 * answers the sign-in intent it launches with an account's e-mail and id, and checks the result on
 * the shared user manager and account server. pickGoogleAccount holds the steps both tests share.
 * With an e-mail the account server doesn't know, the run ends signed in and registered. With an
 * e-mail added beforehand, a code screen comes first, and afterwards settings goes on to the
 * member centre.
 */
package com.cydalin.login;

import static com.cydalin.videap.testing.Screens.follow;
import static com.cydalin.videap.testing.Screens.route;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydalin.setup.MemberCenterActivity;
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

    /** Settings, its Account item, "Sign in with Google", and the user picking her Google account. */
    private GoogleLoginActivity pickGoogleAccount(SetupActivity setup) {
        setup.findViewById(com.cydalin.setup.R.id.tv_setup_member_center).performClick();
        // follow returns the GoogleLoginActivity that the settings screen started, so the clicks
        // below act on that screen.
        GoogleLoginActivity choice = follow(setup, GoogleLoginActivity.class);

        choice.findViewById(R.id.sign_in_button_google).performClick();
        // The sign-in button starts an activity for a result. Its request is kept so the result
        // below answers that request, and its action must be the Google client's sign-in action.
        ShadowActivity.IntentForResult asked = shadowOf(choice).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(choice).getNextStartedActivity().getAction());
        // RESULT_OK with the e-mail and id extras is the picker's answer, given the way
        // GoogleSignIn extras carry it.
        shadowOf(choice).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "grace@gmail.example")
                .putExtra(GoogleSignIn.EXTRA_ID, "108000000000000000001"));
        return choice;
    }

    @Test
    public void aNewGoogleAccountIsRegisteredAndSignedIn() {
        GoogleLoginActivity choice = pickGoogleAccount(route("/module_setup/setup", SetupActivity.class));

        // Sign-in completes asynchronously, so the test polls before it reads the e-mail and
        // checks the server's account list.
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("grace@gmail.example", UserManager.getInstance().getUserEmail());
        assertTrue(AccountServer.shared().hasAccount("grace@gmail.example"));
        waitUntil(choice::isFinishing);
    }

    @Test
    public void aGoogleAccountWhoseEmailIsRegisteredIsJoinedAfterAnEmailCode() {
        AccountServer.shared().addAccount("grace@gmail.example", "hopper1906", "Grace", "Hopper");
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        GoogleLoginActivity choice = pickGoogleAccount(setup);
        // With the e-mail already registered, the choice screen starts another screen rather than
        // closing. The test waits for that start before following it.
        waitUntil(() -> shadowOf(choice).peekNextStartedActivity() != null);

        VerifyCodeActivity verify = follow(choice, VerifyCodeActivity.class);
        // The code exists only once the account server has sent one for that e-mail. It is then
        // read back and typed in, as the user would.
        waitUntil(() -> AccountServer.shared().lastCode("grace@gmail.example", 8) != null);
        ((EditText) verify.findViewById(R.id.editCode)).setText(AccountServer.shared().lastCode("grace@gmail.example", 8));
        verify.findViewById(R.id.tvSignIn).performClick();

        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("grace@gmail.example", UserManager.getInstance().getUserEmail());
        // signed in as by Google: the choice closes and settings goes on to the member centre
        waitUntil(choice::isFinishing);
        // Settings starts its next screen only after the choice has closed. The started intent is
        // checked by class name.
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }
}
