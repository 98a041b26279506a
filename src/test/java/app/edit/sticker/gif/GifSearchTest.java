/*
 * Runs the GIF search, download and cache against a local content server backed by a temporary
 * folder. Setup writes three files under giphy/gifs. The first test searches, waits for the
 * listener's result, downloads the chosen GIF, then checks that a second download item finds it
 * installed. The second test only turns one parsed search result into a detail bean. waitFor lets
 * background work and main-looper callbacks run between checks.
 */
package app.edit.sticker.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydalin.edit.business.giphy.bean.GifDetailBean;
import com.cydalin.edit.business.giphy.bean.GiphySearchBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.content.ContentServer;

/**
 * The GIF search as the sticker panel drives it: a search lists the service's GIFs, the chosen
 * one downloads and installs, and the next use takes the installed copy.
 */
@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    /**
     * The rule gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void serve() throws Exception {
        File root = folder.newFolder("content");
        File gifs = new File(root, "giphy/gifs");
        gifs.mkdirs();
        // The same bytes serve both GIF files; the assertions below never read their content.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 4, 0, 2, 0, 0, 0, 0, ';'};
        Files.write(new File(gifs, "happy_cat.gif").toPath(), gif);
        // happy_cat has an MP4 beside its GIF, and the search result's download address is
        // expected to point at that MP4.
        Files.write(new File(gifs, "happy_cat.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(gifs, "sad_dog.gif").toPath(), gif);
        // The root is served as it stands, so file paths under it appear in the result addresses,
        // which the endsWith check below relies on.
        ContentServer.shared().serve(root);
    }

    @Test
    public void searchListsTheServicesGifsAndTheChosenOneIsInstalledOnce() {
        Recorder found = new Recorder();
        // Only happy_cat matches "cat", so one result is expected; sad_dog's absence shows that
        // the keyword filters.
        GifDetailJob.enqueueSearch(found, false, 0, "cat");
        waitFor(() -> found.gifs != null);
        assertTrue(found.success);
        assertEquals("cat", found.keyword);
        assertEquals(1, found.gifs.size());
        GifDetailBean cat = found.gifs.get(0);
        assertEquals("happy_cat", cat.getGifId());
        assertTrue(cat.getDownloadUrl().endsWith("/giphy/gifs/happy_cat.mp4"));

        GifDownloadItem item = new GifDownloadItem(cat);
        // Nothing is cached yet, so the item isn't ready and its download starts.
        assertFalse(item.isReady());
        assertTrue(item.startDownload());
        // Completion is detected through getProgress reaching 1f.
        waitFor(() -> item.getProgress().getValue() != null && item.getProgress().getValue() >= 1f);
        String local = GifCacheManager.getInstance().getCachedPath(cat);
        assertNotNull(local);
        // The installed copy keeps the MP4's file name.
        assertEquals("happy_cat.mp4", new File(local).getName());
        assertTrue(new File(local).isFile());

        GifDownloadItem again = new GifDownloadItem(cat);
        // A new item for the same GIF finds the installed copy, so it is ready and startDownload
        // declines to fetch again.
        assertTrue(again.isReady());
        assertFalse(again.startDownload());
    }

    @Test
    public void aResultWhoseAddressesCarryNoCidKeepsThemWhole() {
        // The JSON gives separate width-fixed and height-fixed small images and a looping MP4.
        GiphySearchBean found = new Gson().fromJson("{\"id\":\"cat\",\"is_sticker\":0,\"images\":{"
                + "\"original\":{\"url\":\"https://media.example/cat.gif\",\"width\":\"480\",\"height\":\"270\"},"
                + "\"fixed_width_small\":{\"url\":\"https://media.example/cat_w.gif\"},"
                + "\"fixed_height_small\":{\"url\":\"https://media.example/cat_h.gif\"},"
                + "\"looping\":{\"mp4\":\"https://media.example/cat.mp4\"}}}", GiphySearchBean.class);
        GifDetailBean cat = new GifDetailJob(null, 7).toDetailBean(found, 0, "cat");
        // The small URL comes from the fixed-height entry and the download URL from the looping
        // MP4, both passed through unchanged.
        assertEquals("https://media.example/cat_h.gif", cat.getSmallUrl());
        assertEquals("https://media.example/cat.mp4", cat.getDownloadUrl());
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of 10 ms, so about 5 seconds of both looper time and real time before
        // the timeout assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Advancing the main looper delivers callbacks posted to it, and the sleep gives
            // worker threads real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than losing it.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs anything posted during the final round.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static class Recorder implements GifDetailJob.Listener {
        boolean success;
        String keyword;
        ArrayList<GifDetailBean> gifs;

        @Override
        public void onGifResult(boolean isSuc, String keyword, ArrayList<GifDetailBean> gifDetailBeans) {
            success = isSuc;
            this.keyword = keyword;
            gifs = gifDetailBeans;
        }

        @Override
        public void onSearchGifByIdResult(boolean isSuc, String gifId, GifDetailBean gifBean) {
        }

        @Override
        public void onTrendingWordResult(boolean isSuc, ArrayList<String> words) {
        }
    }
}
