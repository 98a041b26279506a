/*
 * Sends each analytics event to up to four back ends: the native SparrowApi through
 * TrackDispatcher, Firebase Analytics, Flurry and Sensors Data, each gated by its own enabled
 * flag. init must run first, because it stores the product id and Application, reads the install
 * time and sets up every back end with shared device and locale properties. Both trackEvent
 * overloads write a debug log line, and a floating log when FeatureFlags is on, then reshape the
 * payload into the JSON, Bundle or map each SDK takes. Sparrow gets its own HandlerThread, which
 * is torn down by posting a shutdown task onto that same thread.
 */
package app.track2

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.SkuDetails
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.cydalin.trackevent.R
import crypto.SparrowApi
import app.base.AppDelegate
import app.common.AppVersions
import app.common.FeatureFlags
import app.common.LanguageUtils
import app.log.LogManager
import app.network.NetworkUtils2
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone

object TrackEventManager {
    /**
     * The id passed to init; initSensors sends it as pid, uid and psource, while Firebase and
     * Flurry send AnalyticsConfig.productId as pid instead.
     */
    private var productId: String? = null
    /**
     * Each of these four flags is read on every init and trackEvent branch and is never changed
     * here, so all four back ends stay enabled.
     */
    private var sparrowEnabled = true
    private var firebaseEnabled = true
    private var flurryEnabled = true
    private var sensorsEnabled = true

    private var trackThread: HandlerThread? = null
    private var trackHandler: Handler? = null

    private var application: Application? = null
    private var deviceId: String? = null

    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Reused by toSingleBundle so the single-key path does not allocate a new Bundle on every
     * event.
     */
    private var cachedBundle: Bundle? = null
    private var cachedParams: MutableMap<String?, String?>? = null

    /**
     * Stays 0 until init reads lastUpdateTime, and both buildFirebaseParams and
     * addFlurryProperties copy it, so they must run after that read.
     */
    private var installTime: Long = 0

    @JvmStatic
    fun getPlanName(productDetail: SkuDetails?): String {
        if (productDetail != null) {
            if (productDetail.sku.contains("pro_weekly")) {
                return "周费"
            } else if (productDetail.sku.contains("pro_monthly")) {
                return "月费"
            } else if (productDetail.sku.contains("pro_annual")) {
                return "年费"
            } else if (productDetail.sku.contains("pro_permanently")) {
                return "终身"
            }
        }
        return ""
    }

