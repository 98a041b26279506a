/*
 * Callback that receives a loaded list of notifications in one call.
 */
package d.q.message.listener;

import com.cydalin.message.bean.WGPNotification;

import java.util.ArrayList;

public interface NotificationListListener {
    void onNotificationsLoaded(ArrayList<WGPNotification> list);
}
