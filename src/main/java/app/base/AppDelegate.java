/*
 * Sets up process-wide services at application start and relays app lifecycle events to one
 * optional listener. init runs three stages in a required order. attach stores the application and
 * starts logging. initModules builds the config manager, reads the device id from it for the
 * network client, then registers the shared instance with ActivityTracker. initUtils passes the
 * stored application to the resource helper. Callers reach everything through the AppHolder
 * instance, which also owns a cached thread pool and the frame-rate setting.
 */
package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.log.LogConfig;
import app.log.LogManager;
import app.network.NetworkClient;
import app.common.ResourceUtils;

import java.io.File;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppDelegate extends AppLifeAdapter {

    /**
     * Null until initUserConfig runs, so getDeviceId and initCache depend on init having reached
     * that step.
     */
    public ConfigManager configManager;

    public Application application;

    /**
     * Holds a single listener; setOnLifeListener replaces the previous one, and null stops
     * forwarding.
     */
    public AppLifeListener lifeListener;

    public int frameRate;

    /**
     * Configured like a cached pool: there are no core threads. The synchronous queue holds no
     * tasks, so a new thread starts whenever no idle one can take the task at once. Idle threads
     * end after 60 seconds. getExecutor and getIoExecutor both return this pool.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<>());

    public Application getApplication() {
        return application;
    }

    public void init(Application ctx) {
        attach(ctx);
        initModules(ctx);
        initUtils(ctx);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** The editor's frame rate (the project timeline's fps, which is what setFrameRate stores). */
    public int getFrameRate() {
        // A frame rate of 0 or below falls back to 25.
        return frameRate > 0 ? frameRate : 25;
    }

    public AppDelegate() {
    }

    public static AppDelegate getInstance() {
        return AppHolder.getInstance();
    }

    /**
     * The field must be stored before initLogger, which reads it.
     */
    public final void attach(Application application) {
        this.application = application;
        initLogger();
        logAppInfo(application);
    }

    /**
     * Any exception from the lookups is printed and swallowed so startup continues; a null process
     * or version name shows as "null" in the log line.
     */
    public final void logAppInfo(Application ctx) {
        try {
            int versionCode = PackageUtils.getVersionCodeOf(ctx, ctx.getPackageName());
            String versionName = PackageUtils.getVersionName(ctx);
            LogManager.warn("FilmoraGo", PackageUtils.getCurrentProcessName(ctx) + " created =======" + " " + versionName + "-" + versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each callback logs first, then forwards to lifeListener when one is set.
     */
    @Override
    public void onAppBecomingForeground(Activity activity) {
        LogManager.debug("FilmoraGo", "app onAppBecomingForeground");
        if (null != lifeListener) {
            lifeListener.onAppBecomingForeground(activity);
        }
    }

    @Override
    public void onAppBecomingInactive(Activity activity) {
        LogManager.debug("FilmoraGo", "app onAppBecomingInactive");
        if (null != lifeListener) {
            lifeListener.onAppBecomingInactive(activity);
        }
    }

    @Override
    public void onAppBecomingActive(Activity activity) {
        LogManager.debug("FilmoraGo", "app onAppBecomingActive");
        if (null != lifeListener) {
            lifeListener.onAppBecomingActive(activity);
        }
    }

    @Override
    public void onAppBecomingBackground(Activity activity) {
        LogManager.debug("FilmoraGo", "app onAppBecomingBackground");
        if (null != lifeListener) {
            lifeListener.onAppBecomingBackground(activity);
        }
    }

    /**
     * initUserConfig must run before initCache, which reads the device id from configManager.
     */
    public final void initModules(Application ctx) {
        initUserConfig(ctx);
        initCache(ctx);
        registerLifecycle();
    }

    /**
     * Registers the AppHolder instance rather than this, and needs attach to have set application.
     * The tracker holds it weakly, but the static holder keeps it reachable.
     */
    public final void registerLifecycle() {
        ActivityTracker.getInstance().addOnAppLifeListener(getInstance());
        ActivityTracker.getInstance().registerCallbacks(application);
    }

    public final void initCache(Application ctx) {
        String deviceId = configManager.getDeviceId();
        NetworkClient.init(ctx, deviceId);
    }

    public final void initUserConfig(Application ctx) {
        configManager = new ConfigManager();
        configManager.init(ctx);
    }

    public final void initLogger() {
        LogConfig config = LogManager.initConfig(application);
        config.setEnabled(true);
        config.setLevel(0);
        config.load();
    }

    /**
     * Uses the field set in attach; the parameter is not read.
     */
    public final void initUtils(Application application) {
        ResourceUtils.init(this.application);
    }

    public Context getAppContext() {
        return application.getApplicationContext();
    }

    public Context getContext() {
        return getAppContext();
    }

    /**
     * The activity in front, or the application when none is.
     */
    public Context getCurrentContext() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        return activity != null ? activity : application;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public ThreadPoolExecutor getIoExecutor() {
        return executor;
    }

    /**
     * Yields "<filesDir>/logo/" with a trailing separator so a file name can be appended directly;
     * the directory is not created here.
     */
    public String getLogoDir() {
        return getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + "logo" + File.separator;
    }

    /**
     * Same pattern for the nle subdirectory.
     */
    public String getNleDir() {
        return getAppContext().getFilesDir().getAbsolutePath()
                + File.separator + "nle" + File.separator;
    }

    public void setOnLifeListener(AppLifeListener listener) {
        lifeListener = listener;
    }

    public String getDeviceId() {
        return configManager.getDeviceId();
    }

    public static class AppHolder {
        public static final AppDelegate INSTANCE = new AppDelegate();

        public static AppDelegate getInstance() {
            return INSTANCE;
        }
    }
}
