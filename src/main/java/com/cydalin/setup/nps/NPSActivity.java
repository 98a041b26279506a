/*
 * Hosts a survey web page inside a bridged WebView and answers the page's requests to the app.
 * onCreate builds the view, applies settings, registers the two bridge handlers and only then
 * loads the survey URL. Requests arrive as JSON on "WSClientFunction", go through dispatchAction
 * to one handle method, and the JSON reply goes back by evaluating WSAppInvoke(...) in the page.
 * The pageFinished and errorReceived flags are written by the WebView client callbacks and read on
 * Back. Back asks the page whether it may close, and the page answers on "requestClose".
 */
package com.cydalin.setup.nps;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.setup.R;
import com.cydalin.setup.nps.bean.JsRequest;
import com.cydalin.setup.nps.bean.JsRespone;
import com.cydalin.setup.nps.bean.NpsUrl;
import com.cydalin.setup.nps.bean.OperateInfo;
import com.cydalin.setup.nps.bean.RateTrackSubmitbean;
import com.cydalin.setup.nps.bean.VersionInfo;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.log.LogManager;
import app.common.AppVersions;
import app.common.ScreenUtils;
import app.nps.bridge.JsRequestHandler;
import app.nps.bridge.NpsLinks;
import purchase.google.VipManager;

/**
 * Activity that shows the survey page; only the Back key and the page's own requests close it.
 */
public class NPSActivity extends AppCompatActivity {
    /**
     * 日志标勾
     */
    public static final String LOG_TAG = NPSActivity.class.getSimpleName();

    /**
     * Created in initWebView, so any method that touches it must run after that call.
     */
    public BridgeWebView webView;
    public View loadingView;
    /**
     * Set in onPageFinished; handleBackPress uses it to decide whether the page can be asked about
     * closing.
     */
    public boolean pageFinished;
    /**
     * Set on any load error; once true, Back finishes the activity without asking the page.
     */
    public boolean errorReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide both loadingView and bridgeWebView, because both are looked up
        // by id below.
        setContentView(R.layout.module_setup_activity_rate);

        ScreenUtils.makeStatusBarTransparent(this);

        loadingView = findViewById(R.id.loadingView);

        // initWebView must run first, because initWebSettings and registerJsHandlers both use the
        // webView field it assigns.
        initWebView();

        initWebSettings();

        registerJsHandlers();

