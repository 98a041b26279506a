package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (published on JitPack only, which this build can't
 * reach): the members the app calls. The page calls
 * {@code window.WebViewJavascriptBridge.callHandler(name, data)}; the handler registered under
 * that name gets the data on the main thread, and its callback answers the page through
 * {@code WebViewJavascriptBridge.onResponse(name, data)}.
 */
public class BridgeWebView extends WebView {
    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** What the page reaches as window.WebViewJavascriptBridge. */
    public class Bridge {
        @JavascriptInterface
        public void callHandler(String handlerName, String data) {
            main.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler != null) {
                    handler.handler(data, response -> loadUrl("javascript:" + BRIDGE_NAME
                            + ".onResponse && " + BRIDGE_NAME + ".onResponse(" + quote(handlerName) + "," + quote(response) + ");"));
                }
            });
        }
    }

    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
    }
}
