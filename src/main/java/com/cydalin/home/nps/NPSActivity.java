/*
 * Hosts a survey web page in a bridge WebView and answers the page's calls. onCreate sets up the
 * view, its client and settings, registers two handlers, and then loads the configured URL. Calls
 * arriving on WSClientFunction are parsed as JSON, and those with mode h5_to_app are dispatched by
 * action to handlers that build a JSON reply (action, session id, status code, status text, data).
 * That reply is sent back by running WSAppInvoke in the page. The load and error flags set by the
 * web client decide whether back closes the screen at once or first asks the page through
 * requestClose.
 */
package com.cydalin.home.nps;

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
import com.cydalin.home.R;
import com.cydalin.home.nps.bean.JsRequest;
import com.cydalin.home.nps.bean.JsRespone;
import com.cydalin.home.nps.bean.NpsUrl;
import com.cydalin.home.nps.bean.OperateInfo;
import com.cydalin.home.nps.bean.RateTrackSubmitbean;
import com.cydalin.home.nps.bean.VersionInfo;

import com.app.common.app.AppContextHolder;
import com.app.common.utils.DeviceUtils;
import com.app.common.utils.StatusBarUtils;
import com.app.core.account.user.UserManager;
import app.json.JsonUtils;
import com.app.home.nps.NpsConfig;
import com.app.home.nps.RequestType;
import com.app.track.EventTracker;
import com.tools.log.util.LogUtil;

import java.lang.reflect.Type;

public class NPSActivity extends AppCompatActivity {
    public static final String TAG = NPSActivity.class.getSimpleName();
    public BridgeWebView webView;
    public View loadingView;
    /**
     * Both flags start false and are only ever set to true; handleBackPress reads them to decide
     * whether the page must be asked before closing.
     */
    public boolean pageFinished;
    public boolean errorOccurred;