        // The link is lowercased before loading, so a mixed-case URL from NpsLinks is requested in
        // lower case.
        String url = NpsLinks.getNpsUrl().toLowerCase();
        LogManager.debug(LOG_TAG,"loadUrl = " + url);
        webView.loadUrl(url);
        // Each loadUrl in this class is paired with a call that passes the same URL string to the
        // analytics helper.
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);

        ScreenUtils.resetNavigationBar(getWindow());
    }

    /**
     * 注册js处理函数
     */
    public final void registerJsHandlers() {
        // Main entry for page requests: empty data is ignored, and only mode "h5_to_app" is
        // dispatched. Any exception thrown while parsing or handling, including inside
        // dispatchAction, is caught and logged, and then no reply is sent. Replies go back through
        // invokeJs rather than through the bridge callback.
        webView.registerHandler("WSClientFunction", (data, function) -> {
            LogManager.debug(LOG_TAG,"JsRequest ----> " + data);
            try {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                JsRequest jsRequest = JsonUtils.fromJson(data, new JsRequestHandler(this).getType());
                String action = jsRequest.getAction();
                String mode = jsRequest.getMode();
                if ("h5_to_app".equals(mode)) {
                    dispatchAction(action, data);
                }
            } catch (Exception e) {
                LogManager.error(LOG_TAG,"Exception: " + e.toString());
            }
        });

        // Receives the answer from the script injected by handleBackPress. Boolean.parseBoolean
        // gives true only for "true" in any letter case; null or any other text leaves the
        // activity open.
        webView.registerHandler("requestClose", (data, function) -> {
            LogManager.debug(LOG_TAG,"isCountDownOver ----> canClose:" + data);
            boolean canClose = Boolean.parseBoolean(data);
            if (canClose) {
                finish();
            }
        });
    }

    public final void initWebView() {
        // Focus is requested so that the page can take touch and keyboard input straight away.
        webView = findViewById(R.id.bridgeWebView);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
                LogManager.debug(LOG_TAG,"onPageFinished!!!");

                //禁用外部JS调用
                webView.loadUrl("javascript: window.external=null");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript: window.external=null");

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                errorReceived = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });
    }

    public final void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge handlers, the injected scripts and WSAppInvoke
        // replies to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);

        //支持缩放
        webSettings.setDisplayZoomControls(false);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
    }

    /**
     * Android-Back键调用页面内部返回逻辑
     */
    public final void handleBackPress() {
        // The page is asked only when it has fully loaded without error. The script treats a
        // missing evaluationDisableBtn, or one with no style, as closable; otherwise it allows
        // closing only when the button has display "none". It then calls the "requestClose"
        // handler with "true" or "false".
        if (pageFinished && !errorReceived) {
            webView.loadUrl("javascript: var canClose;" +
                    "var countDownBtn = window.document.getElementById(\"evaluationDisableBtn\");" +
                    "if(!countDownBtn || !countDownBtn.style){" +
                    "canClose = true;" +
                    "} else {" +
                    "canClose = countDownBtn.style.display == \"none\";" +
                    "}" +
                    "window.WebViewJavascriptBridge.callHandler(" +
                    "'requestClose', canClose.toString());");
            SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript: var canClose;" +
                "var countDownBtn = window.document.getElementById(\"evaluationDisableBtn\");" +
                "if(!countDownBtn || !countDownBtn.style){" +
                "canClose = true;" +
                "} else {" +
                "canClose = countDownBtn.style.display == \"none\";" +
                "}" +
                "window.WebViewJavascriptBridge.callHandler(" +
                "'requestClose', canClose.toString());");
        } else {
            // Without a loaded page there is nothing to ask, so Back closes at once.
            finish();
        }
    }

    /**
     * 初始化响应内容
     * @param action
     * @param session_id
     * @param status
     * @param result
     * @return
     */
    public final String buildResponse(String action, String session_id, int status, Object result) {
        // The reply echoes the request's action and session_id so the page can match it to its
        // call. The message text is looked up from the status code, for example 200 for handled,
        // 403 for missing log fields and 404 for an unknown action.
        JsRespone jsRespone = new JsRespone(action, session_id, status, NpsLinks.getResponseMessage(status), result);
        return JsonUtils.toJson(jsRespone);
    }

    /**
     * h5页面通知app动作
     * @param action
     * @param data
     */
    public final void dispatchAction(String action, String data) {
        String response = null;
        // A null action would make this string switch throw; the surrounding catch in
        // registerJsHandlers logs it.
        switch (action) {
            // This action gets no reply: response stays null, and the emptiness check below skips
            // invokeJs.
            case "WS_APP_RESIZE_WINDOW":
                break;
            case "WS_APP_OPEN_BROWSER":
                response = handleOpenBrowser(data);
                break;
            case "WS_APP_GOTO_SUPPORT":
                response = handleGotoSupport(data);
                break;
            case "WS_APP_COLLECT_LOG":
                response = handleCollectLog(data);
                break;
            case "WS_APP_GET_VERSION":
                response = handleGetVersion(data);
                break;
            case "WS_APP_SUBMIT":
                response = handleSubmit(data);
                break;
            case "WS_APP_CLOSE_WINDOW":
                // The reply is built before close() is called. finish() only schedules the
                // activity to end, so invokeJs still sends the reply.
                JsRequest<Object> jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<Object>>(){}.getType());
                response = buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
                close();
                break;
            default:
                // An unknown action still receives a reply, with status 404, so the page is not
                // left waiting.
                jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<Object>>(){}.getType());
                response = buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 404, new Object());
                break;
        }
        if (!TextUtils.isEmpty(response)) {
            LogManager.debug(LOG_TAG,"response = " + response);
            invokeJs(response);
        }
    }

    /**
     * 关闭
     */
    public final void close() {
        // Same effect as Back after the page allowed closing: the activity finishes without asking
        // the page.
        finish();
    }

    /**
     * 处理日志收集
     * @param data
     * @return
     */
    public final String handleCollectLog(String data) {
        LogManager.debug(LOG_TAG,"handleCollectLog!");
        JsRequest<OperateInfo> jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<OperateInfo>>(){}.getType());
        OperateInfo operateInfo = jsRequest.getParams();
        // Both act and label must be non-empty; otherwise the page gets status 403 and nothing is
        // posted.
        if (operateInfo != null && !TextUtils.isEmpty(operateInfo.getAct())
                && !TextUtils.isEmpty(operateInfo.getLabel())) {
            String act = operateInfo.getAct();
            String category = operateInfo.getCategory();
            boolean vip = VipManager.getInstance().refreshVip();
            // VIP users are reported as user type 1 and all others as 0.
            int userType = vip ? 1 : 0;
            // Survey fields are parsed from the label JSON; see RateTrackSubmitbean.valueOf for
            // the keys it reads.
            RateTrackSubmitbean rateTrackSubmitbean = RateTrackSubmitbean.valueOf(jsRequest);
            rateTrackSubmitbean.setUserType(userType);

            String infoStr = new Gson().toJson(rateTrackSubmitbean);
            LogManager.debug(LOG_TAG, "埋点上报info: " + infoStr);

            //提交或取消调查时发送事件
            if ("ResearchSubmit".equals(act) || "ResearchCancel".equals(act)) {
                LiveEventBus.get("submit_nps_satisfaction_survey").post(null);
            }
            return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
        } else {
            return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 403, new Object());
        }
    }

    /**
     * 获取当前版本号
     * @param data
     * @return
     */
    public final String handleGetVersion(String data) {
        LogManager.debug(LOG_TAG,"GetVersionInfo!");
        // The version name comes from the application context and is returned with platform
        // "android" as the reply's result.
        String appVersion = AppVersions.getVersionName(AppDelegate.getInstance().getAppContext());
        VersionInfo versionInfo = new VersionInfo("android", appVersion);
        JsRequest<Object> jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<Object>>(){}.getType());
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, versionInfo);
    }

    /**
     * 跳转意见反馈
     * @param data
     * @return
     */
    public final String handleGotoSupport(String data) {
        // Opens the encoded survey link from NpsLinks in an external browser; the request's own
        // params are not read.
        String supportUrl = NpsLinks.getEncodedNpsUrl();
        LogManager.debug(LOG_TAG,"supportUrl = " + supportUrl);
        AppVersions.openBrowser(AppDelegate.getInstance().getAppContext(),supportUrl);
        JsRequest<Object> jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<Object>>(){}.getType());
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * 跳转浏览器
     * @param data
     * @return
     */
    public final String handleOpenBrowser(String data) {
        LogManager.debug(LOG_TAG,"handleOpenBrowser!");
        // The target URL is taken from params.url. An empty URL opens nothing, but the reply is
        // still status 200.
        JsRequest<NpsUrl> jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<NpsUrl>>(){}.getType());
        NpsUrl src = jsRequest.getParams();
        String url = src.getUrl();
        LogManager.debug(LOG_TAG,"OpenBrowser url=" + url);
        if (!TextUtils.isEmpty(url)) {
            AppVersions.openBrowser(this, url);
        }
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * 处理网页提交
     * @param data
     * @return
     */
    public final String handleSubmit(String data) {
        LogManager.debug(LOG_TAG,"handleSubmit!");
        // Only acknowledges the submission with status 200 and an empty result.
        JsRequest<Object> jsRequest = JsonUtils.fromJson(data, new TypeToken<JsRequest<Object>>(){}.getType());
        return buildResponse(jsRequest.getAction(), jsRequest.getSession_id(), 200, new Object());
    }

    /**
     * 通知h5页面
     * @param html
     */
    public final void invokeJs(String html) {
        // The JSON reply is placed directly as the argument of WSAppInvoke, because a JSON object
        // is a valid JavaScript expression. For example {"status":200,...} becomes "javascript:
        // WSAppInvoke({"status":200,...});".
        String javascript = "javascript: " + "WSAppInvoke(" + html + ");";
        webView.loadUrl(javascript);
        SensorsDataAutoTrackHelper.loadUrl2(webView, javascript);
    }

    /**
     * 返回按钮
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the default Back handling never runs and handleBackPress
        // alone decides whether the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
