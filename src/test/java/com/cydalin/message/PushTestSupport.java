package com.cydalin.message;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cydalin.message.bridge.fcm.FCMMessagingService;
import com.cydalin.user.user.bean.UserBean;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.user.UserManager;
import app.user.api.ResultCallback;
import stubs.account.AccountServer;

/** What the push tests play: FCM delivering to the app's messaging service, and a user signing up. */
final class PushTestSupport {

    private PushTestSupport() {
    }

    /** Runs the main looper until done holds; the network and the store answer on their own threads. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** FCM hands the app's messaging service an intent, as Google Play services does. */
    static void deliver(Intent intent) {
        Robolectric.buildService(FCMMessagingService.class).create().get().handleIntent(intent);
    }

    static void deliverToken(String token) {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** Registers an account on the account stand-in and signs in with it, as the login screens do. */
    static UserBean signUpAndSignIn(String email, String password) {
        UserBean user = signUp(email, password);
        UserManager.getInstance().onLoginSuccess(user);
        return user;
    }

    /** Registers an account and checks its password: the user the sign-in is about to keep. */
    static UserBean signUp(String email, String password) {
        UserManager users = UserManager.getInstance();
        users.setAccessToken(PushTestSupport.<UserBean>call(users::loginWithClientCredentials).getAccess_token());
        call(cb -> users.sendEmailCaptcha(email, 1, cb));
        call(cb -> users.validateEmailCaptcha(email, AccountServer.shared().lastCode(email, 1), 1, cb));
        PushTestSupport.<UserBean>call(cb -> users.registerAccount(email, password, "Ada", "Push", "US", cb));
        return call(cb -> users.loginWithPassword(email, password, cb));
    }

    private static final Object NONE = new Object();

    /** One account-server call, waited for; an error answer fails the test. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<ResultCallback<T>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result == null ? NONE : result);
            }

            @Override
            public void onError(int code, String message) {
                answer.set(new AssertionError(code + " " + message));
            }
        });
        await(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) {
            throw (AssertionError) answer.get();
        }
        return answer.get() == NONE ? null : (T) answer.get();
    }
}
