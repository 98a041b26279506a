package app.core.track;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Usage events of the older editor and the camera, sent to the analytics SDK. The calls name a
 * category and an event, then either key/value pairs or a map of properties:
 * {@code track("clip_data", "clips_menu_split", key, value)}, {@code track("ex_suc", map)}.
 */
public class EventTracker {
    public static final String KEY_CATEGORY = "category";

    /** Builds the event from the call's arguments and hands it to the analytics SDK. */
    public static void track(Object... args) {
        String event = null;
        String category = null;
        JSONObject props = new JSONObject();
        int i = 0;
        if (args.length > 1 && args[0] instanceof String && args[1] instanceof String) {
            category = (String) args[0];
            event = (String) args[1];
            i = 2;
        } else if (args.length > 0 && args[0] instanceof String) {
            event = (String) args[0];
            i = 1;
        }
        if (event == null) {
            return;
        }
        try {
            if (category != null) {
                props.put(KEY_CATEGORY, category);
            }
            for (; i < args.length; i++) {
                Object a = args[i];
                if (a instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) a).entrySet()) {
                        props.put(String.valueOf(e.getKey()), e.getValue());
                    }
                } else if (a instanceof JSONObject) {
                    JSONObject o = (JSONObject) a;
                    for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        props.put(k, o.get(k));
                    }
                } else if (a instanceof String && i + 1 < args.length && !(args[i + 1] instanceof Map)) {
                    props.put((String) a, args[i + 1]);
                    i++;
                }
            }
        } catch (JSONException e) {
            return;
        }
        SensorsDataAPI.sharedInstance().track(event, props);
    }

    public static void trackEvent(Object... args) {
        track(args);
    }

    public static void trackEventWithParam(Object... args) {
        track(args);
    }

    public static void trackEventWithParams(Object... args) {
        track(args);
    }

    public static void trackEventWithProperties(Object... args) {
        track(args);
    }

    public static void trackEventWithProps(Object... args) {
        track(args);
    }

    public static void trackValue(Object... args) {
        track(args);
    }

    /** A tap on a camera control, by its label. */
    public static void trackClick(String label) {
        track("camera_data", "camera_click", "camera_click_item", label);
    }

    public static void trackPreviewClick(String label) {
        track("camera_data", "camera_preview_click", "camera_preview_click_item", label);
    }

    public static void trackShoot(Map<String, ?> props) {
        track("camera_data", "camera_shoot", props);
    }

    public static void trackPageLeave() {
        track("page_data", "page_leave");
    }

    private static final java.util.List<String> recordedActions = new java.util.ArrayList<>();

    /** Notes a tap on the camera preview screen; flush() sends the taps noted so far as one event. */
    public static synchronized void record(String action) {
        recordedActions.add(action);
    }

    public static synchronized void flush() {
        if (recordedActions.isEmpty()) {
            return;
        }
        track("camera_data", "camera_preview_actions", "camera_preview_actions_list", new org.json.JSONArray(recordedActions).toString());
        recordedActions.clear();
    }

    public static void trackGraffitiSelected(String name) {
        track("clip_data", "graffiti_select", "graffiti_name", name);
    }

    // ---- the export screen ----

    public static void trackExportStart() {
        track("export_data", "ex_start");
    }

    public static void trackExportCancel() {
        track("export_data", "ex_cancel_click");
    }

    public static void trackExportSuccess() {
        track("export_data", "ex_success");
    }

    /** The file written and how long the export took, in milliseconds since startTime. */
    public static void trackExportFinished(String outputPath, long startTime) {
        long size = outputPath != null ? new java.io.File(outputPath).length() : 0;
        track("export_data", "ex_finish", "ex_finish_cost_ms", String.valueOf(System.currentTimeMillis() - startTime),
                "ex_finish_size", String.valueOf(size));
    }

    public static void trackExportPageShow() {
        track("export_data", "ex_page_show");
    }

    public static void trackExportPagePause() {
        track("export_data", "ex_page_pause");
    }

    /** A tap on the export screen, by its label. */
    public static void trackExportClick(String label) {
        track("export_data", "ex_click", "ex_click_item", label);
    }

    /** A share from the export screen, by the app shared to. */
    public static void trackExportShare(String app) {
        track("export_data", "ex_share", "ex_share_app", app);
    }

    /** A screen came to the front. */
    public static void trackPageShow(String page) {
        track("page_data", "page_show", "page_name", page);
    }
}
