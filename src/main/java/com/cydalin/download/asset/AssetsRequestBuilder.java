/*
 * Describes one asset request: the HTTP method as an int constant, the URL parts, page numbers
 * starting at START_PAGE 1, and an OkHttp body.
 */
package com.cydalin.download.asset;

import okhttp3.RequestBody;

public interface AssetsRequestBuilder {
    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;
    int START_PAGE = 1;

    String build();
    String getId();
    int getPage();
    String baseUrl();
    int method();
    RequestBody body();

}
