package com.github.lzyzsd.jsbridge;

/** Part of the JsBridge stand-in (see BridgeWebView): answers one named call of the page. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
