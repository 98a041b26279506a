/*
 * Drives the sticker library end to end against a served content folder. Setup writes two zipped
 * items under one package path and serves that folder. Each test then loads the package detail
 * through StickerDetailTask, fetches an item's download list, applies it to the item's
 * CloudResourceDownloader and starts the download. Callbacks land in a Recorder whose fields
 * waitFor polls while idling the Robolectric main looper, so the steps run in a fixed order:
 * detail, download list, applyDownloadList, then startDownload. The tests cover a single download
 * that a fresh downloader later finds, a restart after a cancel, and a restart that must stay
 * tracked when the cancelled task ends late.
 */
package app.market.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.resource.download2.ResourceDownloadManager;
import app.resource.download2.ResourceDownloadTask;
import stubs.content.ContentServer;

/**
 * The sticker library as its panel drives it: a package's detail becomes a group of items, an
 * item's download address comes from the catalog, the item downloads and installs, and a new
 * library page finds the installed copy.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerLibraryTest {

    /**
     * Each test gets a fresh temporary folder that is deleted afterwards, so served content never
     * carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void serve() throws Exception {
        File root = folder.newFolder("content");
        // Two items, smile and wink; the tests expect the loaded group to list smile at index 0
        // and wink at index 1.
        for (String item : new String[]{"smile", "wink"}) {
            File zip = new File(root, "market/2/emoji/faces/" + item + ".zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // Each zip holds one entry under Data/ named after the item, with the item's name
                // as its bytes, so every archive is small but not empty.
                out.putNextEntry(new ZipEntry("Data/" + item + ".mp4"));
                out.write(item.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Serves the prepared folder; the tests expect the catalog to list the package faces
        // written under it.
        ContentServer.shared().serve(root);
    }

    @Test
    public void anItemOfAPackageDownloadsOnceAndIsFoundInstalled() {
        Recorder detail = new Recorder();
        StickerDetailTask.startPackageDetail(detail, "1", new DownloadGroup("faces", "1", null));
        waitFor(() -> detail.detailLoaded);
        assertEquals("faces", detail.bean.getOnlyKey());
        assertEquals(2, detail.group.getSize());
        DownloadItem wink = detail.group.getItem(1);
        assertEquals("wink", wink.getKey());
        CloudResourceDownloader downloader = wink.getDownloader();
        // Before any start, the downloader of an item not yet downloaded holds no task.
        assertFalse(downloader.hasTask());

        Recorder address = new Recorder();
        StickerDetailTask.startDownloadList(address, "1", wink.getSavedPath(), 1);
        waitFor(() -> address.downloadList != null);
        // The fetched address is applied before startDownload; no test here starts a download
        // without it.
        downloader.applyDownloadList(address.downloadList);
        assertTrue(downloader.startDownload());
        endsDownloaded(downloader);
        // The task stays after the download ends, and its item is the variant key wink.
        assertTrue(downloader.hasTask());
        assertEquals("wink", downloader.getTask().getItem());

        // A new downloader built from the same bean and set to the same variant finds the
        // installed copy: hasTask is true without a download, and startDownload returns false.
        CloudResourceDownloader again = new CloudResourceDownloader(detail.bean);
        again.setVariant("wink");
        assertTrue(again.hasTask());
        assertFalse(again.startDownload());
    }

    @Test
    public void anItemStartedAgainAfterItsDownloadWasCancelledDownloads() {
        CloudResourceDownloader downloader = firstItemWithItsAddress();
        assertTrue(downloader.startDownload());
        // cancelDownload with the downloader's cacheKey returns true for the running download; the
        // next startDownload must begin a new download rather than report the cancelled one.
        assertTrue(downloader.manager.cancelDownload(downloader.cacheKey));
        assertTrue(downloader.startDownload());
        endsDownloaded(downloader);
        assertEquals("smile", downloader.getTask().getItem());
    }

    @Test
    public void aDownloadStartedAgainAfterACancelStaysTrackedWhenTheCancelledOneEnds() throws Exception {
        CloudResourceDownloader downloader = firstItemWithItsAddress();
        assertTrue(downloader.startDownload());
        // The cancelled task is taken from the manager's task map before the cancel, so the loop
        // below can watch it end.
        ResourceDownloadTask cancelled = ((ResourceDownloadManager) downloader.manager).tasks.get(downloader.cacheKey);
        assertTrue(downloader.manager.cancelDownload(downloader.cacheKey));
        // the cancelled task ends on its thread; its end waits for the main thread
        for (int i = 0; i < 500 && (cancelled.getResult(0) == null || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            Thread.sleep(10);
        }
        // Restarts while the cancelled task's end is still waiting on the main looper.
        assertTrue(downloader.startDownload());
        LiveData<?> again = downloader.data;
        // Runs the cancelled task's queued end now.
        shadowOf(Looper.getMainLooper()).idle();
        // The late end must not replace or drop the new download: observeDownload still returns
        // the LiveData captured before it ran.
        assertSame(again, downloader.manager.observeDownload(downloader.cacheKey));
        endsDownloaded(downloader);
    }

    /** Waits until the downloader's download ends, and checks that it ended downloaded. */
    private static void endsDownloaded(CloudResourceDownloader downloader) {
        // Progress of 1 or more means the download ended and a negative value means it failed;
        // waiting for either lets a failure show in the assertion below instead of as a timeout.
        waitFor(() -> downloader.getProgress().getValue() != null
                && (downloader.getProgress().getValue() >= 1f || downloader.getProgress().getValue() < 0f));
        assertEquals(1f, downloader.getProgress().getValue(), 0f);
    }

    /** The package's first item's downloader, its download address fetched. */
    private static CloudResourceDownloader firstItemWithItsAddress() {
        Recorder detail = new Recorder();
        StickerDetailTask.startPackageDetail(detail, "1", new DownloadGroup("faces", "1", null));
        waitFor(() -> detail.detailLoaded);
        CloudResourceDownloader downloader = detail.group.getItem(0).getDownloader();
        Recorder address = new Recorder();
        StickerDetailTask.startDownloadList(address, "1", detail.group.getItem(0).getSavedPath(), 1);
        waitFor(() -> address.downloadList != null);
        downloader.applyDownloadList(address.downloadList);
        return downloader;
    }

    /**
     * Polls up to 500 times, each round advancing the main looper 10 ms and sleeping 10 ms so
     * background threads can post, about five seconds in all. A final idle runs anything still
     * queued, then the check fails with "timed out" if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing the interruption.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Records what StickerDetailTask reports. onGroupLoaded is ignored because the tests read the
     * group from onDetailLoaded, and detailLoaded is set after bean and group, which is the flag
     * waitFor polls.
     */
    static class Recorder implements StickerDetailTask.TaskCallback {
        boolean detailLoaded;
        MarketCommonBean bean;
        DownloadGroup group;
        MarkCloudDownListBean downloadList;

        @Override
        public void onGroupLoaded(DownloadGroup group) {
        }

        @Override
        public void onDetailLoaded(MarketCommonBean bean, DownloadGroup group) {
            this.bean = bean;
            this.group = group;
            detailLoaded = true;
        }

        @Override
        public void onDownloadListLoaded(String packId, int packPos, MarkCloudDownListBean bean) {
            // A null list leaves downloadList null, so a wait on it times out.
            downloadList = bean;
        }
    }
}
