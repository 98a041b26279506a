/*
 * Fans analytics events out to SparrowTracker, Firebase Analytics, Flurry and Sensors Data, and
 * builds the bucketed string parameters those events carry from the current editing timeline and
 * from media selections. A separate AppsFlyer call covers revenue events. Call init first. It
 * stores the Application and reads the package's lastUpdateTime, which the Firebase default bundle
 * and the Flurry session properties both read, then sets up each enabled back end. The trackEvent
 * overloads are the shared entry point, and the many trackX helpers assemble fixed parameter maps
 * and hand them to those overloads. Sparrow work is posted to one lazily created background
 * handler thread that stopSparrow releases. A nested lifecycle observer holds back exposure events
 * until a screen has stayed resumed for one second.
 */
package com.cydalin.videap.module.track;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.meicam.sdk.NvsSize;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.util.AppInstallUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.util.DateUtils;
import com.cydalin.libcommon.util.DebugUtils;
import com.cydalin.libcommon.util.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.core.player.ReviewHelper;
import com.cydalin.videap.module.resource.resource.MediaItem;
import com.cydalin.videap.module.resource.media.MediaSizeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state and methods are static, so the class is used without instances, and every caller
 * shares the fields below.
 */
public class TrackEventUtil {

    /**
     * Set only by init. initSparrowData and initFlurry read it, so init must run before any back
     * end is set up.
     */
    private static Application application;

    /**
     * Stays null when Firebase is disabled or before init has run. Both trackEvent overloads test
     * for null and skip Firebase in that case.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    // Reused for single key/value events
    private static Map<String, String> singleMap;
    /**
     * Like singleMap, this one Bundle is cleared and refilled on every call to mapToBundle(String,
     * String), so a returned bundle only holds its pair until the next single-pair call.
     */
    private static Bundle singleBundle;
    /**
     * Background thread that runs all SparrowTracker work in post order. ensureSparrowThread
     * creates it, the task queued by stopSparrow clears it, and both do so under the class lock.
     */
    private static HandlerThread handlerThread;
    /**
     * Posts onto handlerThread's looper. It is non-null exactly when handlerThread is non-null,
     * because the two are always set and cleared together.
     */
    private static Handler handler;
    /**
     * Package update timestamp in milliseconds, from PackageInfo. It stays 0 when the lookup
     * returns null, and it is reported as install_time by both buildCommonBundle and
     * addFlurrySessionProps.
     */
    private static long lastUpdateTime;

    /**
     * Each of these four flags gates one back end. All start true, and no code in this class
     * reassigns them.
     */
    private static boolean sparrowEnabled = true;

    private static boolean firebaseEnabled = true;

    private static boolean flurryEnabled = true;

    /**
     * Only trackEvent consults this flag. Calling trackSensors, trackSensorsJson or
     * trackSensorsMap directly sends to Sensors even when it is false.
     */
    private static boolean sensorsEnabled = true;

    /**
     * Must run before any tracking. lastUpdateTime is filled first because buildCommonBundle and
     * addFlurrySessionProps read it during the setup steps below.
     */
    public static void init(Application app) {
        application = app;
        // The lookup uses the context from AppContext rather than the passed Application. A null
        // result leaves lastUpdateTime at 0.
        PackageInfo packageInfo = ReviewHelper.getPackageInfo(AppContext.getInstance().getContext(), "com.cydalin.videap");
        if (packageInfo != null) {
            lastUpdateTime = packageInfo.lastUpdateTime;
        }

        // Sparrow setup also creates the handler thread, even when the data directory cannot be
        // made afterwards.
        if (sparrowEnabled) {
            initSparrowData();
        }

        if (firebaseEnabled) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(application);
            // Default parameters attach the common app and device bundle to every later Firebase
            // event, so the logEvent calls in trackEvent only pass the event's own parameters.
            firebaseAnalytics.setDefaultEventParameters(buildCommonBundle());

            // Crash collection is switched on whenever Firebase is enabled. There is no separate
            // flag for it.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }

        if (flurryEnabled) {
            initFlurry();
        }
    }

    /**
     * Package-private tag used by every LogUtils call in this class.
     */
    static String logTag = "TrackEventUtil";

    /**
     * Chooses a data_api folder under the external cache directory, or under the internal one when
     * external is unavailable, and creates it. It then initialises SparrowTracker with that folder
     * and the app name, and registers common info and device parameters. If the folder cannot be
     * created it logs an error and returns before SparrowTracker.init.
     */
    private static void initSparrowData() {
        if (!sparrowEnabled) {
            return;
        }
        ensureSparrowThread();
        // getExternalCacheDir returns null when shared storage is unavailable, and that switches
        // the path to the internal cache, for example <cacheDir>/data_api.
        File externalDiv = application.getExternalCacheDir();
        String sparrowDataDir;
        if (externalDiv == null) {
            sparrowDataDir = application.getCacheDir().getPath() + "/data_api";
        } else {
            sparrowDataDir = externalDiv.getPath() + "/data_api";
        }
        File dataDir = new File(sparrowDataDir);
        // This also covers a plain file sitting at that path: isDirectory is false, and mkdirs
        // then returns false, so setup stops at the error log.
        if (!dataDir.exists() || !dataDir.isDirectory()) {
            //make file
            if (!dataDir.mkdirs()) {
                LogUtils.error(logTag, "Create sparrow data dir failed!");
                return;
            }
        }
        // The language name is rendered in the default locale, for example "English" on an en-US
        // device. The same value is passed twice below.
        String lang = Locale.getDefault().getDisplayLanguage();
        // This local lastUpdateTime shadows the static field. It repeats the lookup from init so
        // this method does not depend on the field.
        PackageInfo packageInfo = ReviewHelper.getPackageInfo(AppContext.getInstance().getContext(), "com.cydalin.videap");
        long lastUpdateTime = 0;
        if (packageInfo != null) {
            lastUpdateTime = packageInfo.lastUpdateTime;
        }
        SparrowTracker.INSTANCE.init(sparrowDataDir, application.getString(R.string.app_name));
        // The values and their order match the trackid through install_time entries of
        // buildCommonBundle, followed by two empty strings. The time zone is the raw offset in
        // milliseconds without daylight saving, for example 3600000 for UTC+1.
        SparrowTracker.INSTANCE.setCommonInfo("UA-Videap-Android",
                8989, "2.0.1",
                TimeZone.getDefault().getRawOffset(), AppInstallUtils.getIpAddress(), lang,
                "Android", Build.VERSION.RELEASE, 64, lang,
                lastUpdateTime, "", "");
        // Add common params
        SparrowTracker.INSTANCE.addCommonParam("dev_brand", Build.BRAND);
        SparrowTracker.INSTANCE.addCommonParam("dev_model", Build.MODEL);
        SparrowTracker.INSTANCE.addCommonParam("country", Locale.getDefault().getCountry());
    }

