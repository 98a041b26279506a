/*
 * Singleton entry point for messaging, which forwards everything to PushTokenManager. Notification
 * queries pass straight through. User credentials and push tokens are first written into the
 * manager's shared base info, and only then is a bind attempted. So each bind attempt sees the
 * values just stored.
 */
package d.q.message;

import com.cydalin.message.bean.WGPNotification;
import com.cydalin.message.bean.WGPPushChannel;
import com.cydalin.message.bean.WGPQueryParams;

import app.logging.WgpLogger;

import d.q.m.d.cache.PushTokenManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MessageFacade {
    public static final MessageFacade instance = new MessageFacade();

    public final void queryNotifications(WGPQueryParams params, final Function1<? super ArrayList<WGPNotification>, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        PushTokenManager.instance.queryNotificationList(params, callback);
    }

    public final void bindUserInfo(Long wsId, String userToken) {
        Intrinsics.checkNotNullParameter(userToken, "userToken");
        WgpLogger.INSTANCE.debug("bind user info wsid:" + wsId);
        // wsId may be null and is stored as given; only userToken is checked for null.
        PushTokenManager.instance.getBaseInfo().setWsId(wsId);
        PushTokenManager.instance.getBaseInfo().setUserToken(userToken);

        PushTokenManager.instance.tryBindPushToken();
    }

    public final void updatePushToken(String pushToken, WGPPushChannel pushChannel) {
        Intrinsics.checkNotNullParameter(pushToken, "pushToken");
        Intrinsics.checkNotNullParameter(pushChannel, "pushChannel");
        // An empty token is ignored entirely: neither the token nor the channel is stored, and no
        // bind is attempted.
        if (pushToken.length() > 0) {
            PushTokenManager.instance.getBaseInfo().setPushToken(pushToken);
            PushTokenManager.instance.getBaseInfo().setPushChannel(pushChannel);

            PushTokenManager.instance.bindIfReady();
        }
    }
}
