/*
 * Keeps app-wide activity state from the platform's lifecycle callbacks and turns it into four
 * app-level events for weakly held AppLifeListener objects. registerCallbacks must run for any
 * event to flow. Creation and destruction maintain the weak activity list and fire active or
 * inactive when the list leaves or returns to empty. Start and stop maintain a counter that fires
 * foreground or background when it leaves or reaches zero. Resume and pause track the activity in
 * front. No state is locked; the platform delivers these callbacks on the main thread.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.common.ListIndexUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * activity生命周期感知器
 */
public class ActivityTracker {
    /**
     * Set on resume and cleared when that same activity pauses or is destroyed, so it is null
     * while no activity is in front.
     */
    public Activity currentActivity = null;
    /**
     * Also set on resume, but kept through pause; it is cleared only when that activity is
     * destroyed.
     */
    public Activity lastActivity = null;
    /**
     * Created activities in creation order, held weakly; re-adding an activity moves it to the
     * end.
     */
    public final ArrayList<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * True only from the moment an activity is added to an empty list until that activity starts.
     * While true, that start skips the foreground event, so a cold launch reports active but not
     * foreground. It is reset on every start and when the list empties.
     */
    public boolean appInBackground;
    /**
     * Started-but-not-stopped activities: going from 0 to 1 fires foreground (cold launch
     * excepted), and going from 1 to 0 fires background.
     */
    public int startedCount = 0;
    /**
     * Held weakly, so a listener nothing else references stops receiving events once it is
     * collected.
     */
    public final ArrayList<WeakReference<AppLifeListener>> lifeListeners = new ArrayList<>();

    /**
     * Holder idiom: the JVM builds the instance once, when this class is first loaded by
     * getInstance.
     */
    public static class TrackerHolder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return TrackerHolder.INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public ActivityTracker() {
    }

    /**
     * Removes the entry the lookup finds; a null listener or one not found changes nothing.
     */
    public void removeOnAppLifeListener(AppLifeListener listener) {
        if (listener == null) {
            return;
        }
        int index = ListIndexUtils.indexOf(lifeListeners, listener);
        if (index >= 0) {
            lifeListeners.remove(index);
        }
    }

    /**
     * Identity search that returns -1 for null or an unknown activity; an entry whose activity was
     * collected yields null and so never matches.
     */
    public final int indexOfActivity(Activity activity) {
        if (activity == null) {
            return -1;
        }
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<Activity> reference = activities.get(i);
            Activity item = reference.get();
            if (item == activity) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on resume; a null activity leaves both fields unchanged.
     */
    public final void setCurrentActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        currentActivity = activity;
        lastActivity = activity;
    }

