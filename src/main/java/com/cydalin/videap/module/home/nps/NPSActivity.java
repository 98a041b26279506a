/*
 * Hosts a survey web page in a bridge WebView and answers the page's requests until it closes.
 * onCreate builds the view, configures the WebView client and settings, registers two JavaScript
 * handlers and then loads the survey URL. Messages arriving on WSClientFunction with mode
 * h5_to_app go to dispatchAction, which picks a handler by action. Each handler parses the message
 * again with its own parameter type and returns JSON from buildResponse, which callWebAppInvoke
 * passes back to the page. The page-load flags pageFinished and receivedError are written only by
 * the WebView client and read only by handleBack.
 */
package com.cydalin.videap.module.home.nps;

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
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.utils.DpUtil;
import app.json.JsonUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.common.billing.ProManager;
import com.cydalin.videap.helper.review.ReviewHelper;
import com.cydalin.videap.module.home.nps.bean.NpsCollectLogParams;
import com.cydalin.videap.module.home.nps.bean.NpsMessage;
import com.cydalin.videap.module.home.nps.bean.NpsOpenBrowserParams;
import com.cydalin.videap.module.home.nps.bean.NpsResponse;
import com.cydalin.videap.module.home.nps.bean.NpsTrackInfo;
import com.cydalin.videap.module.home.nps.bean.NpsVersionInfo;
import com.cydalin.videap.module.track.TrackEventUtil;

import e.a.c.f_2;

public class NPSActivity extends AppCompatActivity {
    private static final String TAG = NPSActivity.class.getSimpleName();
    private BridgeWebView webView;
    private View loadingView;
    /**
     * webView是否加载完成
     */
    private boolean pageFinished;

    /**
     * Set by onReceivedError and never cleared, so after one failed load the back key finishes the
     * activity at once for the rest of its life.
     */
    private boolean receivedError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        DpUtil.setStatusBar(this, true);

        loadingView = findViewById(R.id.loadingView);
        // initWebView must run first because it assigns webView, which the next two calls use; all
        // three run before loadUrl so the handlers exist before the page can call them.
        initWebView();
        initWebSettings();
        registerJsHandlers();

        String loadUrl = NpsUrls.getSurveyUrl();
        Logger.debug(TAG, "loadUrl = " + loadUrl);
        webView.loadUrl(loadUrl);
        // Each loadUrl in this class is paired with this analytics call using the same URL or
        // script.
        SensorsDataAutoTrackHelper.loadUrl2(webView, loadUrl);

        DpUtil.setWindowStyle(getWindow());