    /**
     * Queues the release behind every event already posted, so pending track calls run before
     * SparrowTracker.release and before the thread quits. quitSafely lets messages that are
     * already due finish before the looper stops.
     */
    public static synchronized void stopSparrow() {
        if (!sparrowEnabled) {
            return;
        }
        // If no thread exists yet, one is created just so the release has somewhere to run.
        ensureSparrowThread();
        // Captured so the task quits the thread it actually runs on, whatever the field holds by
        // then.
        final HandlerThread thread = handlerThread;
        handler.post(() -> {
            SparrowTracker.INSTANCE.release(3000);
            // Same lock as the synchronized static methods, so clearing the fields cannot
            // interleave with ensureSparrowThread or postSparrowEvent.
            synchronized (TrackEventUtil.class) {
                thread.quitSafely();
                // If stopSparrow ran twice, the second task may find the field already cleared or
                // replaced by a newer thread. The identity check leaves that newer thread and its
                // handler untouched.
                if (handlerThread == thread) {
                    handlerThread = null;
                    handler = null;
                }
            }
        });
    }

    /**
     * Reads the current timeline and returns up to four entries. Each value is a JSON array string
     * of {"name","slug"} objects, for example ex_suc_effect_name → [{"name":"Glow","slug":"p1"}].
     * A key is added only when its array is non-empty. Any exception, including one from a null
     * data source, is printed and the map built so far is returned.
     */
    public static Map<String, String> buildExportSuccessParams() {
        Map<String, String> map = new HashMap<>();
        try {

            TimelineDataSource tds = EditManager.getInstance().getTimelineDataSource();

            //1. ex_suc_effect_name
            JSONArray nameList = new JSONArray();
            ArrayList<FxEffectClipInfo> fxEffectList = tds.getFxEffectClipInfoList();
            if (fxEffectList != null) {
                for (FxEffectClipInfo fec : fxEffectList) {
                    String name = fec.getName();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("slug", fec.getFxPackageId());
                    nameList.put(jsonObject);
                }
                if (nameList.length() > 0) {
                    map.put("ex_suc_effect_name", nameList.toString());
                }
            }

            //2, ex_suc_clips_sticker_name
            nameList = new JSONArray();
            ArrayList<StickerInfo> stickerInfoList = tds.getStickerData();
            if (stickerInfoList != null) {
                for (StickerInfo si : stickerInfoList) {
                    String name = si.getName();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("slug", si.getPackageId());
                    nameList.put(jsonObject);
                }
            }

            ArrayList<CaptionInfo> captionInfoList = tds.getCaptionData();
            if (captionInfoList != null) {
                for (CaptionInfo ci : captionInfoList) {
                    // Emoji captions use the fixed name "emoji" and put the caption text in slug.
                    // Non-emoji captions are left out.
                    if (ci.isEmoji()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "emoji");
                        jsonObject.put("slug", ci.getText());
                        nameList.put(jsonObject);
                    }
                }
            }
            if (nameList.length() > 0) {
                map.put("ex_suc_clips_sticker_name", nameList.toString());
            }

            //3, ex_suc_clips_filter_name
            nameList = new JSONArray();
            // Iteration order of a ConcurrentHashMap is not defined, so the order of filter
            // entries in the array can differ between calls.
            ConcurrentHashMap<String, VideoClipFxInfo> fxList = tds.getVideoClipFxMap();

            if (fxList != null) {
                for (Map.Entry<String, VideoClipFxInfo> entry : fxList.entrySet()) {
                    VideoClipFxInfo vcfi = entry.getValue();
                    String name = vcfi.getName();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("slug", vcfi.getFxPackageId());
                    nameList.put(jsonObject);
                }
                if (nameList.length() > 0) {
                    map.put("ex_suc_clips_filter_name", nameList.toString());
                }
            }

            //4, ex_clips_transition_name
            nameList = new JSONArray();
            // Only track 0 clips are scanned, and clips without a TransitionInfo add nothing.
            ArrayList<MediaClipInfo> mcdList = tds.getClipInfoData(0);
            if (mcdList != null) {
                for (MediaClipInfo mci : mcdList) {
                    TransitionInfo ti = mci.getTransitionInfo();
                    if (ti == null) {
                        continue;
                    }
                    String name = ti.getTransitionName();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("slug", ti.getTransitionId());
                    nameList.put(jsonObject);
                }

                if (nameList.length() > 0) {
                    map.put("ex_clips_transition_name", nameList.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Adds up the keyframe-map sizes of captions, stickers, picture-in-picture clips and track 0
     * clips, then buckets the total with inclusive upper bounds. For example, 0 or 1 gives "0-1",
     * 7 gives "6-10", 50 gives "21-50" and 51 gives "50+". With no timeline data source it returns
     * "0-1".
     */
    public static String keyFrameBucket() {
        TimelineDataSource tds = EditManager.getInstance().getTimelineDataSource();
        if (tds == null) {
            return "0-1";
        }
        // A long total keeps the sum from overflowing however many keyframes there are.
        long totalCount = 0;

        ArrayList<CaptionInfo> captionInfoArrayList = tds.getCaptionData();
        if (captionInfoArrayList != null) {

            for (CaptionInfo caption : tds.getCaptionData()) {
                totalCount += caption.getKeyFrameInfoHashMap().size();
            }

        }

        ArrayList<StickerInfo> stickerInfoArrayList = tds.getStickerData();
        if (stickerInfoArrayList != null) {
            for (StickerInfo sticker : stickerInfoArrayList) {
                totalCount += sticker.getKeyFrameInfoHashMap().size();
            }
        }

        List<MediaClipInfo> mediaClipInfoArrayList = tds.getPipClipInfoList();
        if (mediaClipInfoArrayList != null) {
            for (MediaClipInfo mediaClipInfo : mediaClipInfoArrayList) {
                totalCount += mediaClipInfo.getKeyFrameInfoHashMap().size();
            }
        }
        ArrayList<MediaClipInfo> mediaClipInfoList = tds.getClipInfoData(0);
        if (mediaClipInfoList != null) {

            for (MediaClipInfo mediaClipInfo : mediaClipInfoList) {
                totalCount += mediaClipInfo.getKeyFrameInfoHashMap().size();
            }

        }
        if (totalCount <= 1) {
            return "0-1";
        }
        if (totalCount <= 5) {
            return "2-5";
        }

        if (totalCount <= 10) {
            return "6-10";
        }

        if (totalCount <= 20) {
            return "11-20";
        }

        if (totalCount <= 50) {
            return "21-50";
        }

        return "50+";
    }

    /**
     * Synchronized so that checking and creating the thread, and reading handler, cannot
     * interleave with stopSparrow clearing them. The track call runs later on the Sparrow thread
     * with timestamp 0, in the same order the events were posted.
     */
    public static synchronized void postSparrowEvent(String category, String event, String paramsJson) {
        if (!sparrowEnabled) {
            return;
        }
        ensureSparrowThread();
        handler.post(() -> {
            //send data record
            SparrowTracker.INSTANCE.track(category, event, paramsJson, 0);
        });
    }

    /**
     * Session properties are added before the agent is built, and the builder turns on
     * uncaught-exception capture, background-session metrics, logging and every performance
     * metric.
     */
    private static void initFlurry() {
        addFlurrySessionProps();

        new FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogEnabled(true)
                .withLogLevel(2)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(application, "YOUR_FLURRY_API_KEY");
    }

    /**
     * Sends the same values as buildCommonBundle, but every value is a string. Numbers are
     * converted with + "", so tzone becomes, for example, "3600000" and install_time becomes the
     * millisecond timestamp as text. Relies on init having set lastUpdateTime first.
     */
    private static void addFlurrySessionProps() {
        //trackid
        FlurryAgent.addSessionProperty("trackid", "UA-Videap-Android");
        //pid
        FlurryAgent.addSessionProperty("pid", "8989");
        //pver
        FlurryAgent.addSessionProperty("pver", "2.0.1");
        //tzone
        TimeZone timeZone = TimeZone.getDefault();
        // The raw offset ignores daylight saving, so the value does not change across a DST
        // switch.
        int offset = timeZone.getRawOffset();
        FlurryAgent.addSessionProperty("tzone", offset + "");
        //ip
        FlurryAgent.addSessionProperty("ip", AppInstallUtils.getIpAddress());
        //lang
        FlurryAgent.addSessionProperty("lang", Locale.getDefault().getDisplayLanguage());
        FlurryAgent.addSessionProperty("os_name", "Android");
        FlurryAgent.addSessionProperty("os_ver", Build.VERSION.RELEASE);
        FlurryAgent.addSessionProperty("os_bit", "64");
        FlurryAgent.addSessionProperty("os_lang", Locale.getDefault().getDisplayLanguage());
        FlurryAgent.addSessionProperty("install_time", lastUpdateTime + "");
        FlurryAgent.addSessionProperty("dev_brand", Build.BRAND);
        FlurryAgent.addSessionProperty("dev_model", Build.MODEL);
        FlurryAgent.addSessionProperty("country", Locale.getDefault().getCountry());
    }

    /**
     * Keeps native types, unlike the Flurry properties: pid, tzone and os_bit are ints,
     * install_time is a long, and the rest are strings. lang and os_lang both hold the display
     * language.
     */
    private static Bundle buildCommonBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("trackid", "UA-Videap-Android");
        bundle.putInt("pid", 8989);
        bundle.putString("pver", "2.0.1");
        bundle.putInt("tzone", TimeZone.getDefault().getRawOffset());
        bundle.putString("ip", AppInstallUtils.getIpAddress());
        bundle.putString("lang", Locale.getDefault().getDisplayLanguage());
        bundle.putString("os_name", "Android");
        bundle.putString("os_ver", Build.VERSION.RELEASE);
        bundle.putInt("os_bit", 64);
        bundle.putString("os_lang", Locale.getDefault().getDisplayLanguage());
        bundle.putLong("install_time", lastUpdateTime);
        bundle.putString("dev_brand", Build.BRAND);
        bundle.putString("dev_model", Build.MODEL);
        bundle.putString("country", Locale.getDefault().getCountry());
        return bundle;
    }

    /**
     * In debug builds it only writes a local log line. In other builds it also queues a Sparrow
     * copy, with the event as category, the key as event name and the raw value as the params
     * string. The Sensors event always carries a single property. Any exception is printed and
     * swallowed.
     */
    public static void trackSensors(String event, String key, String value) {
        try {
            // 将数据以 sparrow 格式记录一份 ( debug 模式不记录 )
            if (DebugUtils.isDebug()) {
                TrackDebugLogger.log(event + "->{" + key + "=" + value + "}");
            } else {
                // 发送给 Sparrow 系统
                postSparrowEvent(event, key, value, 0);
            }
            JSONObject properties = new JSONObject();
            properties.put(key, value);
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event-only variant. Unlike the key/value one, no Sparrow copy is made in any build.
     */
    public static void trackSensors(String event) {
        try {
            if (DebugUtils.isDebug()) {
                TrackDebugLogger.log(event);
            }
            SensorsDataAPI.sharedInstance().track(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-property JSON object and hands it to trackSensorsJson, which makes the Sparrow
     * copy. In debug builds this produces two log lines, one here and one there. A JSONException
     * from put is caught here.
     */
    public static void trackSensorsProperty(String event, String key, String value) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(key, value);

            if (DebugUtils.isDebug()) {
                TrackDebugLogger.log(event + "->{" + key + "=" + value + "}");
            }

            trackSensorsJson(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the event name as both the Sparrow category and the event name, with the properties'
     * JSON text as params, for example login → {"scene":"restore",...}.
     */
    public static void trackSensorsJson(String event, JSONObject properties) {
        try {
            // 将数据以 sparrow 格式记录一份 ( debug 模式不记录 )
            if (DebugUtils.isDebug()) {
                TrackDebugLogger.log(event + "->{" + event + "=" + properties.toString() + "}");
            } else {
                postSparrowEvent(event, event, properties.toString(), 0);
            }
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty map sends nothing. There is no Sparrow copy here, because trackEvent, its
     * caller, has already posted one before calling this.
     */
    public static void trackSensorsMap(String event, Map<String, String> propertiesMap) {
        try {
            if (propertiesMap == null || propertiesMap.isEmpty()) {
                return;
            }
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> entry : propertiesMap.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            if (DebugUtils.isDebug()) {
                TrackDebugLogger.log(event + "->{" + event + "=" + properties.toString() + "}");
            }

            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument overload, except the caller's timestamp is forwarded and
     * sparrowEnabled is not tested here. Only ensureSparrowThread tests it.
     */
    public static synchronized void postSparrowEvent(String category, String event, String paramsJson, long timestamp) {
        ensureSparrowThread();
        handler.post(() -> {
            //send data record
            SparrowTracker.INSTANCE.track(category, event, paramsJson, timestamp);
        });
    }

    /**
     * Reuses one HashMap, clearing and refilling it on every call, so an earlier result changes
     * under its holder. trackEvent passes it straight to FlurryAgent.logEvent.
     */
    private static Map<String, String> singleEntryMap(String key, String value) {
        if (singleMap == null) {
            singleMap = new HashMap<>(1);
        } else {
            singleMap.clear();
        }
        singleMap.put(key, value);
        return singleMap;
    }

    /**
     * Builds a new Bundle on each call and stores every value as a string. A null or empty map
     * gives an empty bundle.
     */
    private static Bundle mapToBundle(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return new Bundle();
        }
        Bundle bundle = new Bundle(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Shares singleBundle, so the result is only valid until the next call. It always holds
     * exactly one pair.
     */
    private static Bundle mapToBundle(String key, String value) {
        if (singleBundle == null) {
            singleBundle = new Bundle(1);
        } else {
            singleBundle.clear();
        }
        singleBundle.putString(key, value);
        return singleBundle;
    }

    /**
     * Serialises the map's entries as a JSON object in its iteration order, for example
     * {"scene":"restore"}. An empty map gives "{}".
     */
    private static String mapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * Creates at most one "Sparrow Track" thread until stopSparrow clears it. getLooper blocks
     * until the new thread's looper is ready, so handler can post at once. When Sparrow is
     * disabled it returns without creating anything and leaves handler null.
     */
    private static synchronized void ensureSparrowThread() {
        if (!sparrowEnabled) {
            return;
        }
        if (handlerThread == null) {
            handlerThread = new HandlerThread("Sparrow Track");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }


    /**
     * Sends one event with a parameter map. It logs first, and in debug builds writes one line per
     * key. It then posts to Sparrow as JSON, to Firebase as a bundle copy, to Flurry with the map
     * itself, and finally to Sensors unless sensorsEnve is true. Callers that send a separate
     * Sensors event, such as trackLoginSuccess, pass true.
     */
    public static void trackEvent(String category, String event, Map<String, String> paramsMap, boolean sensorsEnve) {
        LogUtils.debug(logTag, "trackEvent: category " + category + "--" + event + "--" + paramsMap);
        if (DebugUtils.isDebug()) {
            for (String key : paramsMap.keySet()) {
                TrackDebugLogger.log(category + " -- " + event + " -> {" + key + " = " + paramsMap.get(key) + "}");
            }
        }

        // Uses the three-argument post, so the Sparrow record gets timestamp 0.
        if (sparrowEnabled) {
            // 发送给 Sparrow 系统
            postSparrowEvent(category, event, mapToJson(paramsMap));
        }

        if (firebaseEnabled) {
            if (firebaseAnalytics != null) {
                // The map is copied into a new bundle, so Firebase never sees later changes to
                // paramsMap.
                firebaseAnalytics.logEvent(event, mapToBundle(paramsMap));
            }
        }

        if (flurryEnabled) {
            FlurryAgent.logEvent(event, paramsMap);
        }

        // trackSensorsMap drops null or empty maps, so an empty paramsMap reaches the other back
        // ends but not Sensors.
        if (sensorsEnabled && !sensorsEnve) {
            trackSensorsMap(event, paramsMap);
        }
    }

    /**
     * Single-pair variant. An empty key leaves Sparrow with "{}" and sends a bare Sensors event,
     * while Firebase and Flurry get the pair as passed. For example, trackMenuSplit(2001) passes a
     * null key and value and produces a Sparrow record with params {} plus a bare clips_menu_split
     * event in Sensors.
     */
    public static void trackEvent(String category, String event, String key, String value, boolean skipSensors) {
        LogUtils.debug(logTag, "trackEvent: category =" + category + " -- " + event + " -- " + key + " -- " + value);


        if (DebugUtils.isDebug()) {
            TrackDebugLogger.log(category + " -- " + event + " -> {" + key + " = " + value + "}");
        }


        if (sparrowEnabled) {
            // 发送给 Sparrow 系统
            Map<String, String> map = new HashMap<>();
            // A fresh map is used here, so the Sparrow JSON does not share the reused singleMap.
            if (!TextUtils.isEmpty(key)) {
                map.put(key, value);
            }
            postSparrowEvent(category, event, mapToJson(map));
        }


        if (firebaseEnabled) {
            if (firebaseAnalytics != null) {
                // The reused singleBundle is cleared and refilled with this pair.
                firebaseAnalytics.logEvent(event, mapToBundle(key, value));
            }
        }

        if (flurryEnabled) {
            FlurryAgent.logEvent(event, singleEntryMap(key, value));
        }

        if (sensorsEnabled && !skipSensors) {
            if (TextUtils.isEmpty(key)) {
                trackSensors(event);
            } else {
                // singletonMap is never empty, so trackSensorsMap always sends this event with its
                // single property.
                trackSensorsMap(event, Collections.singletonMap(key, value));
            }
        }
    }


    public static void trackEvent(String category, String event, Map<String, String> paramsMap) {
        // Sensors is included, because the flag passed is false.
        trackEvent(category, event, paramsMap, false);
    }

    /**
     * 参数名称使用下划线命名，值使用小写命名
     */
    public static void trackEvent(String category, String event, String paramName, String paramValue) {
        // Sensors is included, because skipSensors is false.
        trackEvent(category, event, paramName, paramValue, false);
    }

    /**
     * Buckets seconds with inclusive upper bounds. For example, 8 gives "0-8s", 9 gives "8-15s",
     * 61 gives "1min-5min" and 901 gives "15+". Zero and negative values fall into "0-8s".
     */
    public static String getDurationBucketSec(long durationSec) {
        if (durationSec <= 8) {
            return "0-8s";
        }

        if (durationSec <= 15) {
            return "8-15s";
        }

        if (durationSec <= 30) {
            return "15-30s";
        }

        if (durationSec <= 60) {
            return "30-1min";
        }

        if (durationSec <= 5 * 60) {
            return "1min-5min";
        }

        if (durationSec <= 10 * 60) {
            return "5min-10min";
        }

        if (durationSec <= 15 * 60) {
            return "10min-15min";
        }

        return "15+";
    }

    /**
     * Returns null when there is no timeline data source or no track 0 list, and "0" when track 0
     * is empty. Otherwise it takes the last track 0 clip's out point, divides it by 10^6 and
     * truncates the result to whole seconds, then applies the same bounds as getDurationBucketSec.
     * For example, 15,900,000 becomes 15, which gives "8-15s".
     */
    public static String getTimelineDurationBucket() {

        if (EditManager.getInstance().getTimelineDataSource() == null
                || EditManager.getInstance().getTimelineDataSource().getClipInfoData(0) == null) {
            return null;
        }
        int size = EditManager.getInstance().getTimelineDataSource().getClipInfoData(0).size();

        if (size == 0) {
            return "0";
        }

        ArrayList<MediaClipInfo> mediaClipInfoList = EditManager.getInstance().getTimelineDataSource().getClipInfoData(0);
        // The int cast truncates rather than rounds, so 8,900,000 becomes 8 and stays in "0-8s".
        int outSec = (int) (mediaClipInfoList.get(size - 1).getOutPoint() / Math.pow(10, 6));

        if (outSec <= 8) {
            return "0-8s";
        }

        if (outSec <= 15) {
            return "8-15s";
        }

        if (outSec <= 30) {
            return "15-30s";
        }

        if (outSec <= 60) {
            return "30-1min";
        }

        if (outSec <= 5 * 60) {
            return "1min-5min";
        }

        if (outSec <= 10 * 60) {
            return "5min-10min";
        }

        if (outSec <= 15 * 60) {
            return "10min-15min";
        }

        return "15+";
    }

    /**
     * Counts below 2 are returned as their own text, including negatives, for example -1 gives
     * "-1" and 1 gives "1". Larger counts use inclusive ranges: 3 gives "2-3", 12 gives "11-15"
     * and 16 gives "15+".
     */
    public static String getSmallCountBucket(int count) {
        if (count < 2) {
            return count + "";
        }

        if (count >= 2 && count <= 3) {
            return "2-3";
        }

        if (count >= 4 && count <= 5) {
            return "4-5";
        }

        if (count >= 6 && count <= 10) {
            return "6-10";
        }

        if (count >= 11 && count <= 15) {
            return "11-15";
        }

        if (count > 15) {
            return "15+";
        }

        return "0";
    }

    /**
     * The exposure logic lives in RecyclerExposeTracker. This method only tags the tracker that
     * the manager returns for this view and starts it with the category, owner and data provider.
     */
    public static void trackRecyclerExpose(RecyclerView recyclerView, String tag, String category, LifecycleOwner owner, RecyclerExposeTracker.ExposeDataProvider dataProvider) {
        RecyclerExposeTracker tracker = RecyclerExposeTrackerManager.getInstance().getTracker(recyclerView);
        tracker.setTrackTag(tag);
        tracker.startTracking(category, -1, owner, dataProvider);
    }

    /**
     * Adds a new observer on every call, and each observer removes itself on destroy. The
     * arguments shift one place when reported: the event is sent as trackEvent("expose_data",
     * category, event, value), so category becomes the event name and event becomes the parameter
     * key.
     */
    public static void observeExpose(LifecycleOwner lifecycleOwner, String category, String event, String value) {
        lifecycleOwner.getLifecycle().addObserver(new TrackExposeEventLifecycleObserver(category, event, value));
    }

    /**
     * Types 1 and 4 go through the image size lookup, and types 2 and 16 through the video size
     * lookup. Any other type, or a null size, gives "unknow". A found size is formatted
     * width*height, for example "1920*1080".
     */
    public static String getResolution(MediaItem mediaItem) {
        NvsSize nvsSize = null;
        final int mediaType = mediaItem.type;
        if (mediaType == 1 || mediaType == 4) {
            nvsSize = MediaSizeResolver.getInstance().getImageSize(mediaItem.path);
        } else if (mediaType == 2 || mediaType == 16) {
            nvsSize = MediaSizeResolver.getInstance().getVideoSize(mediaItem.path);
        }
        if (nvsSize != null) {
            return nvsSize.width + "*" + nvsSize.height;
        }
        return "unknow";
    }

    /**
     * Returns a one-element JSON array holding the part after the slash. For example, "video/mp4"
     * gives ["mp4"] and "image/svg+xml" gives ["svg+xml"]. A value with no slash, or with more
     * than one, is kept whole.
     */
    public static String getMimeSubtype(MediaItem mediaItem) {
        JSONArray jsonArray = new JSONArray();
        String mimeType = mediaItem.mimeType;
        String[] splits = mimeType.split("/");
        if (splits.length == 2) {
            jsonArray.put(splits[1]);
        } else {
            jsonArray.put(mimeType);
        }
        return jsonArray.toString();
    }

    /**
     * Returns "" when CollectionUtils reports the list as empty. Otherwise it returns a JSON array
     * with one getResolution entry per item in list order, for example ["1920*1080","unknow"].
     */
    public static String getResolutionList(List<MediaItem> mediaList) {

        if (CollectionUtils.isEmpty(mediaList)) {
            return "";
        }
        JSONArray resolutionArray = new JSONArray();
        for (MediaItem mediaItem : mediaList) {
            resolutionArray.put(getResolution(mediaItem));
        }
        return resolutionArray.toString();
    }

    /**
     * Only items of type 2 or 16 contribute. A null list gives "", and a list with no such items
     * gives "[]".
     */
    public static String getVideoCodecList(List<MediaItem> mediaList) {
        if (mediaList == null) {
            return "";
        }
        JSONArray codecArray = new JSONArray();
        for (MediaItem mediaItem : mediaList) {
            if (mediaItem.type == 2
                    || mediaItem.type == 16) {
                String codecName = getCodecName(mediaItem);
                codecArray.put(codecName);
            }
        }
        return codecArray.toString();
    }

    /**
     * Maps each listed codecType value to the name returned beside it, and any other value to
     * "unknow". The checks are all distinct values, so the order in which they are tested does not
     * change the result.
     */
    public static String getCodecName(MediaItem mediaItem) {
        if (mediaItem.codecType == 1) {
            return "H264";
        }
        if (mediaItem.codecType == 2) {
            return "H265";
        }
        if (mediaItem.codecType == 7) {
            return "MPEG1";
        }
        if (mediaItem.codecType == 8) {
            return "MPEG2";
        }
        if (mediaItem.codecType == 3) {
            return "MPEG4";
        }
        if (mediaItem.codecType == 4) {
            return "VP8";
        }
        if (mediaItem.codecType == 5) {
            return "VP9";
        }
        if (mediaItem.codecType == 9) {
            return "MJPEG";
        }
        if (mediaItem.codecType == 6) {
            return "WMV";
        }
        return "unknow";
    }

    /**
     * Applies the getMimeSubtype rule to each item of type 2 or 16 and collects the results in one
     * array, for example ["mp4","quicktime"]. A null list gives "".
     */
    public static String getVideoMimeSubtypes(List<MediaItem> mediaItems) {
        if (mediaItems == null) {
            return "";
        }
        JSONArray sublist = new JSONArray();
        for (MediaItem mediaItem : mediaItems) {
            if (mediaItem.type == 2
                    || mediaItem.type == 16) {
                String mimeType = mediaItem.mimeType;
                String[] splits = mimeType.split("/");
                if (splits.length == 2) {
                    sublist.put(splits[1]);
                } else {
                    sublist.put(mimeType);
                }
            }
        }
        return sublist.toString();
    }

    /**
     * Sums the stored durations in whatever unit MediaItem keeps them, and an empty list gives 0.
     */
    public static long getTotalDuration(List<MediaItem> mediaItems) {
        long duration = 0;
        for (MediaItem mediaItem : mediaItems) {
            duration += mediaItem.duration;
        }
        return duration;
    }

    /**
     * Buckets milliseconds with inclusive upper bounds. For example, 3000 gives "0-3s", 3001 gives
     * "3-6s" and 200000 gives "4-10min", since it is above 180000 and within 600000. Anything
     * above 600000 gets the final label.
     */
    public static String getDurationBucketMs(long duration) {
        if (duration <= 3 * 1000) {
            return "0-3s";
        }

        if (duration <= 6 * 1000) {
            return "3-6s";
        }
        if (duration <= 10 * 1000) {
            return "6-10s";
        }
        if (duration <= 15 * 1000) {
            return "10-15s";
        }
        if (duration <= 20 * 1000) {
            return "15-20s";
        }
        if (duration <= 30 * 1000) {
            return "20-30s";
        }
        if (duration <= 60 * 1000) {
            return "30-60s";
        }
        if (duration <= 3 * 60 * 1000) {
            return "1-3min";
        }
        if (duration <= 10 * 60 * 1000) {
            return "4-10min";
        }
        return "10min以上";

    }

    /**
     * Like getSmallCountBucket, but zero and negatives all give "0". For example, 1 gives "1", 3
     * gives "2-3" and 16 gives "15+".
     */
    public static String getCountBucket(int count) {
        if (count <= 0) {
            return "0";
        }
        if (count <= 1) {
            return "1";
        }
        if (count <= 3) {
            return "2-3";
        }
        if (count <= 5) {
            return "4-5";
        }
        if (count <= 10) {
            return "6-10";
        }
        if (count <= 15) {
            return "11-15";
        }

        return "15+";
    }

    /**
     * 处理不同场景的import事件
     */
    public static void trackImportCanvas() {
        // Reports a fixed import of one picture, with zero video or material and duration "0". The
        // import helpers use im_-prefixed keys and the "import" event, and their success
        // counterparts repeat the same values under im_suc_ keys with the "im_suc" event.
        Map<String, String> paramsMap = new HashMap<>();

        // 画布
        paramsMap.put("im_scene", "canvas");
        //视频
        paramsMap.put("im_clips_video", "0");
        //图片
        paramsMap.put("im_clips_pic", "1");
        //素材/贴纸
        paramsMap.put("im_clips_material", "0");
        paramsMap.put("im_clips_time", "0");
        // The clip types go as a JSON array string, here ["pic"].
        paramsMap.put("im_clips_type", new JSONArray().put("pic").toString());
        paramsMap.put("im_clips", "1");
        TrackEventUtil.trackEvent("import_data", "import", paramsMap);
    }

    /**
     * Same fixed single-picture values as trackImportCanvas. Only im_scene differs.
     */
    public static void trackImportCover() {

        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("im_scene", "cover");
        //视频
        paramsMap.put("im_clips_video", "0");
        //图片
        paramsMap.put("im_clips_pic", "1");
        //素材/贴纸
        paramsMap.put("im_clips_material", "0");
        paramsMap.put("im_clips_time", "0");
        paramsMap.put("im_clips_type", new JSONArray().put("pic").toString());
        paramsMap.put("im_clips", "1");
        TrackEventUtil.trackEvent("import_data", "import", paramsMap);
    }

    /**
     * Same fixed single-picture values again, with the sticker_pic scene.
     */
    public static void trackImportStickerPic() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("im_scene", "sticker_pic");
        //视频
        paramsMap.put("im_clips_video", "0");
        //图片
        paramsMap.put("im_clips_pic", "1");
        //素材/贴纸
        paramsMap.put("im_clips_material", "0");
        paramsMap.put("im_clips_time", "0");
        paramsMap.put("im_clips_type", new JSONArray().put("pic").toString());
        paramsMap.put("im_clips", "1");
        TrackEventUtil.trackEvent("import_data", "import", paramsMap);
    }

    public static void trackImportCanvasSuccess() {
        // Success counterpart of trackImportCanvas, with im_suc_ keys and the "im_suc" event.
        Map<String, String> paramsMap = new HashMap<>();

        // 画布
        paramsMap.put("im_suc_scene", "canvas");
        //视频
        paramsMap.put("im_suc_clips_video", "0");
        //图片
        paramsMap.put("im_suc_clips_pic", "1");
        //素材/贴纸
        paramsMap.put("im_suc_clips_material", "0");
        paramsMap.put("im_suc_clips_time", "0");
        paramsMap.put("im_suc_clips_type", new JSONArray().put("pic").toString());
        paramsMap.put("im_suc_clips", "1");
        TrackEventUtil.trackEvent("import_data", "im_suc", paramsMap);
    }

    public static void trackImportCoverSuccess() {
        // Success counterpart of trackImportCover.
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("im_suc_scene", "cover");
        //视频
        paramsMap.put("im_suc_clips_video", "0");
        //图片
        paramsMap.put("im_suc_clips_pic", "1");
        //素材/贴纸
        paramsMap.put("im_suc_clips_material", "0");
        paramsMap.put("im_suc_clips_time", "0");
        paramsMap.put("im_suc_clips_type", new JSONArray().put("pic").toString());
        paramsMap.put("im_suc_clips", "1");
        TrackEventUtil.trackEvent("import_data", "im_suc", paramsMap);
    }

    public static void trackImportStickerPicSuccess() {
        // Success counterpart of trackImportStickerPic.
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("im_suc_scene", "sticker_pic");
        //视频
        paramsMap.put("im_suc_clips_video", "0");
        //图片
        paramsMap.put("im_suc_clips_pic", "1");
        //素材/贴纸
        paramsMap.put("im_suc_clips_material", "0");
        paramsMap.put("im_suc_clips_time", "0");
        paramsMap.put("im_suc_clips_type", new JSONArray().put("pic").toString());
        paramsMap.put("im_suc_clips", "1");
        TrackEventUtil.trackEvent("import_data", "im_suc", paramsMap);
    }

    public static void trackImportMusicExtract(long durationSec) {
        // Reports one video whose length is bucketed from seconds, for example 20 gives "15-30s",
        // and whose clip types are ["video"].
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("im_scene", "music_extract");
        //视频
        paramsMap.put("im_clips_video", "1");
        //图片
        paramsMap.put("im_clips_pic", "0");
        //素材/贴纸
        paramsMap.put("im_clips_material", "0");
        paramsMap.put("im_clips_time", getDurationBucketSec(durationSec));
        paramsMap.put("im_clips_type", new JSONArray().put("video").toString());
        paramsMap.put("im_clips", "1");
        TrackEventUtil.trackEvent("import_data", "import", paramsMap);
    }

    public static void trackImportMusicExtractSuccess(long durationSec) {
        // Success counterpart of trackImportMusicExtract, with the same duration bucketing.
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("im_suc_scene", "music_extract");
        //视频
        paramsMap.put("im_suc_clips_video", "1");
        //图片
        paramsMap.put("im_suc_clips_pic", "0");
        //素材/贴纸
        paramsMap.put("im_suc_clips_material", "0");
        paramsMap.put("im_suc_clips_time", getDurationBucketSec(durationSec));
        paramsMap.put("im_suc_clips_type", new JSONArray().put("video").toString());
        paramsMap.put("im_suc_clips", "1");
        TrackEventUtil.trackEvent("import_data", "im_suc", paramsMap);
    }

    /**
     * Does nothing for a null item. Type 2 counts as video and type 1 as picture. Other types
     * leave the clip-type array empty and both flags at "0". The duration is divided by 1000 and
     * bucketed as seconds, for example 12500 becomes 12, which gives "8-15s". Four smaller events
     * are sent before the import event itself.
     */
    public static void trackImportReplace(MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        JSONArray imClipsTypeArray = new JSONArray();
        if (mediaItem.type == 2) {
            imClipsTypeArray.put("video");
        } else if (mediaItem.type == 1) {
            imClipsTypeArray.put("pic");
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("im_scene", "replace");
        paramsMap.put("im_clips_video", mediaItem.type == 2 ? "1" : "0");
        paramsMap.put("im_clips_pic", mediaItem.type == 1 ? "1" : "0");
        paramsMap.put("im_clips_material", "0");
        paramsMap.put("im_clips_time", getDurationBucketSec(mediaItem.duration / 1000));
        paramsMap.put("im_clips_type", imClipsTypeArray.toString());
        paramsMap.put("im_clips", "1");
        // With a null key and value, Sparrow gets {} and Sensors gets a bare im_num event.
        TrackEventUtil.trackEvent("import_data", "im_num", null, null);
        TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution_value", new JSONArray().put(getResolution(mediaItem)).toString());
        // Types 2 and 16 both count here. im_video_type carries the full mime type, such as
        // ["video/mp4"], not just the subtype.
        if (mediaItem.type == 2 || mediaItem.type == 16) {
            TrackEventUtil.trackEvent("import_data", "im_video_type", "im_video_type", new JSONArray().put(mediaItem.mimeType).toString());
            TrackEventUtil.trackEvent("import_data", "im_video_code", "im_video_code", new JSONArray().put(getCodecName(mediaItem)).toString());
        }
        trackEvent("import_data", "import", paramsMap);

    }

    /**
     * Scene ids 1 to 5 map to fixed scene names. Any other id sends nothing.
     */
    public static void trackLoginExpose(int sceneId) {
        if (sceneId == 1) {
            trackEvent("login_data", "login_expose", "scene", "app_launch");
        } else if (sceneId == 2) {
            trackEvent("login_data", "login_expose", "scene", "set_center_pro");
        } else if (sceneId == 3) {
            trackEvent("login_data", "login_expose", "scene", "restore");
        } else if (sceneId == 4) {
            trackEvent("login_data", "login_expose", "scene", "pro_page");
        } else if (sceneId == 5) {
            trackEvent("login_data", "login_expose", "scene", "promotion_pro");
        }
    }

    /**
     * An empty type sends nothing. The login_suc event goes to every back end except Sensors, and
     * Sensors instead gets one "login" event through trackLoginResult. For an unmapped sceneId the
     * map has no scene, so that event carries no scene either.
     */
    public static void trackLoginSuccess(int sceneId, String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("platform_type", type);
        if (sceneId == 1) {
            paramsMap.put("scene", "app_launch");
        } else if (sceneId == 2) {
            paramsMap.put("scene", "set_center_pro");
        } else if (sceneId == 3) {
            paramsMap.put("scene", "restore");
        } else if (sceneId == 4) {
            paramsMap.put("scene", "pro_page");
        } else if (sceneId == 5) {
            paramsMap.put("scene", "promotion_pro");
        }
        paramsMap.put("is_forced", "0");
        trackEvent("login_data", "login_suc", paramsMap, true);
        // The scene is read back from the map, so both reports use the same name.
        trackLoginResult(paramsMap.get("scene"), "success", type, "", false);
    }

    /**
     * 会员来源
     */
    public static void trackOrder(String productName) {
        // Does nothing for a null name. The product type comes from substring checks tried in
        // order (annual, monthly, weekly, quarter), and the first match wins. If none match the
        // type is "". Two events follow, and the second uses a key built from the type, for
        // example "order_expiration_annual".
        if (productName == null) {
            return;
        }
        String orderNewProductType = "";
        // For example, a product id containing "pro_annual" anywhere, such as "app.pro_annual_v2",
        // gives "annual".
        if (productName.contains("pro_annual")) {
            orderNewProductType = "annual";
        } else if (productName.contains("pro_monthly")) {
            orderNewProductType = "monthly";
        } else if (productName.contains("pro_weekly")) {
            orderNewProductType = "weekly";
        } else if (productName.contains("pro_quarter")) {
            orderNewProductType = "quarter";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_new_product_type", orderNewProductType);
        // The stored expiry is formatted with the yyyy/MM/dd pattern and used in both events.
        String dateStr = DateUtils.format(PreferenceUtil.getLong("pro_vip_expire_time", 0L), "yyyy/MM/dd");
        paramsMap.put("order_new_expire_time", dateStr);
        paramsMap.put("order_new_product_name", productName);
        trackEvent("order_data", "order_new", paramsMap);
        trackEvent("order_data", "order_expiration", "order_expiration_" + orderNewProductType, dateStr);
    }

    /**
     * Each listed menu id maps to its own category and event. Unlisted ids send nothing. The null
     * key and value mean bare Sensors events and {} for Sparrow.
     */
    public static void trackMenuSplit(int menuId) {
        if (menuId == 2001) {
            trackEvent("clip_data", "clips_menu_split", null, null);
        } else if (menuId == 6006) {
            trackEvent("text_data", "text_menu_split", null, null);
        } else if (menuId == 8003) {
            trackEvent("sticker_data", "sticker_menu_split", null, null);
        } else if (menuId == 2112) {
            trackEvent("audio_data", "audio_func_menu_split", null, null);
        }
    }

    /**
     * Same scheme as trackMenuSplit, but for the copy action, with three listed ids.
     */
    public static void trackMenuCopy(int menuId) {
        if (menuId == 2014) {
            trackEvent("clip_data", "clips_menu_copy", null, null);
        } else if (menuId == 6007) {
            trackEvent("text_data", "text_menu_copy", null, null);
        } else if (menuId == 8004) {
            trackEvent("sticker_data", "sticker_menu_copy", null, null);
        }
    }

    /**
     * Despite the method name, two of the listed ids report fade and adjust events rather than
     * transform.
     */
    public static void trackMenuTransform(int menuId) {
        if (menuId == 2012) {
            trackEvent("clip_data", "clips_menu_fade", null, null);
        } else if (menuId == 2005) {
            trackEvent("clip_data", "clips_menu_transform", null, null);
        } else if (menuId == 2013) {
            trackEvent("clip_data", "clips_menu_adjust", null, null);
        } else if (menuId == 8002) {
            trackEvent("sticker_data", "sticker_menu_transform", null, null);
        }
    }

    /**
     * Same scheme as trackMenuSplit, for the delete action.
     */
    public static void trackMenuDelete(int menuId) {
        if (menuId == 2015) {
            trackEvent("clip_data", "clips_menu_delete", null, null);
        } else if (menuId == 6008) {
            trackEvent("text_data", "text_menu_delete", null, null);
        } else if (menuId == 8005) {
            trackEvent("sticker_data", "sticker_menu_delete", null, null);
        } else if (menuId == 2114) {
            trackEvent("audio_data", "audio_func_menu_delete", null, null);
        }
    }

    /**
     * Maps the listed ids to lowercase names, for example 3801 gives "brightness". Unlike the menu
     * helpers, an unlisted id still sends the event, with a null value.
     */
    public static void trackAdjustMenu(int menuId) {
        String adjustStr = null;
        if (menuId == 3801) {
            adjustStr = "BRIGHTNESS".toLowerCase();
        } else if (menuId == 3802) {
            adjustStr = "CONTRAST".toLowerCase();
        } else if (menuId == 3803) {
            adjustStr = "TEMPERATURE".toLowerCase();
        } else if (menuId == 3804) {
            adjustStr = "VIGNETTE".toLowerCase();
        } else if (menuId == 3805) {
            adjustStr = "SATURATION".toLowerCase();
        } else if (menuId == 3806) {
            adjustStr = "SHARPEN".toLowerCase();
        }
        TrackEventUtil.trackEvent("adjust_data", "adjust_menu", "adjust_menu_type", adjustStr);
    }

    /**
     * Uses the same id-to-name mapping as trackAdjustMenu, but reports the apply-to-all event. An
     * unlisted id also sends with a null value.
     */
    public static void trackAdjustApplyAll(int menuId) {
        String adjustStr = null;
        if (menuId == 3801) {
            adjustStr = "BRIGHTNESS".toLowerCase();
        } else if (menuId == 3802) {
            adjustStr = "CONTRAST".toLowerCase();
        } else if (menuId == 3803) {
            adjustStr = "TEMPERATURE".toLowerCase();
        } else if (menuId == 3804) {
            adjustStr = "VIGNETTE".toLowerCase();
        } else if (menuId == 3805) {
            adjustStr = "SATURATION".toLowerCase();
        } else if (menuId == 3806) {
            adjustStr = "SHARPEN".toLowerCase();
        }
        TrackEventUtil.trackEvent("adjust_data", "adjust_apply_all", "adjust_apply_all_type", adjustStr);
    }

    /**
     * Scans track 0 clips and picture-in-picture clips. A clip with a curve-speed name adds
     * "name_N" to the graph list, and any other clip adds its plain speed to the normal list. Both
     * lists are comma-joined. Both keys are always present, even when their value is empty.
     */
    public static Map<String, String> buildSpeedParams() {
        StringBuilder speedCurveSb = new StringBuilder();
        StringBuilder speedNormalBuilder = new StringBuilder();
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        ArrayList<MediaClipInfo> clipInfoData = timelineDataSource.getClipInfoData(0);
        if (clipInfoData != null) {
            for (MediaClipInfo mediaClipInfo : clipInfoData) {
                if (!TextUtils.isEmpty(mediaClipInfo.getCurveSpeedName())) {
                    // 变速
                    String s = mediaClipInfo.getCurveSpeed();
                    // N is the number of pieces left after splitting the curve string on ")",
                    // integer-divided by 3. For example, "(0,1)(1,2)(2,1)" splits into three
                    // pieces, since trailing empties are dropped, so N is 1.
                    speedCurveSb.append(mediaClipInfo.getCurveSpeedName() + "_" + s.split("\\)").length / 3);
                    speedCurveSb.append(",");
                } else {
                    // 普通变速
                    speedNormalBuilder.append(mediaClipInfo.getSpeed());
                    speedNormalBuilder.append(",");
                }
            }
        }

        List<MediaClipInfo> pipClipInfoList = timelineDataSource.getPipClipInfoList();
        if (pipClipInfoList != null) {
            for (MediaClipInfo mediaClipInfo : pipClipInfoList) {
                if (!TextUtils.isEmpty(mediaClipInfo.getCurveSpeedName())) {
                    // 变速
                    String s = mediaClipInfo.getCurveSpeed();
                    speedCurveSb.append(mediaClipInfo.getCurveSpeedName() + "_" + s.split("\\)").length / 3);
                    speedCurveSb.append(",");
                } else {
                    // 普通变速
                    speedNormalBuilder.append(mediaClipInfo.getSpeed());
                    speedNormalBuilder.append(",");
                }
            }
        }
        String speedCurveValue = speedCurveSb.toString();
        if (speedCurveValue.length() > 0) {
            // Drops the trailing comma, so "1.0,2.0," becomes "1.0,2.0". An empty builder stays
            // "".
            speedCurveValue = speedCurveValue.substring(0, speedCurveValue.length() - 1);
        }
        String normalSpeedValue = speedNormalBuilder.toString();
        if (normalSpeedValue.length() > 0) {
            normalSpeedValue = normalSpeedValue.substring(0, normalSpeedValue.length() - 1);
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ex_suc_speed_graph", speedCurveValue);
        paramsMap.put("ex_suc_speed_normal", normalSpeedValue);
        return paramsMap;
    }

    /**
     * Passes the request result and platform straight through as parameters.
     */
    public static void trackOrderInfoRequest(String platformType, String result) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", result);
        paramsMap.put("platform_type", platformType);
        trackEvent("order_data", "order_info_request", paramsMap);
    }

    /**
     * isPro is encoded as "1" or "0". The type and expiry strings are passed as given.
     */
    public static void trackOrderInfoWsid(boolean isPro, String vipType, String vipExpirationTime) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vip_is_pro", isPro ? "1" : "0");
        paramsMap.put("vip_type", vipType);
        paramsMap.put("vip_expiration_time", vipExpirationTime);
        trackEvent("order_data", "order_info_wsid", paramsMap);
    }

    /**
     * Same parameters as trackOrderInfoWsid, under the order_info_google event.
     */
    public static void trackOrderGoogle(boolean isPro, String vipType, String vipExpirationTime) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("vip_is_pro", isPro ? "1" : "0");
        paramsMap.put("vip_type", vipType);
        paramsMap.put("vip_expiration_time", vipExpirationTime);
        trackEvent("order_data", "order_info_google", paramsMap);
    }

    /**
     * Uses the same scene mapping as trackLoginExpose, but still sends for unmapped ids, just
     * without a scene key. Sensors is included.
     */
    public static void trackLogin(int sceneId, String type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("platform_type", type);
        if (sceneId == 1) {
            paramsMap.put("scene", "app_launch");
        } else if (sceneId == 2) {
            paramsMap.put("scene", "set_center_pro");
        } else if (sceneId == 3) {
            paramsMap.put("scene", "restore");
        } else if (sceneId == 4) {
            paramsMap.put("scene", "pro_page");
        } else if (sceneId == 5) {
            paramsMap.put("scene", "promotion_pro");
        }

        paramsMap.put("is_forced", "0");
        trackEvent("login_data", "login", paramsMap);
    }

    /**
     * Sends the failure to every enabled back end, Sensors included.
     */
    public static void trackLoginFail(String error, String type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fail_msg", error);
        paramsMap.put("platform_type", type);
        trackEvent("login_data", "login_fail", paramsMap);
    }

    /**
     * Reaches Sensors, plus a Sparrow copy outside debug builds, through trackSensorsJson.
     * is_forced is stored as the int 1 or 0. A null value passed to JSONObject.put removes that
     * key, so a null scene leaves no scene entry.
     */
    public static void trackLoginResult(String scene, String result, String type, String error, boolean isForced) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("scene", scene);
            properties.put("login_result", result);
            properties.put("platform_type", type);
            properties.put("error_code", error);
            properties.put("is_forced", isForced ? 1 : 0);
            trackSensorsJson("login", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录失败
     */
    public static void trackLoginFailed(String error, int sceneId, String type) {
        // The login_fail event skips Sensors, and Sensors gets one "login" result instead. That
        // result always reports platform_type "google", and it reuses the failure message as
        // error_code. An unmapped sceneId gives a null scene, which trackLoginResult leaves out.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fail_msg", error);
        paramsMap.put("platform_type", type);
        trackEvent("login_data", "login_fail", paramsMap, true);
        String sceneStr = null;
        if (sceneId == 1) {
            sceneStr = "app_launch";
        } else if (sceneId == 4) {
            sceneStr = "pro_page";
        } else if (sceneId == 5) {
            sceneStr = "promotion_pro";
        } else if (sceneId == 2) {
            sceneStr = "set_center_pro";
        } else if (sceneId == 3) {
            sceneStr = "set_restore_pro";
        }
        String loginResult = "failed";
        String platformType = "google";
        String errorCode = error;
        trackLoginResult(sceneStr, loginResult, platformType, errorCode, false);
    }

    /**
     * Not gated by any enable flag. The price goes to af_revenue as the string it was given, and
     * the event is sent with the context from AppContext.getAppContext.
     */
    public static void trackAppsFlyer(String eventName, String productType, String orderId, String price, String currency) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", price);
        eventValues.put("af_content_type", productType);
        eventValues.put("af_order_id", orderId);
        eventValues.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(AppContext.getInstance().getAppContext(), eventName, eventValues);
    }

    /**
     * Reports an exposure only when the owner stays resumed for 1 second. onPause and onStop cancel
     * the pending report, and each new resume schedules a fresh one.
     */
    private static class TrackExposeEventLifecycleObserver implements DefaultLifecycleObserver {
        /**
         * These are the values later passed to trackEvent: category as the event name, event as
         * the key, and value as the value.
         */
        private final String category, event, value;
        /**
         * Created once and reused, because removeCallbacks matches by instance. Keeping one
         * Runnable lets onPause and onStop cancel whatever onResume posted.
         */
        private Runnable exposeRunnable;
        /**
         * Main-thread handler created on the first resume. It stays null if the owner never
         * resumes, and is cleared on destroy.
         */
        private Handler handler;

        public TrackExposeEventLifecycleObserver(String category, String event, String value) {
            this.category = category;
            this.event = event;
            this.value = value;
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            if (exposeRunnable == null) {
                exposeRunnable = () -> TrackEventUtil.trackEvent("expose_data", category, event, value);
            }

            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // If the owner is paused 600 ms after resuming, nothing is sent. If it resumes again
            // and stays resumed for a full second, one exposure is sent.
            handler.postDelayed(exposeRunnable, 1000);
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            // The handler is null if the owner was never resumed, so there is nothing to cancel.
            if (handler != null) {
                handler.removeCallbacks(exposeRunnable);
            }
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Lifecycle events arrive in order, so onPause and onStop have already cancelled any
            // pending report before this runs.
            owner.getLifecycle().removeObserver(this);
            handler = null;
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            // Repeats the cancel from onPause, so nothing is reported once the owner is stopped.
            if (handler != null) {
                handler.removeCallbacks(exposeRunnable);
            }
        }

    }
}
