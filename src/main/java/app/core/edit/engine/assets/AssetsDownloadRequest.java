/*
 * Acts as both the request builder for the store's download-address call and the download adapter
 * that runs it. download() starts a worker thread that asks for the address, then queues the
 * archive with the download manager. A Relay listener then posts progress, errors and cancels to
 * the main looper, and on completion unpacks the archive and hands it to the asset loader to
 * install. The folders that setPath stores are read during download and unpacking, so setPath has
 * to be called first.
 */
package app.core.edit.engine.assets;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsDownloadUrlResponse;
import com.veltatix.sdk.utils.asset.AssetsHttpRequest;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.asset.AssetsRequestBuilder;
import com.veltatix.sdk.utils.asset.DownloadAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.common.ZipUtils;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadTask;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Downloads one package of the older asset store: asks the store for the package's address,
 * fetches the archive into the download folder, unpacks it into the type's folder, installs it
 * into the video SDK and reports the installed item to the listener (on the main thread).
 */
public class AssetsDownloadRequest implements DownloadAdapter<AssetsHttpRequest>, AssetsRequestBuilder {
    private final int type;
    private final String id;
    private final String categoryName;
    private final DownloadListener<AssetsItem> listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Both are set by setPath: downloadDir receives the archive, and assetDir is where it is
     * unpacked and installed from.
     */
    private String downloadDir;
    private String assetDir;

    public AssetsDownloadRequest(int type, String id, String categoryName, DownloadListener<AssetsItem> listener) {
        this.type = type;
        this.id = id;
        this.categoryName = categoryName;
        this.listener = listener;
    }

    @Override
    public void setPath(String downloadPath, String destPath) {
        downloadDir = downloadPath;
        assetDir = destPath;
    }

    @Override
    public void download(AssetsHttpRequest http) {
        new Thread(() -> {
            // The address request runs on this worker thread, which keeps the network call off the
            // caller's thread.
            List<AssetsDownloadUrlResponse.AssetsDownloadUrlItem> items = http.getDownloadUrl(this);
            // Only the first item of the answer is used; a null or empty answer leads to the error
            // below.
            AssetsDownloadUrlResponse.AssetsDownloadUrlItem item = items == null || items.isEmpty() ? null : items.get(0);
            String url = item == null ? null : item.download_url;
            if (TextUtils.isEmpty(url)) {
                // The task is null here because nothing has been queued yet.
                main.post(() -> listener.onDownloadError(null, new IOException("no download address for " + id)));
                return;
            }
            DownloadTask task = new DownloadTask.Builder()
                    .setUrl(url)
                    .setFileName(item.item_slug + ".zip")
                    .setDirectory(downloadDir)
                    .setTag(url)
                    .setListener(new Relay(item.item_slug))
                    .build();
            DownloadManager.getInstance().enqueue(task);
        }, "assets-download-" + id).start();
    }

    /** Hands the download's progress on, and installs the archive when it is complete. */
    private class Relay implements DownloadListener<String> {
        /** The package's slug: the video SDK installs it under this, not under the lists' id it was asked by. */
        private final String slug;

        Relay(String slug) {
            this.slug = slug;
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            main.post(() -> listener.onDownloadStart(task));
        }

        @Override
        public void onDownloadComplete(DownloadTask task, String path) {
            // Unlike the other callbacks, unpacking runs directly in this callback rather than
            // being posted. The install result reaches the listener from the loader's callback,
            // with no post from this class.
            File target = new File(assetDir);
            target.mkdirs();
            // A failed unpack is reported as an error, and nothing is installed.
            if (!ZipUtils.unzipFile(new File(path), target, 0)) {
                main.post(() -> listener.onDownloadError(task, new IOException("can't unpack " + path)));
                return;
            }
            AssetsLoadManager.getInstance().install(type, assetDir, slug, item -> {
                // The category name is set on the installed item before the listener sees it.
                item.setCategoryName(categoryName);
                listener.onDownloadComplete(task, item);
            });
        }

        @Override
        public void onDownloading(DownloadTask task, int value) {
            main.post(() -> listener.onDownloading(task, value));
        }

        @Override
        public void onDownloadError(DownloadTask task, Throwable exception) {
            main.post(() -> listener.onDownloadError(task, exception));
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            main.post(() -> listener.onDownloadCanceled(task));
        }

        @Override
        public void onDownloadPending(DownloadTask task) {
            main.post(() -> listener.onDownloadPending(task));
        }
    }

    // ---- the "where is this package" request ----

    @Override
    public int method() {
        return POST;
    }

    @Override
    public String baseUrl() {
        // The address is the store's base URL with the download path appended directly, so
        // storeUrl() has to end with a slash for the path to join.
        return AssetsQuery.storeUrl() + "api/v1/resource/download";
    }

    @Override
    public RequestBody body() {
        // The body is a JSON object with two fields: type as a number and id as a string.
        JSONObject o = new JSONObject();
        try {
            o.put("type", type);
            o.put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return RequestBody.create(MediaType.parse("application/json"), o.toString());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getPage() {
        // This is the builder's start page; the download request has no paging.
        return START_PAGE;
    }

    @Override
    public String build() {
        // Only the base URL is returned, because the id and type travel in the POST body.
        return baseUrl();
    }
}