    @JvmStatic
    fun init(app: Application?, cbsProductId: String) {
        productId = cbsProductId
        application = app
        // Package info is looked up through AppDelegate's Application, not the app argument, so
        // installTime can be set even when app is null.
        val packageInfo = AppVersions.getPackageInfo(AppDelegate.getInstance().application, AnalyticsConfig.packageName)
        if (packageInfo != null) {
            installTime = packageInfo.lastUpdateTime
        }
        // Sparrow starts before Sensors because initSensors asks SparrowApi for the device id.
        if (sparrowEnabled) {
            initSparrow()
        }
        if (firebaseEnabled) {
            firebaseAnalytics = application?.let { FirebaseAnalytics.getInstance(it) }
            firebaseAnalytics?.setDefaultEventParameters(buildFirebaseParams())
            // 应用崩溃信息
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        if (flurryEnabled) {
            initFlurry()
        }
        if (sensorsEnabled) {
            initSensors()
        }
    }

    @JvmStatic
    fun trackEvent(category: String, action: String, key: String?, value: String?) {
        LogManager.debug("TrackEventManager", "trackEvent: category =${category} -- ${action} -- ${key} -- ${value}")
        if (FeatureFlags.checkFlag()) {
            TrackFloatLogger.appendFloatLog("$category -- $action -> {$key = $value}")
        }
        if (sparrowEnabled) {
            val params = HashMap<String, String>()
            if (!TextUtils.isEmpty(key)) {
                params[key!!] = value ?: ""
            }
            TrackDispatcher.postTrack(category, action, toJson(params))
        }
        if (firebaseEnabled) {
            // The Bundle passed here is the shared cachedBundle, so the next single-key event
            // overwrites its contents.
            firebaseAnalytics?.logEvent(action, toSingleBundle(key, value))
        }
        if (flurryEnabled) {
            // Flurry receives the shared cached map holding only a null key and null value, not
            // this event's key and value.
            FlurryAgent.logEvent(action, toSingleMap(null, null))
        }
        if (sensorsEnabled) {
            if (TextUtils.isEmpty(key)) {
                TrackDispatcher.trackSensorsEvent(action)
            } else {
                TrackDispatcher.trackSensorsProperty(action, key, value)
            }
        }
    }

    /**
     * Each back end gets the whole map, but an empty map sends nothing to Sensors, because
     * sendSensorsEvent returns early.
     */
    fun trackEvent(category: String, action: String, params: Map<String, String>) {
        LogManager.debug("TrackEventManager", "trackEvent: category $category--$action--$params")
        if (FeatureFlags.checkFlag()) {
            for (flag in params.keys) {
                TrackFloatLogger.appendFloatLog("$category -- $action -> {$flag = ${params[flag]}}")
            }
        }
        if (sparrowEnabled) {
            TrackDispatcher.postTrack(category, action, toJson(params))
        }
        if (firebaseEnabled) {
            firebaseAnalytics?.logEvent(action, toBundle(params))
        }
        if (flurryEnabled) {
            FlurryAgent.logEvent(action, params)
        }
        if (sensorsEnabled) {
            sendSensorsEvent(action, params)
        }
    }

    @JvmStatic
    fun stopTrackThread() {
        // startTrackThread runs first so that a handler exists to take the task. Because messages
        // run in order, the shutdown happens only after work already queued on the track thread
        // has run.
        if (!sparrowEnabled) return
        startTrackThread()
        trackHandler?.post(TrackShutdownTask)
    }

    fun buildFirebaseParams(): Bundle {
        val bundle = Bundle()
        bundle.putString("trackid", AnalyticsConfig.analyticsId)
        bundle.putInt("pid", AnalyticsConfig.productId)
        bundle.putString("pver", "3.1.3")
        val timeZone = TimeZone.getDefault()
        // getRawOffset is in milliseconds and leaves out daylight saving; for example, UTC+8 gives
        // 28800000.
        bundle.putInt("tzone", timeZone.getRawOffset())
        bundle.putString("ip", NetworkUtils2.getLocalIp())
        // displayLanguage is the language name as shown in the default locale, for example
        // "English", and the same value is used for os_lang.
        bundle.putString("lang", Locale.getDefault().displayLanguage)
        bundle.putString("os_name", "Android")
        bundle.putString("os_ver", Build.VERSION.RELEASE)
        bundle.putInt("os_bit", 64)
        bundle.putString("os_lang", Locale.getDefault().displayLanguage)
        bundle.putLong("install_time", installTime)
        bundle.putString("dev_brand", Build.BRAND)
        bundle.putString("dev_model", Build.MODEL)
        bundle.putString("country", Locale.getDefault().country)
        return bundle
    }

    fun initFlurry() {
        addFlurryProperties()
        application?.let {
            FlurryAgent.Builder()
                    .withCaptureUncaughtExceptions(true)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE)
                    .withPerformanceMetrics(FlurryPerformance.ALL)
                    .build(it, AnalyticsConfig.appKey)
        }
    }