    /**
     * Runs on pause; the field is cleared only if the pausing activity is the current one, so
     * pausing a different activity keeps the current one set.
     */
    public final void clearCurrentActivity(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    /**
     * Each dispatch method calls listeners in list order and skips entries whose listener has been
     * collected.
     */
    public final void dispatchForeground(Activity activity) {
        for (WeakReference<AppLifeListener> reference : lifeListeners) {
            AppLifeListener item = reference.get();
            if (item != null) {
                item.onAppBecomingForeground(activity);
            }
        }
    }

    public final void dispatchActive(Activity activity) {
        for (WeakReference<AppLifeListener> reference : lifeListeners) {
            AppLifeListener item = reference.get();
            if (item != null) {
                item.onAppBecomingActive(activity);
            }
        }
    }

    public final void dispatchBackground(Activity activity) {
        for (WeakReference<AppLifeListener> reference : lifeListeners) {
            AppLifeListener item = reference.get();
            if (item != null) {
                item.onAppBecomingBackground(activity);
            }
        }
    }

    public final void dispatchInactive(Activity activity) {
        for (WeakReference<AppLifeListener> reference : lifeListeners) {
            AppLifeListener item = reference.get();
            if (item != null) {
                item.onAppBecomingInactive(activity);
            }
        }
    }

    /**
     * Runs on create. A repeated activity is removed first, so it appears once, at the tail. The
     * empty check comes before the add: for a first activity, appInBackground becomes true and
     * listeners get active; otherwise it becomes false.
     */
    public final void addActivity(Activity activity) {
        int index = indexOfActivity(activity);
        if (index >= 0) {
            activities.remove(index);
        }
        appInBackground = activities.isEmpty();
        activities.add(new WeakReference<>(activity));
        if (appInBackground) {
            dispatchActive(activity);
        }
    }

    /**
     * Runs on destroy and ignores unknown activities. When the last entry goes, listeners get
     * inactive and the cold-launch flag is reset.
     */
    public final void removeActivity(Activity activity) {
        int index = indexOfActivity(activity);
        if (index >= 0) {
            activities.remove(index);
            if (activity == currentActivity) {
                currentActivity = null;
            }
            if (activity == lastActivity) {
                lastActivity = null;
            }
            if (activities.isEmpty()) {
                appInBackground = false;
                dispatchInactive(activity);
            }
        }
    }

    /**
     * Each call adds another callback, so every lifecycle event is then processed once per call.
     */
    public void registerCallbacks(Application app) {
        app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                routeCreated(ActivityTracker.getInstance(), activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Order matters. On a cold launch the count goes 0 to 1 while the flag is still
                // true, so foreground is skipped, and only then is the flag cleared. On a later
                // return from the home screen, 0 to 1 with the flag false fires foreground.
                incrementStartedCount(ActivityTracker.this);
                if (1 == getStartedCount(ActivityTracker.this)
                        && !isInBackground(ActivityTracker.this)) {
                    routeForeground(ActivityTracker.this, activity);
                }
                setInBackground(ActivityTracker.this, false);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                routeResumed(ActivityTracker.getInstance(), activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                routePaused(ActivityTracker.getInstance(), activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means nothing is started, e.g. pressing Home with one activity takes
                // the count from 1 to 0 and fires background.
                decrementStartedCount(ActivityTracker.this);
                if (getStartedCount(ActivityTracker.this) == 0) {
                    routeBackground(ActivityTracker.this, activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                routeDestroyed(ActivityTracker.getInstance(), activity);
            }
        });
    }

    public static void routeCreated(ActivityTracker activityTracker, Activity activity) {
        activityTracker.addActivity(activity);
    }

    public static void routeDestroyed(ActivityTracker activityTracker, Activity activity) {
        activityTracker.removeActivity(activity);
    }

    public static void routeResumed(ActivityTracker activityTracker, Activity activity) {
        activityTracker.setCurrentActivity(activity);
    }

    public static void routePaused(ActivityTracker activityTracker, Activity activity) {
        activityTracker.clearCurrentActivity(activity);
    }

    public static boolean isInBackground(ActivityTracker activityTracker) {
        return activityTracker.appInBackground;
    }

    public static boolean setInBackground(ActivityTracker activityTracker, boolean appInBackground) {
        return activityTracker.appInBackground = appInBackground;
    }

    /**
     * Post-increment returns the old count, e.g. 0 while the field becomes 1; callers ignore it
     * and read the field again.
     */
    public static int incrementStartedCount(ActivityTracker activityTracker) {
        return activityTracker.startedCount++;
    }

    /**
     * Likewise returns the value from before the decrement.
     */
    public static int decrementStartedCount(ActivityTracker activityTracker) {
        return activityTracker.startedCount--;
    }

    public static int getStartedCount(ActivityTracker activityTracker) {
        return activityTracker.startedCount;
    }

    public static void routeBackground(ActivityTracker activityTracker, Activity activity) {
        activityTracker.dispatchBackground(activity);
    }

    public static void routeForeground(ActivityTracker activityTracker, Activity activity) {
        activityTracker.dispatchForeground(activity);
    }

    public void addOnAppLifeListener(AppLifeListener listener) {
        if (listener == null) {
            return;
        }
        int index = ListIndexUtils.indexOf(lifeListeners, listener);
        if (index < 0) {
            lifeListeners.add(new WeakReference<>(listener));
        }
    }
}
