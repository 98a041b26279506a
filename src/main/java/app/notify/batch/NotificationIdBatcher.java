/*
 * Reports notification IDs to the event tracker in batches of at most 20. sendQueryEvents and
 * sendObtainEvents each cut the given list into consecutive sublists. Each sublist becomes a JSON
 * object whose "ids" field holds the comma-joined IDs, built by toIdsJson. That JSON goes to
 * EventTracker with a fixed type, the method's own action name and version 1. The class holds no
 * mutable state beyond its singleton.
 */
package app.notify.batch;

import com.google.gson.Gson;
import com.cydalin.message.bean.WGPNotification;

import app.track.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationIdBatcher {

    /**
     * 每批上报的通知 ID 的最大数量
     */
    private static final int MAX_NOTIFICATION_IDS = 20;

    public static final NotificationIdBatcher instance = new NotificationIdBatcher();

    private NotificationIdBatcher() {
    }

    /**
     * Appends each getNid() value and a comma after every entry but the last, then wraps the
     * string in a map and serializes it. For example, nids 7, 8 and 9 give {"ids":"7,8,9"}, and an
     * empty list gives an empty ids string.
     */
    public final String toIdsJson(List<WGPNotification> notifications) {
        Map<String, String> idsMap = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (WGPNotification notification : notifications) {
            sb.append(notification.getNid());
            if (index != notifications.size() - 1) {
                sb.append(",");
            }
            index++;
        }
        String ids = sb.toString();
        idsMap.put("ids", ids);
        return new Gson().toJson(idsMap);
    }

    public final void sendQueryEvents(ArrayList<WGPNotification> notifications) {
        ArrayList<List<WGPNotification>> lists = new ArrayList<>();

        // count is the number of full batches, and the loop runs count+1 times so that a partial
        // last batch is included. For example, 45 items give count 2 and batches [0,20), [20,40)
        // and [40,45). When the size is an exact multiple, such as 40, the extra pass starts at
        // index 40, which equals the size, so the check below skips it and no empty batch is sent.
        // An empty list reports nothing.
        int count = notifications.size() / MAX_NOTIFICATION_IDS;
        for (int i = 0; i <= count; i++) {
            int startIndex = i * MAX_NOTIFICATION_IDS;
            if (startIndex != notifications.size()) {
                int endIndex =
                    Math.min(notifications.size(), startIndex + MAX_NOTIFICATION_IDS);
                // subList returns a view backed by notifications, so the caller's list must not be
                // structurally changed until the reporting loop below finishes.
                List<WGPNotification> notList = notifications.subList(
                    i * MAX_NOTIFICATION_IDS,
                    endIndex
                );
                lists.add(notList);
            }
        }

        for (List<WGPNotification> wgpNotifications : lists) {
            EventTracker.instance.report(
                "wgp_p_s_m", "query_event", instance.toIdsJson(wgpNotifications), 1
            );
        }
    }

    public final void sendObtainEvents(ArrayList<WGPNotification> notifications) {
        ArrayList<List<WGPNotification>> lists = new ArrayList<>();

        // Same batching as sendQueryEvents; only the reported action name differs.
        int count = notifications.size() / MAX_NOTIFICATION_IDS;
        for (int i = 0; i <= count; i++) {
            int startIndex = i * MAX_NOTIFICATION_IDS;
            if (startIndex != notifications.size()) {
                List<WGPNotification> notList = notifications.subList(
                    i * MAX_NOTIFICATION_IDS,
                    Math.min(notifications.size(), i * MAX_NOTIFICATION_IDS + MAX_NOTIFICATION_IDS)
                );
                lists.add(notList);
            }
        }

        for (List<WGPNotification> wgpNotifications : lists) {
            EventTracker.instance.report(
                "wgp_p_s_m", "obtain", instance.toIdsJson(wgpNotifications), 1
            );
        }
    }
}
