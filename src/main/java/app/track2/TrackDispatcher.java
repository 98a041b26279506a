/*
 * Sends each tracking event to up to four sinks: an in-app reporter run on a dedicated background
 * HandlerThread, Firebase Analytics, Flurry and Sensors Data, each switched by its own static
 * flag. trackEvent carries a single key/value pair and trackEventMap a whole map; both write a
 * debug log line and, when FeatureFlags.checkFlag() holds, lines in the on-screen
 * TrackFloatLogger. The background thread starts lazily on the first post, and Firebase is skipped
 * while firebaseAnalytics is null. Firebase and Flurry parameters for single pairs come from
 * shared reusable containers.
 */
package app.track2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import analytics.EventReporter;
import app.log.LogManager;
import app.common.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title ： 处理数据埋点
 * @description： trackthread ,trackSensorsEVent....
 */

public class TrackDispatcher {

    public static String TAG = "i";
    public static HandlerThread trackThread;
    public static Handler trackHandler; //post track runnable

    /**
     * While this is null, both trackEvent and trackEventMap skip Firebase logging.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Controls both the background reporter and creation of the thread; while it is false,
     * initTrackThread returns early and no thread is started.
     */
    public static boolean trackEnabled = true;
    public static boolean firebaseEnabled = true;
    public static boolean flurryEnabled = true;
    public static boolean sensorsEnabled = true;

    public static Bundle bundleCache; //for log firebase
    public static Map<String, String> mapCache; //for log flurry

    /**
     * The thread and its handler are created only on the first call with trackHandler unset, then
     * reused by every later post.
     */
    public static void initTrackThread() {
        if (!trackEnabled) return;
        if (trackThread == null) {
            trackThread = new HandlerThread("Sparrow Track");
            trackThread.start();
            trackHandler = new Handler(trackThread.getLooper());
        }
    }

    public static void postTrack(final String category, final String event, final String val) {
        if (!trackEnabled) return;
        // Makes sure trackHandler exists before posting, so the report runs on the track thread
        // instead of the caller's thread, with a delay of 0.
        initTrackThread();
        trackHandler.post(() -> EventReporter.report(category, event, val, 0L));
    }

    public static void postTrackDelayed(final String category, final String event, final String val, long delay) {
        if (!trackEnabled) return;
        initTrackThread();
        // The task is posted at once, like postTrack; the delay value is only handed to
        // EventReporter.report along with the event.
        trackHandler.post(() -> EventReporter.report(category, event, val, delay));
    }

    /**
     * Returns the same Bundle each time, cleared and refilled with one entry, so a caller must
     * finish using it before the next buildBundle call.
     */
    public static Bundle buildBundle(String key, String val) {
        if (bundleCache == null) {
            bundleCache = new Bundle(1);
        } else {
            bundleCache.clear();
        }
        bundleCache.putString(key, val);
        return bundleCache;
    }

    /**
     * Works like buildBundle: one shared map, cleared on each call, holding only the latest
     * key/value pair.
     */
    public static Map<String, String> buildMap(String key, String val) {
        if (mapCache == null) {
            mapCache = new HashMap<>(1);
        } else {
            mapCache.clear();
        }
        mapCache.put(key, val);
        return mapCache;
    }
    public static Bundle toBundle(Map<String, String> keys) {
        // A null or empty map still yields a new empty Bundle, so Firebase gets the event with no
        // parameters.
        if (keys == null || keys.isEmpty()) return new Bundle();
        int N = keys.size();
        Bundle bundle = new Bundle(N);
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
    public static String toJson(Map<String, String> keys) {
        // An empty map gives the text {} as the payload.
        return new JSONObject(keys).toString();
    }

    public static void trackSensorsEvent(String event) {
        try {
            // The float log line is written before sending; an exception from either step is
            // caught and printed instead of being thrown to the caller.
            if (FeatureFlags.checkFlag()) {
                TrackFloatLogger.appendFloatLog(event);
            }
            SensorsDataAPI.sharedInstance().track(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void trackSensorsProperty(String event, String key, String val) {
        try {
            if (FeatureFlags.checkFlag()) {
                TrackFloatLogger.appendFloatLog(event + "->{" + key + "=" + val + "}");
            }
            // Example: event "save", key "mode" and val "hd" send properties {"mode":"hd"}.
            JSONObject properties = new JSONObject();
            properties.put(key, val);
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only String
     */
    public static void trackEvent(String category, String event, String key, String val) {
        LogManager.debug(TAG, "trackEvent: category =" + category + " -- " + event + " -- " + key + " -- " + val);
        if (FeatureFlags.checkFlag()) {
            TrackFloatLogger.appendFloatLog(category + " -- " + event + " -> {" + key + " = " + val + "}");
        }

        if (trackEnabled) {
            // An empty key leaves the map empty, so the payload is {} rather than an entry with an
            // empty name; key "tab" with val "pro" posts {"tab":"pro"}.
            Map<String, String> jsonMap = new HashMap<>();
            if (!TextUtils.isEmpty(key)) {
                jsonMap.put(key, val);
            }
            String json = toJson(jsonMap);
            postTrack(category, event, json);
        }
        if (firebaseEnabled && firebaseAnalytics != null) {
            // Firebase and Flurry receive the pair even when the key is empty, unlike the JSON
            // payload and Sensors.
            firebaseAnalytics.logEvent(event, buildBundle(key, val));
        }
        if (flurryEnabled) {
            FlurryAgent.logEvent(event, buildMap(key, val));
        }
        if (sensorsEnabled) {
            // With no key, Sensors gets the bare event without properties.
            if (TextUtils.isEmpty(key)) {
                trackSensorsEvent(event);
            } else {
                trackSensorsProperty(event, key, val);
            }
        }
    }

    /**
     * Tracks an event with a map of string properties.
     */
    public static void trackEventMap(String category, String event, Map<String, String> jsonMap) {
        LogManager.debug(TAG, "trackEvent: category " + category + "--" + event+ "--" + jsonMap);
        if (FeatureFlags.checkFlag()) {
            // Writes one float log line per map entry; jsonMap must not be null, because keySet()
            // is called on it here and toJson uses it below.
            for (String key : jsonMap.keySet()) {
                TrackFloatLogger.appendFloatLog(category + " -- " + event + " -> {" + key + " = " + jsonMap.get(key) + "}");
            }
        }

        if (trackEnabled) {
            String json = toJson(jsonMap);
            postTrack(category, event, json);
        }
        if (firebaseEnabled && firebaseAnalytics != null) {
            // Firebase gets a new Bundle copied from the map, while Flurry receives the caller's
            // map object itself.
            firebaseAnalytics.logEvent(event, toBundle(jsonMap));
        }
        if (flurryEnabled) {
            FlurryAgent.logEvent(event, jsonMap);
        }
        if (sensorsEnabled) {
            // An empty map sends nothing to Sensors, whereas trackEvent with an empty key still
            // sends a bare event.
            trackSensorsMap(event, jsonMap);
        }
    }

    /**
     * Sends the map as Sensors event properties; empty or null maps are skipped.
     */
    public static void trackSensorsMap(String event, Map<String, String> jsonMap) {
        try {
            if (jsonMap == null || jsonMap.isEmpty()) return;
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            if (FeatureFlags.checkFlag()) {
                TrackFloatLogger.appendFloatLog(event + "->{" + event + "=" + properties.toString() + "}");
            }
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
