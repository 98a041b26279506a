/*
 * Supplies a request's base URL, POST body and full GET URL, plus the ID and page reported back to
 * callbacks.
 */
package com.veltatix.sdk.utils.asset;

import okhttp3.RequestBody;

/**
 * 请求构建者
 * Request builder
 */
public interface AssetsRequestBuilder {
    int START_PAGE = 1;

    int GET = 0;
    int POST = 1;
    int PUT = 2;
    int DELETE = 3;

    int method();

    String baseUrl();

    RequestBody body();

    String getId();

    int getPage();

    String build();
}