        // Records that the survey pop-up was shown; the third argument is left empty.
        TrackEventUtil.trackEvent("DoResearch", "ResearchPopUp", "");
    }

    private void closeActivity() {
        finish();
    }

    private void registerJsHandlers() {
        // Empty data is ignored, and messages whose mode is not h5_to_app are dropped. Parsing
        // with Object params is enough here because only mode and action are read. A null action
        // makes the string switch in dispatchAction throw a NullPointerException. That exception,
        // like any parse failure, is logged by the catch below and not passed on.
        webView.registerHandler("WSClientFunction", (data, function) -> {

            Logger.debug(TAG, "JsRequest ----> " + data);
            try {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                        new e.a.c.z.a<NpsMessage<Object>>(){}.getType());
                String action = message.getAction();
                if ("h5_to_app".equals(message.getMode())) {
                    dispatchAction(action, data);
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception: " + e.toString());
            }
        });
        // Receives the answer from the script in handleBack. Boolean.parseBoolean is true only for
        // "true" in any letter case, so any other value, null included, keeps the activity open.
        webView.registerHandler("requestClose", (data, function) -> {
            Logger.debug(TAG, "isCountDownOver ----> canClose:" + data);
            boolean canClose = Boolean.parseBoolean(data);
            if (canClose) {
                finish();
            }
        });
    }

    private void initWebView() {
        webView = findViewById(R.id.bridgeWebView);
        webView.requestFocusFromTouch();
        // Each override calls super first so the bridge library still does its own work on page
        // events.
        webView.setWebViewClient(new com.github.lzyzsd.jsbridge.BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set on any finished load, later navigations included, and never reset.
                pageFinished = true;
                Logger.debug(TAG, "onPageFinished!!!");

                // Runs after every finished load, so window.external is null for each page shown.
                // The loading view is hidden on the first finish; later calls set GONE again
                // without effect.
                webView.loadUrl("javascript: window.external=null");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript: window.external=null");
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                receivedError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler aborts the load on any certificate error instead of
                // proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for the bridge and for the scripts this class injects; zoom is
        // allowed but the on-screen zoom buttons are hidden.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
    }

    private void handleBack() {
        // The script needs the page's DOM and bridge, so it is only sent after a load finished
        // without error; otherwise the back key closes directly. In the script, a missing
        // evaluationDisableBtn or one without a style gives canClose true. If the button exists
        // with display "block", the result is "false" and requestClose keeps the activity open.
        if (pageFinished && !receivedError) {
            // Ask the page whether the countdown is over; it answers through 'requestClose'
            String script = "javascript: var canClose;" +
                    "var countDownBtn = window.document.getElementById(\"evaluationDisableBtn\");" +
                    "if(!countDownBtn || !countDownBtn.style){canClose = true;} else {canClose = countDownBtn.style.display == \"none\";}" +
                    "window.WebViewJavascriptBridge.callHandler('requestClose', canClose.toString());";
            webView.loadUrl(script);
            SensorsDataAutoTrackHelper.loadUrl2(webView, script);
        } else {
            finish();
        }
    }

    private String handleCollectLog(String data) {
        Logger.debug(TAG, "handleCollectLog!");
        NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                new e.a.c.z.a<NpsMessage<NpsCollectLogParams>>(){}.getType());

        NpsCollectLogParams params = (NpsCollectLogParams) message.getParams();
        int statusCode;
        // The status is 200 only when params exist and both act and label are non-empty; otherwise
        // it is 403 and nothing is tracked.
        if (params != null && !TextUtils.isEmpty(params.getAct()) && !TextUtils.isEmpty(params.getLabel())) {
            statusCode = 200;
            String act = params.getAct();
            String label = params.getCategory();
            // The paid flag is 1 for a pro user and 0 otherwise, stored as the user type in the
            // tracked info.
            int paidState = ProManager.getInstance().isPro() ? 1 : 0;

            NpsTrackInfo info = NpsTrackInfo.valueOf(message);
            info.setUserType(paidState);

            // The event payload is the string that f_2.a returns for info; trackEvent receives
            // category, act and that string.
            f_2 gson = new f_2();
            String js = gson.a(info);
            Logger.debug(TAG, "埋点上报info: " + js);
            TrackEventUtil.trackEvent(label, act, js);

            // 问卷提交和取消评分，都算问卷弹框使用一次
            if ("ResearchSubmit".equals(act) || "ResearchCancel".equals(act)) {
                // Posts null, so observers of this key get only the notice, not the message.
                LiveEventBus.get("nps_satisfaction_survey").post(null);
            }
        } else {
            statusCode = 403;
        }

        // Both outcomes reply with an empty object as data; only the code and its message differ.
        return buildResponse(message.getAction(), message.getSession_id(), statusCode, new Object());
    }

    /**
     * Replies with platform "android" and the app's version name; the incoming data is parsed only
     * for its action and session id.
     */
    private String handleGetVersionInfo(String data) {
        Logger.debug(TAG, "GetVersionInfo!");
        String versionName = ReviewHelper.getVersionName(AppContext.getInstance().getContext());
        NpsVersionInfo versionInfo = new NpsVersionInfo("android", versionName);
        NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                new e.a.c.z.a<NpsMessage<Object>>(){}.getType());
        return buildResponse(message.getAction(), message.getSession_id(),
                200, versionInfo);
    }

    /**
     * Opens the support page in a browser from the application context, then always replies with
     * 200.
     */
    private String handleGotoSupport(String data) {
        String supportUrl = NpsUrls.getSupportUrl();
        Logger.debug(TAG, "supportUrl = " + supportUrl);
        ReviewHelper.openBrowser(AppContext.getInstance().getContext(), supportUrl);
        NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                new e.a.c.z.a<NpsMessage<Object>>(){}.getType());
        return buildResponse(message.getAction(), message.getSession_id(), 200, new Object());
    }

    private String handleOpenBrowser(String data) {
        Logger.debug(TAG, "handleOpenBrowser!");
        NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                new e.a.c.z.a<NpsMessage<NpsOpenBrowserParams>>(){}.getType());
        NpsOpenBrowserParams params = (NpsOpenBrowserParams) message.getParams();
        String url = params.getUrl();
        Logger.debug(TAG, "OpenBrowser url=" + url);
        // An empty or missing url opens nothing, but the page still gets a 200 reply.
        if (!TextUtils.isEmpty(url)) {
            ReviewHelper.openBrowser(this, url);
        }
        return buildResponse(message.getAction(), message.getSession_id(), 200, new Object());
    }

    /**
     * Only acknowledges the submit with 200; survey completion is tracked through
     * WS_APP_COLLECT_LOG with act ResearchSubmit.
     */
    private String handleSubmit(String data) {
        Logger.debug(TAG, "handleSubmit!");
        NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                new e.a.c.z.a<NpsMessage<Object>>(){}.getType());
        return buildResponse(message.getAction(), message.getSession_id(), 200, new Object());
    }

    /**
     * result is JSON inserted directly as the argument, giving WSAppInvoke({...}); the page must
     * define a global WSAppInvoke to receive it.
     */
    private void callWebAppInvoke(String result) {

        String call = "javascript: WSAppInvoke(" + result + ");";
        webView.loadUrl(call);
        SensorsDataAutoTrackHelper.loadUrl2(webView, call);
    }

    /**
     * Maps each known action to a handler whose JSON reply is sent back to the page.
     */
    private void dispatchAction(String action, String data) {
        String response;
        switch (action) {
            case "WS_APP_COLLECT_LOG":
                // 埋点上报
                response = handleCollectLog(data);
                break;
            case "WS_APP_GOTO_SUPPORT":
                // 跳转Support on Line
                response =  handleGotoSupport(data);
                break;
            case "WS_APP_GET_VERSION":
                // 获取App版本信息
                response = handleGetVersionInfo(data);
                break;
            case "WS_APP_SUBMIT":
                // 提交
                response = handleSubmit(data);
                break;
            case "WS_APP_OPEN_BROWSER":
                // 在系统浏览器打开链接
                response = handleOpenBrowser(data);
                break;
            // The reply is built before finish(), which only requests closing, so the response
            // below is still sent to the page.
            case "WS_APP_CLOSE_WINDOW": {
                // 关闭窗口
                NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                        new e.a.c.z.a<NpsMessage<Object>>(){}.getType());
                response = buildResponse(message.getAction(), message.getSession_id(),
                        200, new Object());
                closeActivity();
                break;
            }
            // A null response means the page gets no reply for this action.
            case "WS_APP_RESIZE_WINDOW":
                // 调整窗口大小
                // 暂不做处理
                response = null;
                break;
            // Unknown actions still receive a reply, with code 404, so the page is not left
            // waiting.
            default:
                NpsMessage message = (NpsMessage) JsonUtils.fromJson(data,
                        new e.a.c.z.a<NpsMessage<Object>>(){}.getType());
                response = buildResponse(message.getAction(), message.getSession_id(),
                        404, new Object());
                // 未知指令错误
                break;
        }

        // TextUtils.isEmpty covers null as well as an empty string.
        if (!TextUtils.isEmpty(response)) {
            Logger.debug(TAG, "response = " + response);
            callWebAppInvoke(response);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back handling never runs;
        // handleBack decides whether to close. All other keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The human-readable message comes from NpsUrls.getMessage for the code; for example, an
     * unknown action gives code 404 and its matching message.
     */
    private String buildResponse(String action, String session_id, int code, Object data) {
        NpsResponse response = new NpsResponse(action, session_id, code, NpsUrls.getMessage(code), data);
        return JsonUtils.toJson(response);
    }
}
