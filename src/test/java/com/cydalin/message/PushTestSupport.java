package com.cydalin.message;

import android.content.Intent;

import com.cydalin.message.bridge.fcm.FCMMessagingService;
import com.cydalin.user.user.bean.UserBean;
import com.cydalin.videap.testing.Screens;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import app.user.UserManager;
import app.user.api.ResultCallback;
import stubs.account.AccountServer;

/** What the push tests play: FCM delivering to the app's messaging service, and a user's account. */
final class PushTestSupport {

    private PushTestSupport() {
    }

    /** FCM hands the app's messaging service an intent, as Google Play services does. */
    static void deliver(Intent intent) {
        Robolectric.buildService(FCMMessagingService.class).create().get().handleIntent(intent);
    }

    static void deliverToken(String token) {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    /** An account on the account stand-in, checked with its password: the user a sign-in keeps. */
    static UserBean account(String email, String password) {
        AccountServer.shared().addAccount(email, password, "Ada", "Push");
        AtomicReference<UserBean> user = new AtomicReference<>();
        UserManager.getInstance().loginWithPassword(email, password, new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                user.set(result);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        Screens.waitUntil(() -> user.get() != null);
        return user.get();
    }

    /** Signs in with a new account, as the sign-in screens end. */
    static UserBean signIn(String email, String password) {
        UserBean user = account(email, password);
        UserManager.getInstance().onLoginSuccess(user);
        return user;
    }
}
