/*
 * Drives the filter market through MarketFilterJob against a served folder that holds two zipped
 * filters of one package. The single test lists the catalog, loads the package, fetches one item's
 * download list, builds a MarketDownloadItem from those results and downloads it, then lists again
 * to see the installed copy. Each job reports to a Recorder, and waitFor idles the main looper
 * until the field that job fills is set, so each step takes its input from the one before.
 */
package app.market.filter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.content.ContentServer;

/**
 * The filter market as the filter panel drives it: the catalog's filters, a package's items and
 * an item's address, then the download that installs the filter; the next listing holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterMarketTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void serve() throws Exception {
        File root = folder.newFolder("content");
        // Two items, soft and hard; the package loaded below lists soft at index 1.
        for (String item : new String[]{"soft", "hard"}) {
            File zip = new File(root, "market/1/color/warm/" + item + ".zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // Each zip's single entry is Data/ plus the item name and .cube; the install check
                // below looks for soft.cube.
                out.putNextEntry(new ZipEntry("Data/" + item + ".cube"));
                out.write(item.getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentServer.shared().serve(root);
    }

    @Test
    public void aFilterDownloadsInstallsAndIsListedAsInstalled() {
        Recorder first = new Recorder();
        // One call fills both lists: onListLoaded comes once with type 1 and once with another
        // type, and Recorder sorts them into local and cloud.
        MarketFilterJob.enqueueFilterList(first);
        waitFor(() -> first.local != null && first.cloud != null);
        assertTrue(first.local.isEmpty());
        MarketItemHolder holder = first.cloud.get(0);
        // The catalog entry carries no download info while nothing is installed.
        assertNull(holder.getDownloadInfo());
        MarketCommonBean bean = holder.getMarketBean();
        assertEquals("warm", bean.getOnlyKey());

        Recorder detail = new Recorder();
        MarketFilterJob.enqueueResPackage(bean.getPackageId(), detail);
        waitFor(() -> detail.pkg != null);
        MarkCloudPackageBean.MarkCloudPackageItemBean soft = detail.pkg.items.get(1);
        assertEquals("soft", soft.itemOnlyKey);

        Recorder address = new Recorder();
        MarketFilterJob.enqueueDownloadList(bean.getPackageId(), String.valueOf(soft.itemId), address);
        waitFor(() -> address.down != null);

        // Title and URL come from the bean's preview at index 1, the same index as the package
        // item soft.
        MarketDownloadItem item = new MarketDownloadItem(bean.getOnlyKey(), null, null, bean.getId(),
                bean.getPreviews().get(1).getTitle(), bean.getName(), null, bean.getPreviews().get(1).getUrl());
        // Every field is set before startDownload, from the three results fetched above: the
        // package item's id, its attributes version and key, the two beans, and the first download
        // URL from the address list.
        item.setZipUrl(String.valueOf(soft.itemId));
        item.setLanguage(soft.attributes.version);
        item.setMarketBean(bean);
        item.setPackageBean(detail.pkg);
        item.setDownloadPath(soft.itemOnlyKey);
        item.setFilterId(address.down.items.get(0).download_url);
        assertTrue(item.startDownload());
        // Waits for progress to reach 1 or fall below 0, then requires 1 so a failure is reported
        // by the assertion.
        waitFor(() -> item.getProgress().getValue() != null
                && (item.getProgress().getValue() >= 1f || item.getProgress().getValue() < 0f));
        assertEquals(1f, item.getProgress().getValue(), 0f);
        assertTrue(item.isSelected());
        // The install folder holds soft.cube directly, without the Data/ prefix the zip entry had.
        assertTrue(new File(item.getSelectedKey(), "soft.cube").isFile());
        // Once the filter is installed, a second start returns false.
        assertFalse(item.startDownload());

        Recorder second = new Recorder();
        MarketFilterJob.enqueueFilterList(second);
        waitFor(() -> second.local != null && second.cloud != null);
        // The second listing holds one installed filter, and the catalog entry now carries
        // download info.
        assertEquals(1, second.local.size());
        assertNotNull(second.cloud.get(0).getDownloadInfo());
    }

    /**
     * The same polling as in the other market tests: up to 500 rounds of 10 ms looper time plus a
     * 10 ms sleep, then a final idle and the timeout check.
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
     * filterType 1 fills local and any other value fills cloud; a list whose callback never comes
     * stays null, so the wait times out.
     */
    static class Recorder implements MarketFilterJob.JobCallback {
        List<MarketItemHolder> local;
        List<MarketItemHolder> cloud;
        MarkCloudPackageBean pkg;
        MarkCloudDownListBean down;

        @Override
        public void onListLoaded(int filterType, boolean success, List<MarketItemHolder> items) {
            if (filterType == 1) {
                local = items;
            } else {
                cloud = items;
            }
        }

        @Override
        public void onDownloadListLoaded(boolean success, MarkCloudDownListBean downloadBean) {
            // Only the bean is kept; waitFor looks for it to be non-null.
            down = downloadBean;
        }

        @Override
        public void onPackageLoaded(boolean success, MarkCloudPackageBean packageBean) {
            pkg = packageBean;
        }
    }
}
