/*
 * Downloads a URL to a local file through a Retrofit DownloadApi service and reports the bytes
 * copied to an optional listener. fetchFile and fetchFileStreaming create calls on a lazily made
 * shared instance; downloadToFile executes one synchronously on the calling thread and copies the
 * body to disk in 1 KB chunks. The overrides give this client a 15-second timeout, header-only
 * logging and a base URL.
 */
package app.network.download;

import android.text.TextUtils;

import app.network2.ApiClient;

import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.net.api.ServerUrls;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * File downloader implementation
 *
 */
public class FileDownloader extends ApiClient<DownloadApi> {

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    public static FileDownloader instance;

    /**
     * fetch a single file
     *
     * @param fileUrl file url
     * @return call for the file
     */
    public static Call<ResponseBody> fetchFile(String fileUrl) {
        return getInstance().getService().getFile(fileUrl);
    }

    /**
     * download a single file
     *
     * @param fileUrl  file url
     * @param filePath path of downloaded file
     * @param stream   whether to fetch the file as a stream
     * @param listener progress listener, may be null
     * @return <code>true</code> if the file was written completely
     */
    public static boolean downloadToFile(String fileUrl, File filePath, boolean stream, ProgressListener listener) {
        // Rejects an empty URL, a null target, and a path that exists but is not a regular file,
        // such as a folder.
        if (TextUtils.isEmpty(fileUrl) || filePath == null || (filePath.exists() && !filePath.isFile())) {
            return false;
        }

        Call<ResponseBody> call;
        // With @Streaming the body is read from the network as the loop below consumes it; the
        // other call lets Retrofit buffer the whole body in memory first.
        if (stream) {
            call = fetchFileStreaming(fileUrl);
        } else {
            call = fetchFile(fileUrl);
        }

        Response<ResponseBody> response;
        try {
            // execute blocks until the response arrives; a network error or timeout returns false.
            response = call.execute();
        } catch (Exception ignore) {
            return false;
        }

        if (!response.isSuccessful()) {
            return false;
        }

        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return false;
        }

        // contentLength is -1 when the server sends no length, and the listener then receives -1
        // as the total, including in the final call.
        long totalSize = responseBody.contentLength();
        long fileSize = 0;
        if (listener != null) {
            listener.onProgress(fileSize, totalSize);
        }

        InputStream inputStream = responseBody.byteStream();
        FileOutputStream fileOutputStream;
        try {
            // Opening the stream truncates any existing file; if opening fails, the response is
            // closed before returning.
            fileOutputStream = new FileOutputStream(filePath);
        } catch (Exception e) {
            try {
                inputStream.close();
            } catch (Exception ignore) {
            }
            responseBody.close();
            return false;
        }
        try {
            byte[] buff = new byte[1024];
            int read = 0;

            while ((read = inputStream.read(buff)) != -1) {
                fileOutputStream.write(buff, 0, read);
                fileSize += read;

                if (listener != null) {
                    listener.onProgress(fileSize, totalSize);
                }
            }

            if (listener != null) {
                listener.onProgress(totalSize, totalSize);
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                fileOutputStream.close();
            } catch (Exception ignore) {
            }
            try {
                inputStream.close();
            } catch (Exception ignore) {
            }
            responseBody.close();
        }
    }

    public static Call<ResponseBody> fetchFileStreaming(String fileUrl) {
        return getInstance().getService().getStreamingFile(fileUrl);
    }

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public FileDownloader() {
        // ApiClient's constructor calls this class's getTimeout, configureLogging and
        // configureRetrofit before this constructor body runs, so those overrides use only
        // constants.
        super(DownloadApi.class);
    }


    @Override
    public long getTimeout() {
        return 15000;
    }

    @Override
    public void configureLogging(HttpLoggingInterceptor logging) {
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
    }

    @Override
    public void configureRetrofit(Retrofit.Builder builder) {
        super.configureRetrofit(builder);
        // Retrofit needs a base URL even though each call passes a full URL through @Url.
        builder.baseUrl(ServerUrls.resolve("https://media-api.example/"));
    }
}
