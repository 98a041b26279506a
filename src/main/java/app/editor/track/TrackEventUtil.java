package app.editor.track;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;
import com.cydalin.trackevent.RecyclerExposeTracker;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.track.EventTracker;

/**
 * The older screens' analytics (the editor, the boomerang preview): menu actions, key frames, imports and the exposure of its
 * menus, sent through EventTracker; the buckets and value lists of CommonTrackHelper.
 */
public final class TrackEventUtil {
    private TrackEventUtil() {
    }

    public static void trackEvent(Object... args) {
        EventTracker.trackEvent(args);
    }

    /** An event with one property, sent by a screen. */
    public static void trackEventWithContext(Context context, String event, String key, String value) {
        EventTracker.trackEvent(event, Collections.singletonMap(key, value));
    }

    public static void trackEventWithParams(String category, String event, Map<String, String> params) {
        EventTracker.trackEventWithParams(category, event, params);
    }

    public static String valueToString(long value) {
        return String.valueOf(value);
    }

    public static void trackMenuClick(int menuType) {
        EventTracker.trackEvent("edit_page", "edit_menu_click", "edit_menu_type", String.valueOf(menuType));
    }

    public static void trackSplitMenu(int menuType) {
        EventTracker.trackEvent("clip_data", "clips_split", "clips_menu_type", String.valueOf(menuType));
    }

    public static void trackDeleteMenu(int menuType) {
        EventTracker.trackEvent("clip_data", "clips_delete", "clips_menu_type", String.valueOf(menuType));
    }

    public static void trackCopyMenu(int menuType) {
        EventTracker.trackEvent("clip_data", "clips_copy", "clips_menu_type", String.valueOf(menuType));
    }

    public static void trackAdjustMenu(int adjustType) {
        EventTracker.trackEvent("clip_data", "clips_adjust", "clips_adjust_type", String.valueOf(adjustType));
    }

    /** A key frame added or taken away: the event, and the kind of clip under the property. */
    public static void trackKeyFrame(String event, String property, String clipType) {
        EventTracker.trackEvent("clip_data", event, property, clipType);
    }

    public static void trackCanvasImportSuccess() {
        EventTracker.trackEvent("import_data", "im_suc_canvas", null, null);
    }

    /** Reports the list's shown items (their names from the provider) through the exposure tracker. */
    public static void trackExpose(RecyclerView list, String eventName, String propertyName, LifecycleOwner owner,
                                   RecyclerExposeTracker.ExposeDataProvider provider) {
        new RecyclerExposeTracker(list).bind(-1, owner, eventName, provider);
    }

    public static String getCountRange(int count) {
        return CommonTrackHelper.getCountBucket(count);
    }

    public static String getDurationRange(long seconds) {
        return CommonTrackHelper.getDurationRangeSeconds(seconds);
    }

    public static String getResolutionInfo(MediaResourceInfo media) {
        return CommonTrackHelper.getResolution(media);
    }

    public static String getResolutionValues(List<MediaResourceInfo> media) {
        return CommonTrackHelper.getResolutions(media);
    }

    public static String getVideoTypes(List<MediaResourceInfo> media) {
        return CommonTrackHelper.getVideoMimeSubtypes(media);
    }

    public static String getVideoCodeTypes(List<MediaResourceInfo> media) {
        return CommonTrackHelper.getVideoCodecs(media);
    }
}