    fun initSensors() {
        // With the feature flag on, events go to the test URL, are logged, and flush every 5
        // seconds instead of every 60; in both cases a flush also happens once 20 events are
        // queued.
        val trackUrl = if (FeatureFlags.checkFlag())
            AnalyticsConfig.analyticsTestUrl
        else
            AnalyticsConfig.analyticsUrl
        val saConfigOptions = SAConfigOptions(trackUrl)
        saConfigOptions.enableLog(FeatureFlags.checkFlag())
        saConfigOptions.enableJavaScriptBridge(false)
        saConfigOptions.setFlushBulkSize(20)
        saConfigOptions.setFlushInterval(if (FeatureFlags.checkFlag()) 5000 else 60000)
        saConfigOptions.enableVisualizedAutoTrack(true)
        saConfigOptions.enableTrackAppCrash()
        SensorsDataAPI.startWithConfigOptions(application, saConfigOptions)
        // If SparrowApi throws, deviceId stays null, so identify is skipped and "did" is left out
        // of the super properties.
        try {
            deviceId = SparrowApi.deviceId()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty(deviceId)) {
            SensorsDataAPI.sharedInstance().identify(deviceId)
        }
        try {
            val progInfo = JSONObject()
            if (!TextUtils.isEmpty(deviceId)) {
                progInfo.put("did", deviceId)
            }
            progInfo.put("tid", AnalyticsConfig.analyticsId)
            progInfo.put("pid", productId)
            progInfo.put("uid", productId)
            progInfo.put("pbrand", application?.getString(R.string.app_name))
            progInfo.put("psource", productId)
            progInfo.put("plang", LanguageUtils.getLanguage())
            progInfo.put("ucountry", LanguageUtils.getCountry())
            progInfo.put("osbit", "64")
            progInfo.put("osver", AppVersions.getOsVersion())
            progInfo.put("ostype", "Android")
            val timeZone = TimeZone.getDefault()
            progInfo.put("oszone", timeZone.rawOffset)
            progInfo.put("oslang", LanguageUtils.getOsLanguage())
            // Super properties are attached by Sensors to every later track call, which is why
            // sendSensorsEvent adds only the event's own parameters.
            SensorsDataAPI.sharedInstance().registerSuperProperties(progInfo)
        } catch (ex: JSONException) {
            LogManager.error("TrackEventManager", "error cause: " + ex.cause)
            LogManager.error("TrackEventManager", "error message: " + ex.message)
            ex.printStackTrace()
        }
    }

