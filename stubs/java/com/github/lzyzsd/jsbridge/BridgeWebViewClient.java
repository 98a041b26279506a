package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/** Part of the JsBridge stand-in (see BridgeWebView): the client a BridgeWebView is shown with. */
public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
