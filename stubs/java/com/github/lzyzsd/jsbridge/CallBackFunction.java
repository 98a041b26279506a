package com.github.lzyzsd.jsbridge;

/** Part of the JsBridge stand-in (see BridgeWebView): sends a handler's answer to the page. */
public interface CallBackFunction {
    void onCallBack(String data);
}