    public final void initWebView() {
        webView = findViewById(R.id.bridgeWebView);
        webView.requestFocusFromTouch();

        // Each override calls super so the bridge client's own handling still runs.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinished = true;
                LogUtil.d(TAG, "onPageFinished!!!");
                // Clears window.external in the page once loading ends, and the same script string
                // is also handed to the analytics helper.
                webView.loadUrl("javascript: window.external=null");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript: window.external=null");
                // findViewById returns null when the layout has no such id, so the overlay is
                // hidden only if it was found.
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After any reported load error, back closes the screen directly instead of
                // relying on a page that failed to load.
                errorOccurred = true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling stops the load rather than proceeding with a certificate that failed
                // verification.
                sslErrorHandler.cancel();
            }
        });
    }

    public final void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge and for the scripts this activity runs in the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        // A wide viewport lets the page's viewport meta tag set the layout width.
        webSettings.setUseWideViewPort(true);
    }

    public final void registerJsHandlers() {

        // 从js接收调用
        webView.registerHandler("WSClientFunction", (data, function) -> {
            LogUtil.d(TAG, "JsRequest ----> " + data);
            try {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                Type jsRequestType = new RequestType(NPSActivity.this).getType();
                JsRequest JsRequest = JsonUtils.fromJson(data, jsRequestType);

                String action = JsRequest.getAction();
                String mode = JsRequest.getMode();
                if ("h5_to_app".equals(mode)) {
                    dispatchJsRequest(action, data);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception: " + e.toString());
            }
        });

        // 接收页面是否可以关闭的回调
        webView.registerHandler("requestClose", (data, function) -> {
            LogUtil.d(TAG, "isCountDownOver ----> canClose:" + data);
            boolean canClose = Boolean.parseBoolean(data);
            if (canClose) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        StatusBarUtils.setLightStatusBar(this, true);

        loadingView = findViewById(R.id.loadingView);

        // The client, settings and handlers are all in place before the first URL is loaded.
        initWebView();
        initWebSettings();
        registerJsHandlers();

        // The URL is loaded exactly as configured.
        String url = NpsConfig.getUrl();
        LogUtil.d(TAG, "loadUrl = " + url);
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        StatusBarUtils.setTransparentStatusBar(getWindow());
        EventTracker.trackAction("DoResearch", "ResearchPopUp", "");
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Maps each known action to its handler. WS_APP_RESIZE_WINDOW leaves response null, so nothing
     * is sent, and unknown actions get a 404 reply. For WS_APP_CLOSE_WINDOW the reply is built
     * before finish and sent later in this same call. A null action makes the switch throw, and
     * the caller's catch logs it.
     */
    public final void dispatchJsRequest(String action, String request) {
        String response = null;
        switch (action) {
            case "WS_APP_GET_VERSION":
                response = handleGetVersionInfo(request);
                break;

            case "WS_APP_OPEN_BROWSER":
                response = handleOpenBrowser(request);
                break;

            case "WS_APP_SUBMIT":
                response = handleSubmit(request);
                break;

            case "WS_APP_COLLECT_LOG":
                response = handleCollectLog(request);
                break;

            case "WS_APP_RESIZE_WINDOW":
                break;

            case "WS_APP_CLOSE_WINDOW":
                JsRequest JsRequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<Object>>() {
                }.getType());
                response = buildResponse(JsRequest.getAction(), JsRequest.getSession_id(), 200, new Object());
                closeActivity();
                break;

            case "WS_APP_GOTO_SUPPORT":
                response = handleGotoSupport(request);
                break;
            default:
                JsRequest Rrequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<Object>>() {
                }.getType());
                response = buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 404, new Object());
                break;
        }
        if (!TextUtils.isEmpty(response)) {
            LogUtil.d(TAG, "response = " + response);
            sendResponseToJs(response);
        }
    }

    /**
     * Replies with status 200 and a VersionInfo holding platform android and the app's version
     * name.
     */
    public final String handleGetVersionInfo(String request) {
        LogUtil.d(TAG, "GetVersionInfo!");

        String version = DeviceUtils.getAppVersionName(AppContextHolder.getInstance().getContext());
        VersionInfo versionInfo = new VersionInfo("android", version);

        JsRequest Rrequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<Object>>() {
        }.getType());
        return buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 200, versionInfo);
    }

    /**
     * Opens the configured support URL in an external browser, then acknowledges with 200 and an
     * empty object.
     */
    public final String handleGotoSupport(String request) {

        String supportUrl = NpsConfig.getSupportUrl();
        LogUtil.d(TAG, "supportUrl = " + supportUrl);
        DeviceUtils.openBrowser(AppContextHolder.getInstance().getContext(), supportUrl);

        JsRequest Rrequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<Object>>() {
        }.getType());
        return buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 200, new Object());
    }

    /**
     * Reads params.url from a JsRequest<NpsUrl>. An empty url skips the browser but still returns
     * 200.
     */
    public final String handleOpenBrowser(String request) {
        LogUtil.d(TAG, "handleOpenBrowser!");

        JsRequest<NpsUrl> Rrequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<NpsUrl>>() {
        }.getType());
        String url = Rrequest.getParams().getUrl();
        LogUtil.d(TAG, "OpenBrowser url=" + url);
        if (!TextUtils.isEmpty(url)) {
            DeviceUtils.openBrowser(this, url);
        }

        return buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 200, new Object());
    }

    /**
     * Acknowledges a submit with 200 without reading its params.
     */
    public final String handleSubmit(String request) {
        LogUtil.d(TAG, "handleSubmit!");

        JsRequest Rrequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<Object>>() {
        }.getType());
        return buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 200, new Object());
    }

    /**
     * Missing params, act or label yields a 403 reply and nothing is tracked. Otherwise the
     * request becomes a RateTrackSubmitbean tagged with userType 1 for VIP or 0 otherwise, is
     * serialised with Gson, and is tracked under the page-supplied category and act.
     */
    public final String handleCollectLog(String request) {
        LogUtil.d(TAG, "handleCollectLog!");

        JsRequest<OperateInfo> Rrequest = JsonUtils.fromJson(request, new TypeToken<JsRequest<OperateInfo>>() {
        }.getType());

        String response;
        OperateInfo operateInfo = Rrequest.getParams();
        if (operateInfo == null || TextUtils.isEmpty(operateInfo.getAct()) || TextUtils.isEmpty(operateInfo.getLabel())) {
            response = buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 403, new Object());
        } else {
            String act = operateInfo.getAct();
            String catalog = operateInfo.getCategory();
            int userType = UserManager.getInstance().isVip() ? 1 : 0;

            RateTrackSubmitbean rateTrackSubmitbean = RateTrackSubmitbean.valueOf(Rrequest);
            rateTrackSubmitbean.setUserType(userType);
            String info = new Gson().toJson(rateTrackSubmitbean);
            LogUtil.d(TAG, "埋点上报info: " + info);
            EventTracker.trackAction(catalog, act, info);

            // A ResearchSubmit or ResearchCancel act also posts a null event on the
            // nps_satisfaction_survey bus channel.
            if ("ResearchSubmit".equals(act) || "ResearchCancel".equals(act)) {
                LiveEventBus.get("nps_satisfaction_survey").post(null);
            }

            response = buildResponse(Rrequest.getAction(), Rrequest.getSession_id(), 200, new Object());
        }

        return response;
    }

    public final void sendResponseToJs(String response) {
        // The reply JSON becomes the literal argument of WSAppInvoke, so the page evaluates it as
        // a JavaScript object; it must be the JSON produced by buildResponse.
        webView.loadUrl("javascript: WSAppInvoke(" + response + ");");
        SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript: WSAppInvoke(" + response + ");");
    }

    /**
     * The status text is looked up in NpsConfig by code, for the codes used above: 200, 403 and
     * 404.
     */
    public final String buildResponse(String action, String sessionId, int status, Object data) {
        String statusText = NpsConfig.getStatusText(status);
        JsRespone JsRespone = new JsRespone(action, sessionId, status, statusText, data);
        return JsonUtils.toJson(JsRespone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes at once if the page has not finished loading or an error occurred. Otherwise a script
     * checks evaluationDisableBtn: canClose is true when that element is absent, has no style, or
     * has display none. The script then calls requestClose, which finishes only on "true". For
     * example, with the button shown as display block, the page sends "false" and back does
     * nothing.
     */
    public final void handleBackPress() {
        if (!pageFinished || errorOccurred) {
            finish();
            return;
        }
        webView.loadUrl("javascript: var canClose;" +
                "var countDownBtn = window.document.getElementById(\"evaluationDisableBtn\");" +
                "if(!countDownBtn || !countDownBtn.style){canClose = true;} else {canClose = countDownBtn.style.display == \"none\";}" +
                "window.WebViewJavascriptBridge.callHandler('requestClose', canClose.toString());");
        SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript: var canClose;" +
                "var countDownBtn = window.document.getElementById(\"evaluationDisableBtn\");" +
                "if(!countDownBtn || !countDownBtn.style){canClose = true;} else {canClose = countDownBtn.style.display == \"none\";}" +
                "window.WebViewJavascriptBridge.callHandler('requestClose', canClose.toString());");
    }
}
