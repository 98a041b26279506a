/*
 * Checks the stock photo search through PixabaySearch against a served folder of two PNG files.
 * The test searches and downloads the first result through ResourceHelper's format manager, as the
 * picker's adapter does. It then attaches a new Recorder and searches again, to see the photo
 * offered from its installed path. The Recorder receives results through the PixabayImageView
 * callbacks. Its fields are volatile, so values the callback writes are seen by the test thread
 * that polls them.
 */
package app.media.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.cydalin.common.bean.MediaResourceInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.resource.download.DownloadRequest;
import app.resource.download.DownloadState;
import app.resource.text.api.TextGroup;
import resource.ResourceHelper;
import stubs.content.ContentServer;

/**
 * The stock photo search as the picker's stock tab drives it: a search lists the service's
 * photos, the chosen one is downloaded and installed as the picker's adapter does, and the next
 * search offers the installed copy instead of the download.
 */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void serve() throws Exception {
        File root = folder.newFolder("content");
        File stock = new File(root, "stock");
        stock.mkdirs();
        // Both files get the same bytes, so only their names tell them apart.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 8, 0, 0, 0, 6};
        Files.write(new File(stock, "sunset_beach.png").toPath(), png);
        Files.write(new File(stock, "city_night.png").toPath(), png);
        ContentServer.shared().serve(root);
    }

    @Test
    public void searchListsPhotosAndTheChosenOneIsOfferedFromItsInstalledCopy() {
        Recorder view = new Recorder();
        PixabaySearch search = new PixabaySearch();
        search.attachView(view);
        // Of the two served photos only sunset_beach matches the query, so the reported total is
        // 1.
        search.requestPixabayResource("sunset", 1, 20);
        waitFor(() -> view.results != null);
        assertEquals(1, view.total);
        MediaResourceInfo photo = view.results.get(0);
        // isNeedDown is true while the photo has no installed copy.
        assertTrue(photo.isNeedDown);
        assertEquals("sunset_beach", photo.name);
        assertEquals("image/png", photo.mimeType);

        // Starts the download keyed by the hash of the photo's path, with a DownloadRequest for
        // the photo and an item built by the stock resource manager from the photo's id, path,
        // cover and name.
        LiveData<? extends DownloadState> download = ResourceHelper.getInstance().getFormatManager().startDownload(
                String.valueOf(photo.path.hashCode()),
                new DownloadRequest(RuntimeEnvironment.getApplication(), photo.path, null, photo.coverPath, photo.name, 2),
                ResourceHelper.getInstance().getPixabalResourceManager().createItem(photo.id, 1, photo.path, photo.coverPath,
                        photo.name, 1, "", "", null, "3", photo.id));
        // Waits for either complete or failed, so a failure shows in the next assertion rather
        // than as a timeout.
        waitFor(() -> download.getValue() != null && (download.getValue().isComplete() || download.getValue().isFailed()));
        assertTrue(download.getValue().isComplete());
        // The installed resource comes back as a TextGroup whose item title is the path of the
        // installed file.
        TextGroup installed = (TextGroup) download.getValue().getResource();
        assertTrue(new File(installed.getItem().getTitle()).isFile());
        assertNotNull(installed.getItem().getOwner());

        Recorder again = new Recorder();
        // A fresh Recorder keeps the second search's results apart from the first's.
        search.attachView(again);
        search.requestPixabayResource("sunset", 1, 20);
        waitFor(() -> again.results != null);
        MediaResourceInfo offered = again.results.get(0);
        // The second search offers the installed copy: no download is needed, and its path is the
        // installed file.
        assertFalse(offered.isNeedDown);
        assertEquals(installed.getItem().getTitle(), offered.path);
    }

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

    static class Recorder implements PixabayImageView {
        volatile ArrayList<MediaResourceInfo> results;
        volatile int total;

        @Override
        public void callPixabayImageResourceSuccess(ArrayList<MediaResourceInfo> datas, int total) {
            this.total = total;
            this.results = datas;
        }

        @Override
        public void callPixabayImageResourceFailure(int pageIndex) {
        }
    }
}
