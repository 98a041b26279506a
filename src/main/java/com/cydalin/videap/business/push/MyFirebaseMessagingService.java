/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming message into a
 * high-importance system notification. Tapping the notification opens HomePageActivity with the
 * message's data fields as extras. Each new registration token is written to newToken.txt in the
 * external cache directory. onMessageReceived hands the message to showNotification, which builds
 * the channel, the PendingIntent and then the notification, in that order, because the
 * notification needs both. The remaining overrides only defer to the base class.
 */
package com.cydalin.videap.business.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.utils.FileUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.home.HomePageActivity;

import java.io.File;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Title and content stay null when the message has no notification part, but the five data
     * values are read regardless. A data-only message therefore still produces a notification, and
     * its tap intent carries a null extra for any missing key.
     */
    public void showNotification(RemoteMessage message) {
        if (message == null) {
            return;
        }
        String title = null;
        String content = null;
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            title = notification.b();
            content = notification.a();
        }
        Map<String, String> data = message.getData();
        String msgKey = data.get("messageKey");
        String msgTitle = data.get("messageTitle");
        String messageContent = data.get("messageContent");
        String msgUrl = data.get("messageUrl");
        String msgCreativeType = data.get("creativeTypeId");
        // When message.D() returns null, the channel id falls back to TAG, so all such messages
        // share one channel named after this class.
        String channelId;
        if (message.D() == null) {
            channelId = TAG;
        } else {
            channelId = message.D();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("messageKey", msgKey);
        intent.putExtra("messageTitle", msgTitle);
        intent.putExtra("messageContent", messageContent);
        intent.putExtra("messageUrl", msgUrl);
        intent.putExtra("creativeTypeId", msgCreativeType);
        // The same random value, from 0 to 99999, is both the PendingIntent request code and the
        // notification id, so each notification normally gets its own PendingIntent.
        int notificationId = new Random().nextInt(100000);
        int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        // Android 12 and later require every PendingIntent to declare its mutability, and
        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, pendingFlags);
        Notification notificationBuilder = null;
        // From API 26 a notification must name a registered channel, so the channel is created
        // first. Registering an id that already exists does not reset the importance the user may
        // have changed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new Notification.Builder(this, channelId)
                    .setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Below API 26 channels do not exist, so the compat builder is used, and the channel
            // id it is given has no effect there.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.b(title);
            builder.a((CharSequence) content);
            builder.e(R.mipmap.ic_launcher);
            builder.c(true);
            builder.a(pendingIntent);
            builder.a(true);
            notificationBuilder = builder.a();
        }

        if (notificationManager != null) {
            // random id so that new notifications do not replace earlier ones
            notificationManager.notify(notificationId, notificationBuilder);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtils.log(TAG, "onMessageReceived");
        showNotification(remoteMessage);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtils.log(TAG, "onNewToken");
        try {
            File newTokenFile = new File(getExternalCacheDir(), "newToken.txt");
            if (newTokenFile.exists() || newTokenFile.createNewFile()) {
                FileUtils.writeString(newTokenFile, s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }
}
