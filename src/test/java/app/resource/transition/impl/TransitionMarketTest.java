/*
 * Drives the transition library through TransitionLibraryJob against a served folder holding one
 * package with two zipped transitions, left and right. The first test walks the library listing,
 * the package, an item's download list, the download and install, and a database check of the
 * saved group row. It ends with a second listing that finds the installed copy. The second test
 * checks that an item id the catalog does not hold yields an unsuccessful, empty download list,
 * and that a download of a missing file ends with negative progress. Results arrive in Recorder,
 * whose fields and flags waitFor polls while idling the main looper.
 */
package app.resource.transition.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.database.AppDatabase;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.resource.dao.ResourceGroupConfig;
import stubs.content.ContentServer;

/**
 * The transition library as the transition panel drives it: the catalog's list, a package's
 * items, an item's download address, then the download that installs it; the next listing finds
 * the installed copy. Every catalog call is signed (the stand-in refuses unsigned ones).
 */
@RunWith(RobolectricTestRunner.class)
public class TransitionMarketTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so a test can build its own download URL from server.url().
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        File root = folder.newFolder("content");
        // Both zips hold a single Data/transition.xml whose text names the item, so the installed
        // file shows which item arrived.
        pack(new File(root, "market/5/basic/slide/left.zip"), "Data/transition.xml", "<left/>");
        pack(new File(root, "market/5/basic/slide/right.zip"), "Data/transition.xml", "<right/>");
        // serve returns the server; the second test needs it for the URL of a file that was never
        // written.
        server = ContentServer.shared().serve(root);
    }

    @Test
    public void downloadsAnItemInstallsItAndTheNextListingTakesTheInstalledCopy() {
        Recorder first = new Recorder();
        TransitionLibraryJob.queryLibrary(first);
        waitFor(() -> first.remote != null && first.local != null);
        assertTrue(first.local.isEmpty());
        // The catalog lists one entry, slide, with two previews.
        assertEquals(1, first.remote.size());
        MarketItemWrapper wrapper = first.remote.get(0);
        assertEquals("slide", wrapper.getOnlyKey());
        // getInfo is null while nothing is installed; the second listing below finds it set.
        assertNull(wrapper.getInfo());
        MarketCommonBean bean = wrapper.getBean();
        assertEquals(2, bean.getPreviews().size());

        Recorder detail = new Recorder();
        TransitionLibraryJob.queryPackage(bean.getPackageId(), detail);
        waitFor(() -> detail.packageLoaded);
        MarkCloudPackageBean.MarkCloudPackageItemBean packageItem = detail.pkg.items.get(1);
        assertEquals("right", packageItem.itemOnlyKey);

        Recorder address = new Recorder();
        TransitionLibraryJob.queryDownloadList(bean.getPackageId(), String.valueOf(packageItem.itemId), address);
        waitFor(() -> address.downLoaded);
        // The address for item right points at its zip in the served folder.
        assertTrue(address.down.items.get(0).download_url.endsWith("/slide/right.zip"));

        // Title and URL come from preview index 1, the same index as the package item right.
        MarketDownloadItem item = new MarketDownloadItem(bean.getOnlyKey(), null, null, bean.getId(),
                bean.getPreviews().get(1).getTitle(), bean.getName(), null, bean.getPreviews().get(1).getUrl());
        // Each setter takes a value from the results above: the package item's id, its attributes
        // version, the catalog and package beans, the item key and the first download URL.
        item.setItemId(String.valueOf(packageItem.itemId));
        item.setTargetDir(packageItem.attributes.version);
        item.setMarketBean(bean);
        item.setPackageBean(detail.pkg);
        item.setRequestTag(packageItem.itemOnlyKey);
        item.setDownloadKey(address.down.items.get(0).download_url);
        assertTrue(item.startDownload());
        // Progress of 1 or more means done and below 0 means failed; the assertion that follows
        // requires exactly 1.
        waitFor(() -> item.getProgress().getValue() != null
                && (item.getProgress().getValue() >= 1f || item.getProgress().getValue() < 0f));
        assertEquals(1f, item.getProgress().getValue(), 0f);
        assertTrue(item.isDownloaded());
        assertTrue(new File(item.getResourcePath(), "transition.xml").isFile());
        // The DAO query runs on a pool thread through CompletableFuture, and join blocks until the
        // rows come back.
        List<ResourceGroupConfig> rows = java.util.concurrent.CompletableFuture.supplyAsync(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getResourceGroupDao().getByType(5)).join();
        // Exactly one group row of type 5 is saved, named after the package key slide.
        assertEquals(1, rows.size());
        assertEquals("slide", rows.get(0).getName());

        Recorder second = new Recorder();
        TransitionLibraryJob.queryLibrary(second);
        waitFor(() -> second.remote != null && second.local != null);
        assertEquals(1, second.local.size());
        assertEquals("slide", second.local.get(0).getOnlyKey());
        assertNotNull(second.remote.get(0).getInfo());
        // Once the item is installed, a new start returns false.
        assertFalse(item.startDownload());
    }

    @Test
    public void anItemTheCatalogDoesNotHoldIsRefusedAndAFailedDownloadReportsIt() {
        Recorder address = new Recorder();
        // Package 1 with item 99, an id the catalog does not hold.
        TransitionLibraryJob.queryDownloadList("1", "99", address);
        waitFor(() -> address.downLoaded);
        // The callback still arrives, with success false and no list; that is why the wait polls
        // downLoaded rather than down.
        assertFalse(address.downSuccess);
        assertNull(address.down);

        Recorder first = new Recorder();
        TransitionLibraryJob.queryLibrary(first);
        waitFor(() -> first.remote != null);
        // The item refers to gone.zip, which setup never wrote, so the download must fail.
        MarketDownloadItem item = new MarketDownloadItem("slide", null, null, "1", "gone", "slide", null, null);
        item.setItemId("3");
        item.setMarketBean(first.remote.get(0).getBean());
        item.setRequestTag("gone");
        item.setDownloadKey(server.url() + "/files/market/5/basic/slide/gone.zip");
        // startDownload still returns true: the start is accepted, and the failure comes later as
        // progress below 0.
        assertTrue(item.startDownload());
        // Waits only for the negative value that reports the failure.
        waitFor(() -> item.getProgress().getValue() != null && item.getProgress().getValue() < 0f);
        assertFalse(item.isDownloaded());
    }

    /**
     * Writes one entry with the given name and the text as UTF-8 bytes, creating parent folders
     * first. closeEntry ends the entry before try-with-resources closes the stream.
     */
    private static void pack(File zip, String name, String text) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    /**
     * Up to 500 rounds of 10 ms looper time plus a 10 ms sleep, then a final idle and the timeout
     * check.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * action 1 fills local and any other value fills remote. The two flags let a test wait for a
     * callback whose bean may be null, as in the refused download list.
     */
    static class Recorder implements TransitionLibraryJob.Callback {
        List<MarketItemWrapper> local;
        List<MarketItemWrapper> remote;
        boolean packageLoaded;
        MarkCloudPackageBean pkg;
        boolean downLoaded;
        boolean downSuccess;
        MarkCloudDownListBean down;

        @Override
        public void onListLoaded(int action, boolean success, List<MarketItemWrapper> list) {
            if (action == 1) {
                local = list;
            } else {
                remote = list;
            }
        }

        @Override
        public void onDownListLoaded(boolean success, MarkCloudDownListBean list) {
            downSuccess = success;
            down = list;
            downLoaded = true;
        }

        @Override
        public void onPackageLoaded(boolean success, MarkCloudPackageBean bean) {
            pkg = bean;
            packageLoaded = true;
        }
    }
}
