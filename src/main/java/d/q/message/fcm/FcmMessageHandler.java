/*
 * Handles Firebase Cloud Messaging events. An incoming message has each extra logged as key:value
 * and then triggers a notification refresh. A new token is compared with the last one seen and, if
 * different, handed to MessageFacade as an FCM push token. lastToken is static, so this
 * deduplication is shared across the whole process.
 */
package d.q.message.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.cydalin.message.bean.WGPPushChannel;

import app.logging.WgpLogger;

import d.q.message.MessageFacade;
import d.q.message.callback.MessageCallback;
import d.q.m.d.cache.PushTokenManager;

import kotlin.jvm.internal.Intrinsics;

public final class FcmMessageHandler implements MessageCallback<RemoteMessage> {

    public static final FcmMessageHandler instance = new FcmMessageHandler();

    public static String lastToken;


    public void onMessageReceived(RemoteMessage message) {
        Intrinsics.checkNotNullParameter(message, "message");

        Intent intent = message.toIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Extras are fetched again for each key rather than reusing the bundle.
                Object value = intent.getExtras() != null ? intent.getExtras().get(key) : null;
                WgpLogger.INSTANCE.debug(key + ':' + value);
            }
        }
        // update push list
        PushTokenManager.instance.refreshNotifications();
    }

    public void onNewToken(String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        WgpLogger.INSTANCE.debug("fcm new token:" + token);
        cacheToken(token);
    }

    public final void cacheToken(String token) {
        // For example, tokens "A", "A", "B" forward "A" once and then "B". lastToken changes only
        // after forwarding, and an empty token is recorded even though MessageFacade ignores it.
        if (token != null && (lastToken == null || !Intrinsics.areEqual(lastToken, token))) {
            MessageFacade.instance.updatePushToken(token, WGPPushChannel.FCM);
            lastToken = token;
        }
    }
}