    fun sendSensorsEvent(eventName: String, params: Map<String, String>) {
        try {
            if (params.isEmpty()) return
            val jsonObject = JSONObject()
            // Every value is put as a string, so Sensors receives text even for numeric-looking
            // values.
            for ((key, value) in params) {
                jsonObject.put(key, value)
            }
            if (FeatureFlags.checkFlag()) {
                TrackFloatLogger.appendFloatLog("$eventName->{$eventName=$jsonObject}")
            }
            SensorsDataAPI.sharedInstance().track(eventName, jsonObject)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    /**
     * Carries the same keys as buildFirebaseParams, but converts the numbers to strings because
     * session properties take string values; init calls this before the Flurry agent is built.
     */
    fun addFlurryProperties() {
        FlurryAgent.addSessionProperty("trackid", AnalyticsConfig.analyticsId)
        FlurryAgent.addSessionProperty("pid", AnalyticsConfig.productId.toString() + "")
        FlurryAgent.addSessionProperty("pver", "3.1.3")
        val timeZone = TimeZone.getDefault()
        FlurryAgent.addSessionProperty("tzone", timeZone.rawOffset.toString() + "")
        FlurryAgent.addSessionProperty("ip", NetworkUtils2.getLocalIp())
        FlurryAgent.addSessionProperty("lang", Locale.getDefault().displayLanguage)
        FlurryAgent.addSessionProperty("os_name", "Android")
        FlurryAgent.addSessionProperty("os_ver", Build.VERSION.RELEASE)
        FlurryAgent.addSessionProperty("os_bit", "64")
        FlurryAgent.addSessionProperty("os_lang", Locale.getDefault().displayLanguage)
        FlurryAgent.addSessionProperty("install_time", installTime.toString() + "")
        FlurryAgent.addSessionProperty("dev_brand", Build.BRAND)
        FlurryAgent.addSessionProperty("dev_model", Build.MODEL)
        FlurryAgent.addSessionProperty("country", Locale.getDefault().country)
    }

    fun initSparrow() {
        if (!sparrowEnabled) return
        startTrackThread()
        var sparrowCache: String
        // The external cache directory is used when available, otherwise the internal cache; in
        // both cases the data lives in a data_api subfolder.
        val ext = application?.externalCacheDir
        if (ext == null) {
            val cache = application?.cacheDir
            sparrowCache = cache?.path + "/data_api"
        } else {
            sparrowCache = ext.path + "/data_api"
        }
        val data_api_dir = File(sparrowCache)
        if (!data_api_dir.exists() || !data_api_dir.isDirectory) {
            // If the folder cannot be created, Sparrow is left uninitialised even though the track
            // thread has already started.
            if (!data_api_dir.mkdirs()) {
                LogManager.error(TrackDispatcher.TAG, "Create sparrow data dir failed!")
                return
            }
        }
        val language = Locale.getDefault().displayLanguage
        val info = AppVersions.getPackageInfo(AppDelegate.getInstance().application, AnalyticsConfig.packageName)
        // A missing package info gives an install time of 0, the same default installTime has.
        val install = info?.lastUpdateTime ?: 0L
        // The data directory is set before user info and properties, following the call order
        // SparrowApi is given here.
        SparrowApi.initDataDir(sparrowCache, application?.getString(R.string.app_name))
        val timeZone = TimeZone.getDefault()
        SparrowApi.initUserInfo(
                AnalyticsConfig.analyticsId,
                AnalyticsConfig.productId.toLong(),
                "3.1.3",
                timeZone.rawOffset,
                NetworkUtils2.getLocalIp(),
                language,
                "Android",
                Build.VERSION.RELEASE,
                64,
                language,
                install,
                "",
                "")
        SparrowApi.setProperty("dev_brand", Build.BRAND)
        SparrowApi.setProperty("dev_model", Build.MODEL)
        SparrowApi.setProperty("country", Locale.getDefault().country)
    }

    fun toJson(params: Map<String, String>): String {
        // JSONObject built from a map gives a flat object with string values, for example
        // {"k":"v"}, and an empty map gives {}.
        val json = JSONObject(params)
        return json.toString()
    }

    fun toBundle(params: Map<String, String>?): Bundle {
        var bundle = Bundle()
        // A null or empty map returns an empty Bundle, so logEvent still gets a non-null parameter
        // object.
        if (params != null && !params.isEmpty()) {
            bundle = Bundle(params.size)
            for ((key, value) in params) {
                bundle.putString(key, value)
            }
        }
        return bundle
    }

    fun toSingleBundle(key: String?, value: String?): Bundle {
        // The first call creates a one-slot Bundle and later calls clear it, so each returned
        // Bundle holds exactly the latest key; callers must not keep it across calls.
        if (cachedBundle == null) {
            cachedBundle = Bundle(1)
        } else {
            cachedBundle!!.clear()
        }
        cachedBundle!!.putString(key, value)
        return cachedBundle!!
    }

    fun toSingleMap(key: String?, value: String?): MutableMap<String?, String?> {
        if (cachedParams == null) {
            cachedParams = LinkedHashMap()
        } else {
            cachedParams!!.clear()
        }
        // A null key is stored as a real null entry, because LinkedHashMap accepts one null key.
        cachedParams!![key] = value
        // Returns the shared cached map itself, not a copy
        return cachedParams as MutableMap<String?, String?>
    }

    fun startTrackThread() {
        if (!sparrowEnabled) return
        // The thread is created only once per lifecycle; after TrackShutdownTask nulls it, the
        // next call builds a fresh thread and handler.
        if (trackThread == null) {
            trackThread = HandlerThread("Sparrow Track")
            trackThread!!.start()
            trackHandler = Handler(trackThread!!.looper)
        }
    }

    private object TrackShutdownTask : Runnable {
        override fun run() {
            // This runs on the track thread itself. quitSafely lets messages that are already due
            // finish, and clearing both fields lets startTrackThread start over.
            SparrowApi.shutdown(3000)
            trackThread?.quitSafely()
            trackThread = null
            trackHandler = null
        }
    }
}
