/*
 * Tracks Activity objects on one static stack, filled through push or addActivity and emptied
 * through removeActivity, and finishes one or all of them on request. The stack is shared by every
 * caller; getInstance hands out a single manager that holds no state of its own.
 */
package app.common;

import android.app.Activity;
import android.os.Build;

import java.util.Stack;

/**
 * activity stack manager
 *
 */
public class ActivityStackManager {
    public static Stack<Activity> activities = new Stack<>();

    public volatile static ActivityStackManager instance = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }


    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on the null and isFinishing
        // checks alone.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        // There is no duplicate check: pushing the same activity twice stores it twice, and each
        // remove drops only one copy.
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void addActivity(Activity activity) {
        push(activity);
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /** Finishes every screen on the stack (the camera hands over to the editor this way). */
    public void finishAll() {
        if (activities == null) {
            return;
        }
        // Iterates over a copy so the stack may change while screens finish without breaking the
        // loop.
        for (Activity activity : new java.util.ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
