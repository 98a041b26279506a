package discover.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.home.discover.bean.TemplateAssetsItemBean;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.request.AssetDownloadHandler;
import discover.view.DiscoverView;
import stubs.content.ContentServer;

/** The discover tab's lists and a template's download come from the content stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        File root = folder.newFolder("content");
        pack(new File(root, "9/Videap_homepage/beach.zip"), "cfg.json", "{}", "thumbnail.jpg", "jpg");
        pack(new File(root, "9/Videap_homepage/city.zip"), "cfg.json", "{}", "Data/clip.mp4", "mp4");
        File banners = new File(root, "banners");
        banners.mkdirs();
        Files.write(new File(banners, "1.json").toPath(), "{\"id\":7,\"title\":\"Summer\"}".getBytes(StandardCharsets.UTF_8));
        server = ContentServer.shared().serve(root);
    }

    @Test
    public void discoverListsTheServersTemplatesAndBanners() {
        Recorder view = new Recorder();
        DiscoverPresenterImpl presenter = new DiscoverPresenterImpl(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        presenter.loadBanners(RuntimeEnvironment.getApplication(), false);
        presenter.loadTemplates(RuntimeEnvironment.getApplication(), false);
        waitFor(() -> view.banners != null && view.templates != null);

        assertEquals(1, view.banners.size());
        assertEquals("Summer", view.banners.get(0).getTitle());
        List<String> slugs = new ArrayList<>();
        for (TemplateAssetsItemBean bean : view.templates) {
            slugs.add(bean.name);
        }
        assertEquals(java.util.Arrays.asList("beach", "city"), slugs);
    }

    @Test
    public void templateDownloadsInstallsAndARefusedOneReportsAnError() {
        Download first = new Download();
        AssetsLoadManager.getInstance().download(9, new AssetDownloadHandler(9, "city", null, "city", first));
        waitFor(() -> first.item != null || first.error != null);
        assertNull(first.error);
        assertTrue(new File(first.item.getLocalPath(), "Data/clip.mp4").isFile());
        assertEquals(100, first.progress);
        assertNotNull(AssetsLoadManager.getInstance().findAsset(9, first.item.getId()));

        Download refused = new Download();
        AssetsLoadManager.getInstance().download(9, new AssetDownloadHandler(9, "forest", null, "forest", refused));
        waitFor(() -> refused.item != null || refused.error != null);
        assertNull(refused.item);
        assertTrue(refused.error.getMessage().contains("forest"));
    }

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
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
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

    static class Recorder implements DiscoverView {
        List<PromotionConfig> banners;
        List<TemplateAssetsItemBean> templates;

        @Override
        public void onLoadBannerDataSuccess(List<PromotionConfig> promotionConfigs) {
            banners = promotionConfigs;
        }

        @Override
        public void onLoadBannerDataFail(String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onLoadTemplateDataSuccess(List<TemplateAssetsItemBean> templateDatas) {
            templates = new ArrayList<>(templateDatas);
        }

        @Override
        public void onLoadTemplateDataFail(String message) {
            throw new AssertionError(message);
        }
    }

    static class Download implements DownloadListener<AssetsItem> {
        AssetsItem item;
        Throwable error;
        int progress;

        @Override
        public void onDownloadStart(DownloadTask task) {
        }

        @Override
        public void onDownloadComplete(DownloadTask task, AssetsItem result) {
            item = result;
        }

        @Override
        public void onDownloading(DownloadTask task, int value) {
            progress = value;
        }

        @Override
        public void onDownloadError(DownloadTask task, Throwable exception) {
            error = exception;
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
        }

        @Override
        public void onDownloadPending(DownloadTask task) {
        }
    }
}
