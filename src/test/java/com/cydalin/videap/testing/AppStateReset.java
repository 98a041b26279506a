package com.cydalin.videap.testing;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import io.reactivex.plugins.RxJavaPlugins;

import app.common.ClickGuard;
import app.common.PreferenceStore;
import app.common.PrefsStore;
import app.promotion.pop.PromotionPopManager;
import app.user.UserManager;
import com.android.billingclient.api.PlayStoreTesting;
import com.google.firebase.remoteconfig.RemoteConfigTesting;
import purchase.google.BillingManager;
import purchase.google.VipManager;
import stubs.account.AccountServer;

import com.cydalin.download.asset.AssetsLoadManager;

/**
 * Robolectric makes a new Application for every test while the app's statics survive in the
 * sandbox: a second ARouter.init is a no-op (navigation would use the first test's Application)
 * and PrefsStore would keep the first test's store. Clear them before each Application starts.
 */
public class AppStateReset implements TestEnvironmentLifecyclePlugin {
    private static File externalStorage;
    /** Rx tasks running now, on any scheduler's thread. */
    private static final AtomicInteger rxRunning = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            rxRunning.incrementAndGet();
            try {
                task.run();
            } finally {
                rxRunning.decrementAndGet();
            }
        });
    }

    @Override
    public void onSetupApplicationState() {
        // analytics: the tracker's thread may still be writing the last test's events into the
        // external storage cleared below; stop its queue, then let what is on the thread finish
        crypto.SparrowApi.shutdown(0);
        android.os.Handler track = app.track2.TrackDispatcher.trackHandler;
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        try {
            if (track != null && track.post(drained::countDown)) {
                drained.await(5, java.util.concurrent.TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // older: the older asset store's loads and installs write into that folder; let them end
        if (com.veltatix.sdk.utils.asset.AssetsLoadManager.sInstance != null) {
            com.veltatix.sdk.utils.asset.AssetsLoadManager.sInstance.awaitWork(5000);
        }
        // rx: an earlier test's background work may still run (the picker draws its colour swatches
        // on an io thread); what it asks of the external storage folder while Robolectric has none
        // set makes one in that test's folder, which the next test then kept: let it end first
        for (int i = 0; i < 1000 && rxRunning.get() > 0; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Robolectric gives each test a new external storage folder, while the app keeps paths into
        // it in statics (ProjectManager.projectDir, StoragePaths): every test gets the same one, empty
        if (externalStorage == null) {
            try {
                externalStorage = Files.createTempDirectory("external-storage").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        empty(externalStorage);
        // The engine's resource folder is the one the app set first in this sandbox (in that test's
        // files, as in a process's), and classes keep paths into it from their first use
        // (MediaClipBridge's masks, MosaicEffects); the app copies its engine resources into its
        // files once per process (AssetsCopier), which here may have been another test's: as a
        // process finds them, they are in the engine's folder
        String engine = com.cydalin.jni.NativeCore.getResourcePath();
        if (engine != null && !new File(engine, "mask").isDirectory()) {
            Path assets = new File("src/main/assets/nle").toPath();
            try (Stream<Path> files = Files.walk(assets)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path copy = new File(engine).toPath().resolve(assets.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(copy);
                    } else {
                        Files.copy(file, copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(externalStorage.toPath());
        // (and, as on a device, the public folders are in the external storage: Robolectric keeps
        // them apart, and a file provider's external paths name them from its root)
        ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath());
        // the app's process is this one: the app reads its own /proc/<pid> files (its memory map),
        // where Robolectric's process id is 0
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notInitialisedYet) {
            // first test of this sandbox
        }
        LogisticsCenter.suspend();
        PrefsStore.instance = null;
        app.ui.guide.GuideManager.instance = null;
        // account: a fresh stand-in account server and store, and clients that point at them
        AccountServer.shared().reset();
        System.setProperty("videap.url.account-api.example", AccountServer.shared().url());
        System.setProperty("videap.url.www.googleapis.com", AccountServer.shared().url());
        // the content host, until a test serves it, answers "nothing here" from this machine too
        System.setProperty("videap.url.content-api.example", AccountServer.shared().url());
        UserManager.instance = null;
        PlayStoreTesting.clear();
        try {
            java.lang.reflect.Field billing = BillingManager.class.getDeclaredField("instance");
            billing.setAccessible(true);
            billing.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VipManager.getInstance().setVip(false);
        PromotionPopManager.getInstance().setPopConfigs(null);
        ClickGuard.clickTimes.clear();
        ClickGuard.lastClickedId = -1;
        ClickGuard.lastClickTime = 0;
        app.project.ClickUtils.lastTapTime = 0;
        app.project.ClickUtils.lastClickTimes.clear();
        app.project.ClickUtils.lastClickId = -1;
        PreferenceStore.instance = null;
        // (and its preferences: the first test's store kept what later tests set, such as a guide shown)
        PreferenceStore.prefs = null;
        RemoteConfigTesting.clear();
        AssetsLoadManager.sInstance = null;
        // older: the older editor's asset store (presets are loaded once per instance)
        com.veltatix.sdk.utils.asset.AssetsLoadManager.sInstance = null;
        com.cydalin.db.AppDatabase.instance = null;
        com.cydalin.edit.business.database.AppDatabase.INSTANCE = null;
        market.usage.MarketUsageManager.instance = null;
        resource.ResourceHelper.instance = null;
        // content: the app's content clients point at the one content stand-in (its folder is each test's)
        stubs.content.ContentServer.shared().install();
        // push: a fresh push cloud stand-in, and the message SDK as a new process finds it
        stubs.push.PushCloudServer.shared().reset();
        System.setProperty(app.net.api.ServerUrls.PREFIX + "api.example", stubs.push.PushCloudServer.shared().url());
        if (android.os.Looper.getMainLooper() != null) {
            // (these need the main looper, which the sandbox's first test has yet to make)
            // a new process's event bus: no observers left from earlier tests' Applications
            try {
                java.lang.reflect.Field bus = com.jeremyliao.liveeventbus.core.LiveEventBusCore.class.getDeclaredField("bus");
                bus.setAccessible(true);
                ((java.util.Map<?, ?>) bus.get(com.jeremyliao.liveeventbus.core.LiveEventBusCore.get())).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            d.q.m.d.cache.PushTokenManager.pushTokenInfo = null;
            d.q.m.d.cache.PushTokenManager.userLoggedIn = false;
            d.q.m.d.cache.PushTokenManager.retryScheduled = false;
            d.q.m.d.cache.PushTokenManager.baseInfo.setWsId(null);
            d.q.m.d.cache.PushTokenManager.baseInfo.setUserToken(null);
            d.q.m.d.cache.PushTokenManager.baseInfo.setPushToken(null);
        }
        d.q.message.fcm.FcmMessageHandler.lastToken = null;
        app.track2.TrackEvents.pageTimes.clear();
        // a new process's player holds no clip: an editor an earlier test left open kept its clip
        // handle here, and a new editor's "player has the project" then held before it loaded; nor
        // listeners: that editor's effects list, still resumed, heard the new editor's player and
        // rebound its rows through its test's Glide, since torn down, and was left half laid out
        if (app.player.PlayerManager.instance != null) {
            app.player.PlayerManager.instance.clipHandle = -1;
            app.player.PlayerManager.instance.listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        }
        // nor an importer that a picker an earlier test left open still listens to (the next
        // editor's import showed that picker's dialog again), or that holds its clips
        app.media.album.ClipImporter importer = app.media.album.ClipImporter.getInstance();
        importer.processListeners = new java.util.ArrayList<>();
        importer.clips.clear();
        // nor the older editor's undo steps and their listeners: an editor an earlier test left open
        // kept them, and a new editor's Undo button took that test's steps
        com.cydalin.lib_common.module.edit.undo.UndoManager.getInstance().reset();
        com.cydalin.lib_common.module.edit.undo.UndoManager.getInstance().mUndoListeners.clear();
        // nor the older editor's project: a new one opened after an earlier test's kept its clips
        app.editor.module.edit.data.manager.EditManager.getInstance().release();
        // nor an exporter: an earlier test's export left its watermark and project on the one kept
        app.clip.stats.ExportManager.instance = null;
        // the player reports its progress once the clock is 30 ms past the loading of its class
        // (NativeMediaPlayer.progressReportTime, taken once); Robolectric starts each test's clock
        // anew while the class stays loaded from an earlier test, whose clock may have gone further
        // (a later play then moved no cursor until its end): as in a new process, the clock is past it
        long behind = com.cydalin.jni.NativeMediaPlayer.progressReportTime + 31 - android.os.SystemClock.uptimeMillis();
        if (behind > 0) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(behind));
        }
    }

    /**
     * Deletes what the folder holds. A previous test's background work may still be writing into
     * it, so a file that can't be deleted yet is tried again.
     */
    private static void empty(File folder) {
        for (int attempt = 0; attempt < 20; attempt++) {
            File[] children = folder.listFiles();
            if (children == null || children.length == 0) {
                return;
            }
            for (File child : children) {
                deleteTree(child);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
