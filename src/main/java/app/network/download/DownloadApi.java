package app.network.download;

import j.e0;

import n.w.e_2;
import n.w.t;
import n.w.u;

public interface DownloadApi {

    /**
     * fetch a single file from specified http url
     *
     * @param fileUrl file's http url
     * @return call for the file
     */
    @e_2
    n.b_2<e0> getFile(@u String fileUrl);

    @e_2
    @t
    n.b_2<e0> getStreamingFile(@u String fileUrl);
}
