/*
 * Two stages run on different threads. download looks up the package address on the shared pool,
 * passing this object as the request builder so the catalogue call is a POST of type, slug and
 * optional category. It then queues a zip named after the slug, with a Relay as the queue's
 * listener. Relay unpacks and installs on whichever thread the queue reports completion on, and
 * posts every event to the main looper. setPath must run before download: both the queue directory
 * and the install folder come from it and stay null until then.
 */
package app.download.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydalin.download.asset.AssetsHttpRequest;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.download.asset.AssetsRequestBuilder;
import com.cydalin.download.asset.DownloadAdapter;
import com.veltatix.sdk.utils.asset.AssetsDownloadMediaResponse;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.ZipUtils;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadTask;
import app.file.FileUtils;
import app.net.api.ServerUrls;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Downloads and installs one catalogue package: asks the catalogue for the package's download
 * address and checksum, queues the zip on the download queue (which checks the MD5), unpacks it
 * into the type's folder (or the destination given) and records it with AssetsLoadManager.install.
 * The listener hears each step on the main thread and gets the installed item at the end.
 */
public class AssetDownloadHandler implements DownloadAdapter<AssetsHttpRequest>, AssetsRequestBuilder {

    public static final String DOWNLOAD_URL = "https://content-api.example/api/Videap_v1/resource/download";

    /**
     * Shared by every handler, so the blocking address lookup never runs on the thread that calls
     * download.
     */
    public static final ExecutorService worker = Executors.newCachedThreadPool();

    public final int type;
    public final String slug;
    public final String destPath;
    public final String category;
    public final DownloadListener<AssetsItem> listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String downloadDir;
    public String installDir;

    public AssetDownloadHandler(int type, String slug, String destPath, String category, DownloadListener<AssetsItem> listener) {
        this.type = type;
        this.slug = slug;
        this.destPath = destPath;
        this.category = category;
        this.listener = listener;
    }

    @Override
    public void setPath(String download, String dest) {
        downloadDir = download;
        // A destination given to the constructor wins over the one offered here; only a null or
        // empty destPath falls back to dest.
        installDir = TextUtils.isEmpty(destPath) ? dest : destPath;
    }

    @Override
    public void download(AssetsHttpRequest request) {
        worker.execute(() -> {
            // Blocking network call, made off the caller's thread; this handler supplies its
            // address, method and form body.
            AssetsDownloadMediaResponse.AssetsDownloadMediaData data = request.getDownloadMediaUrl(this);
            if (data == null || TextUtils.isEmpty(data.download_url)) {
                // With no address there is nothing to queue, so the error carries a null task and
                // listeners must cope with that.
                mainHandler.post(() -> listener.onDownloadError(null, new IllegalStateException("no download address for " + slug)));
                return;
            }
            DownloadTask.Builder builder = new DownloadTask.Builder();
            builder.setUrl(data.download_url);
            // The zip is named after the requested slug even when the catalogue reports a
            // different slug for the package.
            builder.setFileName(slug + ".zip");
            builder.setDirectory(downloadDir);
            builder.setMd5(data.md5_file);
            builder.setTag(data.download_url);
            builder.setListener(new Relay(data));
            DownloadManager.getInstance().enqueue(builder.build());
        });
    }

    /**
     * Hands the queue's events to the listener on the main thread, installing the zip first.
     */
    public class Relay implements DownloadListener<String> {
        public final AssetsDownloadMediaResponse.AssetsDownloadMediaData data;

        public Relay(AssetsDownloadMediaResponse.AssetsDownloadMediaData data) {
            this.data = data;
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            mainHandler.post(() -> listener.onDownloadStart(task));
        }

        @Override
        public void onDownloadComplete(DownloadTask task, String zipPath) {
            // asked for by id (discover's templates), the package still installs under its slug
            String name = TextUtils.isEmpty(data.slug) ? slug : data.slug;
            // Example: a request for slug "abc" whose catalogue data says "xyz" unpacks into
            // installDir/xyz, and "xyz" is also the installed item's name.
            File dir = new File(installDir, name);
            File zip = new File(zipPath);
            boolean unzipped = ZipUtils.unzipFile(zip, dir, 0);
            // The zip is removed whether or not it unpacked, so no leftover file stays in the
            // download folder.
            FileUtils.deleteAnyPath(zipPath);
            if (!unzipped) {
                // A failed unpack reports the error with the task and skips install, so no item is
                // recorded.
                mainHandler.post(() -> listener.onDownloadError(task, new IllegalStateException("bad package " + name)));
                return;
            }
            // Installs on the queue's callback thread before posting; the catalogue id is passed
            // as text and the folder name fills both of the last two arguments.
            AssetsItem item = AssetsLoadManager.getInstance().install(type, dir.getAbsolutePath(), String.valueOf(data.id), name, name);
            mainHandler.post(() -> listener.onDownloadComplete(task, item));
        }

        @Override
        public void onDownloading(DownloadTask task, int value) {
            mainHandler.post(() -> listener.onDownloading(task, value));
        }

        @Override
        public void onDownloadError(DownloadTask task, Throwable exception) {
            mainHandler.post(() -> listener.onDownloadError(task, exception));
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            mainHandler.post(() -> listener.onDownloadCanceled(task));
        }

        @Override
        public void onDownloadPending(DownloadTask task) {
            mainHandler.post(() -> listener.onDownloadPending(task));
        }
    }

    @Override
    public String build() {
        return baseUrl();
    }

    @Override
    public String getId() {
        return slug;
    }

    @Override
    public int getPage() {
        return START_PAGE;
    }

    @Override
    public String baseUrl() {
        return ServerUrls.resolve(DOWNLOAD_URL);
    }

    @Override
    public int method() {
        return POST;
    }

    @Override
    public RequestBody body() {
        FormBody.Builder form = new FormBody.Builder();
        form.add("type", String.valueOf(type));
        form.add("slug", slug);
        // A null category is left out, so the form then carries only type and slug.
        if (category != null) {
            form.add("category", category);
        }
        return form.build();
    }
}
