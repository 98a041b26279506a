/*
 * Tests the account screens reached from settings, talking to an AccountServer that the tests fill
 * with accounts. The steps are settings' Account item, the Google or e-mail choice, the e-mail
 * screen, and then either registration with an e-mailed code or a password screen, depending on
 * whether the server knows the address. Screens.route, follow and waitUntil open screens by path,
 * take the activity a screen started, and poll for results that arrive asynchronously. The tests
 * also check the password rule, how the code field draws and lays out its cells, that a wrong
 * password is refused, and that signing out leaves no token on the server.
 */
package com.cydalin.login;

import static com.cydalin.videap.testing.Screens.follow;
import static com.cydalin.videap.testing.Screens.route;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.login.view.VerificationCodeEditText;
import com.cydalin.setup.MemberCenterActivity;
import com.cydalin.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.cydalin.videap.testing.Screens;

import app.common.ClickGuard;
import app.user.UserManager;
import app.user.api.ResultCallback;
import com.cydalin.user.user.bean.UserBean;
import stubs.account.AccountServer;

/**
 * The account, from the settings screen as home opens it: its "Account" item signs in first
 * (Google or e-mail choice), then shows the member centre.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private static final String EMAIL = "ada@mail.example";
    /**
     * Twelve characters, inside the 6 to 20 range the sign-up form accepts.
     */
    private static final String PASSWORD = "lovelace1815";

    private final AccountServer server = AccountServer.shared();

    /** Settings, its Account item, then "sign in with e-mail" and the e-mail typed in. */
    private LoginActivity emailSignIn(SetupActivity setup) {
        setup.findViewById(com.cydalin.setup.R.id.tv_setup_member_center).performClick();
        GoogleLoginActivity choice = follow(setup, GoogleLoginActivity.class);
        choice.findViewById(R.id.sign_in_button_wonder).performClick();
        LoginActivity login = follow(choice, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editEmail)).setText(EMAIL);
        login.findViewById(R.id.tvNext).performClick();
        return login;
    }

    /** The sign-up's code field, reached by a new e-mail and its password. */
    private VerificationCodeEditText codeField() {
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        LoginActivity login = emailSignIn(setup);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = follow(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.editPassword)).setText(PASSWORD);
        register.findViewById(R.id.tvCreateAccount).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        VerifyCodeActivity verify = follow(register, VerifyCodeActivity.class);
        return verify.findViewById(R.id.editCode);
    }

    /**
     * Used only after the account has been added to the server, so that Next leads to the password
     * screen instead of registration.
     */
    private EnterPasswordActivity passwordStep(SetupActivity setup) {
        LoginActivity login = emailSignIn(setup);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login, EnterPasswordActivity.class);
    }

    @Test
    public void registerWithAnEmailCodeSignsTheNewAccountIn() {
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        LoginActivity login = emailSignIn(setup);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = follow(login, RegisterActivity.class);
        // The registration form arrives with the e-mail already typed on the previous screen
        // filled in.
        assertEquals(EMAIL, ((EditText) register.findViewById(R.id.editEmail)).getText().toString());
        ((EditText) register.findViewById(R.id.editPassword)).setText(PASSWORD);
        ((EditText) register.findViewById(R.id.editFirstName)).setText("Ada");
        ((EditText) register.findViewById(R.id.editLastName)).setText("Lovelace");
        register.findViewById(R.id.tvCreateAccount).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        VerifyCodeActivity verify = follow(register, VerifyCodeActivity.class);
        // The server records the code it sends. The test waits until one exists for this address,
        // then types it in as the user would.
        waitUntil(() -> server.lastCode(EMAIL, 1) != null);
        ((EditText) verify.findViewById(R.id.editCode)).setText(server.lastCode(EMAIL, 1));
        verify.findViewById(R.id.tvSignIn).performClick();

        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(server.hasAccount(EMAIL));
        assertEquals(EMAIL, UserManager.getInstance().getUserEmail());
        // signed in as by a password: the sign-in screens close and settings goes on to the member centre
        waitUntil(verify::isFinishing);
        waitUntil(login::isFinishing);
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSignUpFormsPasswordRuleIsTheOneItChecks() {
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        LoginActivity login = emailSignIn(setup);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity register = follow(login, RegisterActivity.class);
        ((EditText) register.findViewById(R.id.editPassword)).setText("ada12");
        register.findViewById(R.id.tvCreateAccount).performClick();
        waitUntil(() -> Screens.latestToast() != null);
        assertEquals("The password needs 6 to 20 characters", Screens.latestToast());

        ((EditText) register.findViewById(R.id.editPassword)).setText("ada123");
        // Resetting ClickGuard.lastClickTime to 0 keeps the second tap, so soon after the first,
        // from being treated as a repeat.
        ClickGuard.lastClickTime = 0;
        register.findViewById(R.id.tvCreateAccount).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(VerifyCodeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCodeFieldDrawsItsLinesAtTheLineHeightSetOnIt() {
        VerificationCodeEditText code = codeField();
        code.setBottomLineHeight(12);
        Bitmap drawn = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        code.draw(new Canvas(drawn));
        // the middle of the last cell, where only its empty line is drawn
        int x = code.getWidth() - code.cellWidth / 2;
        int lineRows = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            if (drawn.getPixel(x, y) != Color.TRANSPARENT) {
                lineRows++;
            }
        }
        assertEquals(12, lineRows);
    }

    @Test
    public void theCodeFieldFitsTheCellCountAndMarginSetOnIt() {
        VerificationCodeEditText code = codeField();
        // The looper is idled after each setter so the field lays itself out again before
        // cellWidth is read.
        code.setFigures(4);
        shadowOf(Looper.getMainLooper()).idle();
        // four cells and their three gaps fill the width the six did
        assertEquals((code.getWidth() - 3 * code.verCodeMargin) / 4, code.cellWidth);

        code.setVerCodeMargin(code.verCodeMargin * 2);
        shadowOf(Looper.getMainLooper()).idle();
        // the four cells narrow so that they and the wider gaps still fit the width
        assertEquals((code.getWidth() - 3 * code.verCodeMargin) / 4, code.cellWidth);
    }

    @Test
    public void signInOpensTheMemberCentreWithTheAccount() {
        server.addAccount(EMAIL, PASSWORD, "Ada", "Lovelace");
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        EnterPasswordActivity password = passwordStep(setup);
        ((EditText) password.findViewById(R.id.editPassword)).setText(PASSWORD);
        password.findViewById(R.id.tvSignIn).performClick();

        // a sign-in started from the Account item goes on to the member centre
        waitUntil(() -> shadowOf(setup).peekNextStartedActivity() != null);
        MemberCenterActivity member = follow(setup, MemberCenterActivity.class);
        TextView name = member.findViewById(com.cydalin.setup.R.id.tv_nick_name);
        waitUntil(() -> "Ada Lovelace".equals(name.getText().toString()));
        assertEquals(EMAIL, ((TextView) member.findViewById(com.cydalin.setup.R.id.tv_member_email_value)).getText().toString());
        // The member id shown on screen is the signed-in user's id, turned into text.
        assertEquals(String.valueOf(UserManager.getInstance().getUserId()),
                ((TextView) member.findViewById(com.cydalin.setup.R.id.tv_member_id_value)).getText().toString());
        // the member centre's refresh of the account is no new sign-in
        assertNull(shadowOf(setup).peekNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        server.addAccount(EMAIL, PASSWORD, "Ada", "Lovelace");
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        EnterPasswordActivity password = passwordStep(setup);
        ((EditText) password.findViewById(R.id.editPassword)).setText("not-" + PASSWORD);
        password.findViewById(R.id.tvSignIn).performClick();

        waitUntil(() -> Screens.latestToast() != null);
        assertEquals(password.getString(R.string.module_login_email_or_password_error), Screens.latestToast());
        // The refused attempt must leave no signed-in user behind.
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void signOutForgetsTheUserAndEndsTheSession() {
        server.addAccount(EMAIL, PASSWORD, "Ada", "Lovelace");
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        // Signs in directly through UserManager, with no screens, and saves the user on success.
        // onError does nothing, so a refused sign-in shows up only as the wait below never being
        // met.
        UserManager.getInstance().loginWithPassword(EMAIL, PASSWORD, new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                UserManager.getInstance().saveUser(user);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        waitUntil(() -> UserManager.getInstance().isLoggedIn());

        // Already signed in, the Account item opens the member centre directly, with no sign-in
        // screens.
        setup.findViewById(com.cydalin.setup.R.id.tv_setup_member_center).performClick();
        MemberCenterActivity member = follow(setup, MemberCenterActivity.class);
        TextView name = member.findViewById(com.cydalin.setup.R.id.tv_nick_name);
        waitUntil(() -> "Ada Lovelace".equals(name.getText().toString()));
        member.findViewById(com.cydalin.setup.R.id.img_login_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Signing out asks for confirmation; only the dialog's confirm button signs the user out
        // and closes the member centre.
        confirm.findViewById(com.cydalin.setup.R.id.btn_confirm).performClick();

        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(member.isFinishing());
        // The server ends the session after the confirm, so its token count is polled until it
        // drops to zero.
        waitUntil(() -> server.tokenCount() == 0);
    }
}
