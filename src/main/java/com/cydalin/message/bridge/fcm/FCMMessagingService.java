package com.cydalin.message.bridge.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import d.q.message.fcm.FcmMessageHandler;

/**
 * 谷歌推送服务继承类
 *
 */
public final class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Incoming messages and refreshed tokens are passed unchanged to FcmMessageHandler.instance,
     * with no work done here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FcmMessageHandler.instance.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        FcmMessageHandler.instance.onNewToken(token);
    }

}
