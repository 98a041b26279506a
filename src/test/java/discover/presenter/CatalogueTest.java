/*
 * Checks the discover tab of HomeActivity against a content server that serves a temporary folder.
 * Most tests write a banner file and build the screen with storage already granted, then run the
 * main looper through waitFor until the banner list, the load flag or a cover's loading state
 * settles. Two tests check instead that a bare LoadingAnimationImageView's shimmer stops, once
 * when loading ends before any frame and once when the screen is destroyed mid-load.
 */
package discover.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cydalin.home.HomeActivity;
import com.cydalin.home.R;
import com.cydalin.home.discover.view.LoadingAnimationImageView;
import com.cydalin.home.discover.banner.bean.ViewItemBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.storage.AppConstants;
import stubs.content.ContentServer;

/** The discover tab shows the banners the content stand-in server holds. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Each test gets a new folder that is deleted after it, so one test's banner file never
     * reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // The server's content is a template package under 9/Videap_homepage plus an empty banners
        // folder that each test fills.
        File root = folder.newFolder("content");
        pack(new File(root, "9/Videap_homepage/beach.zip"), "cfg.json", "{}", "thumbnail.jpg", "jpg");
        new File(root, "banners").mkdirs();
        server = ContentServer.shared().serve(root);
    }

    @Test
    public void discoverTabShowsTheServersBanners() throws Exception {
        // The image is the thumbnail address of the beach package written in startServer, which
        // the server holds.
        String image = server.url() + "/thumb/9/Videap_homepage/beach.zip";
        Files.write(new File(server.root, "banners/1.json").toPath(), ("{\"id\":7,\"title\":\"Summer\",\"banner_config\":{\"img_url\":\""
                + image + "\",\"jump_url\":\"https://deeplink.example/template?template_id=2\"}}").getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner list fills only after the server answers, so the looper runs until the list
        // holds an entry.
        waitFor(() -> !home.discoverFragment.mBannerItemBeans.isEmpty());

        ViewItemBean banner = home.discoverFragment.mBannerItemBeans.get(0);
        assertEquals(image, banner.getImageUrl());
        // The template id comes from the template_id=2 parameter of the banner's jump address,
        // read back as the text 2.
        assertEquals("2", banner.getTemplateId());
    }

    @Test
    public void aBannerImageThatFailsToLoadStopsItsLoadingAnimation() throws Exception {
        // the server holds no such package, so the image address answers with an error
        String image = server.url() + "/thumb/9/Videap_homepage/gone.zip";
        Files.write(new File(server.root, "banners/1.json").toPath(), ("{\"id\":7,\"title\":\"Summer\",\"banner_config\":{\"img_url\":\""
                + image + "\",\"jump_url\":\"https://deeplink.example/template?template_id=2\"}}").getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        // visible attaches the window, so the banner pager lays out its pages and a cover view can
        // exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // The test waits first for a page with a cover, then for that cover's loading to end once
        // the image request has failed.
        waitFor(() -> cover(home) != null);
        waitFor(() -> !cover(home).isLoading());
    }

    @Test
    public void aCoverWhoseLoadingEndsBeforeItsShimmerStartsStaysStill() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        LoadingAnimationImageView cover = new LoadingAnimationImageView(home);
        ((android.view.ViewGroup) home.findViewById(android.R.id.content)).addView(cover);
        // loading starts and ends within one pass of the main thread, as when a placeholder card
        // is bound again with its loaded template
        cover.setLoading(true);
        cover.setLoading(false);
        shadowOf(Looper.getMainLooper()).idle();
        // No animator is left once the posted work has run, so the cover stays still.
        assertNull(cover.loopAnimator);
    }

    @Test
    public void aCoverClosedWhileLoadingStopsItsShimmer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        LoadingAnimationImageView cover = new LoadingAnimationImageView(screen.get());
        ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).addView(cover);
        // frames come only as the clock moves, so the endless shimmer is not played out at once
        ShadowChoreographer.setPaused(true);
        cover.setLoading(true);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // the screen closes while the cover still loads
        screen.pause().stop().destroy();
        // This is the band's offset once the screen is gone; another 100 ms of clock must leave it
        // unchanged, which shows the animation no longer runs.
        int band = cover.translateX;
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(band, cover.translateX);
    }

    private static LoadingAnimationImageView cover(HomeActivity home) {
        // The pager has children only for pages it has laid out, so cover returns null until the
        // banners show; the first page holding iv_temp_cover wins.
        ViewPager pager = home.discoverFragment.mHBanner.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            LoadingAnimationImageView cover = pager.getChildAt(i).findViewById(R.id.iv_temp_cover);
            if (cover != null) {
                return cover;
            }
        }
        return null;
    }

    @Test
    public void aBannerAnswerThatDoesNotParseEndsTheBannerLoad() throws Exception {
        // banner_config holds text where the app reads an object
        Files.write(new File(server.root, "banners/1.json").toPath(),
                "{\"id\":7,\"title\":\"Summer\",\"banner_config\":\"summer.jpg\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the load ends as failed, so a pull to refresh is taken again
        waitFor(() -> !home.discoverFragment.isLoadBanner);
        assertTrue(home.discoverFragment.mBannerItemBeans.isEmpty());
    }

    /**
     * Arguments come in name and text pairs, so ("cfg.json", "{}", "thumbnail.jpg", "jpg") writes
     * two entries, each text in UTF-8. An odd count throws ArrayIndexOutOfBoundsException on the
     * last name's missing text.
     */
    private static void pack(File zip, String... nameAndText) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry(nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // This runs up to 400 rounds of 10 ms of looper time plus 10 ms of sleep, about 4 s of
        // each.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag stays set, so each later sleep throws at once and the
                // remaining rounds run without pausing.
                Thread.currentThread().interrupt();
            }
        }
        // This runs whatever the last round left queued before the final check, which fails the
        // test with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
