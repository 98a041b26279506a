package app.network.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    /**
     * fetch a single file from specified http url
     *
     * @param fileUrl file's http url
     * @return call for the file
     */
    @GET
    Call<ResponseBody> getFile(@Url String fileUrl);

    @GET
    @Streaming
    Call<ResponseBody> getStreamingFile(@Url String fileUrl);
}
