package d.q.message.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.cydalin.message.bean.WGPPushChannel;

import app.logging.WgpLogger;

import d.q.message.MessageFacade;
import d.q.message.callback.MessageCallback;
import d.q.m.d.cache.PushTokenManager;

import h.s.b.f_2;

public final class FcmMessageHandler implements MessageCallback<RemoteMessage> {

    public static final FcmMessageHandler instance = new FcmMessageHandler();

    /**
     * Static, so it holds the last forwarded token for the whole process.
     */
    public static String lastToken;


    public void onMessageReceived(RemoteMessage message) {
        f_2.c(message, "message");

        Intent intent = message.G();
        f_2.b(intent, "intent");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Logs every extra of the message as key:value.
            for (String key : bundle.keySet()) {
                Object value = intent.getExtras() != null ? intent.getExtras().get(key) : null;
                WgpLogger.instance.debug(key + ':' + value);
            }
        }
        // update push list
        PushTokenManager.instance.refreshNotifications();
    }

    public void onNewToken(String token) {
        f_2.c(token, "token");
        WgpLogger.instance.debug("fcm new token:" + token);
        cacheToken(token);
    }

    public final void cacheToken(String token) {
        // Null tokens are dropped; lastToken changes only after the token has been passed to
        // updatePushToken.
        if (token != null && (lastToken == null || !f_2.a(lastToken, token))) {
            MessageFacade.instance.updatePushToken(token, WGPPushChannel.FCM);
            lastToken = token;
        }
    }
}
