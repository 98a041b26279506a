/*
 * Offers the sign-in choices: Google sign-in, the app's own email login, account registration, and
 * the privacy and agreement pages. initData builds the Google client and the loading dialog, and
 * closes the screen when a "user_login_success" event arrives. A Google button click opens the
 * Google sign-in activity with request code 1; onActivityResult passes the result to
 * handleSignInResult, which calls loginWithToken with the account's ID token. When token login
 * fails with code 231208, the flow fetches a client-credentials access token, registers the Google
 * account through registerWithGoogleAccount and then retries loginWithToken; a 231208 from
 * registration signs out of Google and moves on to email code verification.
 */
package com.cydalin.login;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.videap.business.user.bean.LoginHttpInfo;
import com.cydalin.user.user.bean.UserBean;

import d.q.login.stats.LoginMethodTracker;
import app.log.LogManager;
import app.base2.BasePresenter;
import app.network.NetworkUtils2;
import app.ui.LoadingDialog;
import app.common.AppVersions;
import app.common.ResourceUtils;
import app.common.ToastUtils;
import app.track2.TrackEvents;
import app.user.UserManager;
import app.user.api.ResultCallback;

/**
 * Google登录页面
 */
@Route(path = "/module_login/google_login")
public class GoogleLoginActivity extends BaseMvpActivity implements View.OnClickListener {
    public static final String TAG = GoogleLoginActivity.class.getSimpleName();

    public AppCompatButton googleSignInButton, cydalinSignInButton;
    public LinearLayout registerAccountLayout;
    public AppCompatImageView closeButton;

    /**
     * Created in initData from the sign-in options; it supplies the sign-in intent in onClick and
     * is signed out before email verification.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Cached in initData for loginWithToken and registerWithGoogleAccount; the other paths call
     * UserManager.getInstance() each time.
     */
    public UserManager userManager;
    // 登录来源类型，由启动方传入
    public int loginFromType;
    public LoadingDialog loadingDialog;

    public TextView privacyText;
    public TextView userAgreementText;

    @Override
    public int getLayoutId() {
        return R.layout.module_login_dialog_login_google;
    }

    @Override
    public void initView() {
        googleSignInButton = this.findViewById(R.id.sign_in_button_google);
        cydalinSignInButton = this.findViewById(R.id.sign_in_button_wonder);
        registerAccountLayout = findViewById(R.id.ll_login_account);
        closeButton = findViewById(R.id.iv_close);
        
        privacyText = findViewById(R.id.tv_setup_privacy);
        userAgreementText = findViewById(R.id.tv_setup_user_agreement);

        googleSignInButton.setOnClickListener(this);
        cydalinSignInButton.setOnClickListener(this);
        registerAccountLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        privacyText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // finish() does not end this method, so an already logged-in user still gets the rest of
        // initData run before the activity closes.
        if (UserManager.getInstance().isLoggedIn()) {
            finish();
        }

        // Defaults to 0 when the launcher sent no type; the value is only handed to setLastCode
        // together with the chosen method name.
        loginFromType = getIntent().getIntExtra("extra_key_login_from_type", 0);

        // 谷歌登录配置
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // The options request the email and both an ID token and a server auth code;
        // loginWithToken later sends account.getIdToken() to the server.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        userManager = UserManager.getInstance();

        // Observed with this activity as lifecycle owner, so the observer ends with the activity.
        // loginWithToken's success path does not call finish() itself, so closing after a Google
        // login depends on this event.
        LiveEventBus.get("user_login_success").observe(this, event -> {
            // 登录成功了。
            finish();
        });

        // Created last. loginWithToken calls show() on it without a null check, so sign-in must
        // not start before initData has run.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * 隐藏dialog;
     */
    public final void dismissLoading() {
        // Network callbacks can finish after the activity is gone; dismissing is skipped once it
        // is destroyed.
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Gets an app-level access token through client credentials, stores it in UserManager, then
     * registers the Google account. A null result still goes on to registration without storing a
     * token. On error the flow stops with a toast showing the code, and the loading dialog was
     * already dismissed by loginWithToken's error path.
     */
    public final void fetchAccessToken(final GoogleSignInAccount account) {
        UserManager.getInstance().loginWithClientCredentials(new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                if (result != null) {
                    UserManager.getInstance().setAccessToken(result.getAccess_token());
                }
                registerWithGoogleAccount(account);
            }

            @Override
            public void onError(int code, String message) {
                String tips = ResourceUtils.getString(R.string.module_login_connection_error) + " code:" + code;
                ToastUtils.showShortToast(GoogleLoginActivity.this, tips);
            }
        });
    }

    /**
     * 处理google登录返回的消息
     */
    public final void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed sign-in, which sends control to the catch
            // block instead of loginWithToken.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            LogManager.debug(TAG, "email:" + account.getEmail());
            // Only whether an ID token exists is logged, not the token itself.
            LogManager.debug(TAG, "idToken present:" + (account.getIdToken() != null));
            LogManager.debug(TAG, "id:" + account.getId());
            loginWithToken(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            int code = e.getStatusCode();
            String tips = ResourceUtils.getString(R.string.module_login_connection_error) + " google code: " + code;
            // Status 12501 stays silent; every other status shows the connection error text
            // followed by " google code: " and the number.
            if (code != 12501) {
                ToastUtils.showShortToast(this, tips);
            }
        }
    }

    /**
     * Shows the loading dialog, then sends the Google ID token to the server. It is called first
     * from handleSignInResult and again after a successful registration, so one sign-in can show
     * the dialog twice; both callback paths dismiss it before doing anything else.
     */
    public final void loginWithToken(final GoogleSignInAccount account) {
        loadingDialog.show();

        userManager.loginWithGoogleToken(account.getIdToken(), new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                LogManager.debug(TAG, "google token login success");

                dismissLoading();

                UserManager.getInstance().onLoginSuccess(result);
                // 登录上报
                LoginMethodTracker.reportPlatformLogin("google");
            }

            @Override
            public void onError(int errorCode, String message) {
                LogManager.debug(TAG, message);
                dismissLoading();

                // Code 231208 from token login starts the register path: fetchAccessToken, then
                // registerWithGoogleAccount, then loginWithToken again. Any other code ends the
                // flow with a toast that includes the code.
                if (errorCode == 231208) {
                    fetchAccessToken(account);
                } else {
                    String tips = ResourceUtils.getString(R.string.module_login_connection_error) + " code:" + errorCode;
                    ToastUtils.showShortToast(GoogleLoginActivity.this, tips);
                }
            }
        });

    }

    /**
     * Registers the Google account on the server, and on success retries loginWithToken with the
     * same account. Unlike loginWithToken, it shows no loading dialog of its own while the request
     * runs.
     */
    public final void registerWithGoogleAccount(final GoogleSignInAccount account) {
        userManager.loginWithGoogle(account, new ResultCallback<LoginHttpInfo.BaseInfoBean>() {
            @Override
            public void onSuccess(LoginHttpInfo.BaseInfoBean result) {
                LogManager.debug(TAG, result.email);
                //注册了 之后登录
                loginWithToken(account);
            }

            @Override
            public void onError(int errorCode, String message) {
                LogManager.debug(TAG, message);

                // On 231208 the Google session is signed out before code verification opens with
                // the account's email and Google id, so the next Google sign-in does not reuse the
                // cached account.
                if (errorCode == 231208) {
                    googleSignInClient.signOut();
                    VerifyCodeActivity.startForOauth(GoogleLoginActivity.this, account.getEmail(), account.getId());
                } else {
                    String tips = ResourceUtils.getString(R.string.module_login_connection_error) + " code:" + errorCode;
                    ToastUtils.showShortToast(GoogleLoginActivity.this, tips);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code passed to startActivityForResult in onClick; any other request is
        // left to the superclass call above.
        if (requestCode == 1) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.sign_in_button_google) {
            // The chosen method is recorded before the network check, so it is saved even when
            // sign-in goes no further.
            UserManager.getInstance().setLastCode(loginFromType, "google");

            // 网络不可用
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_login_network_error));
                // The early return skips the tracking call at the end of onClick, so the click is
                // recorded here instead.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 谷歌登录
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 1);
            // 上报
            LoginMethodTracker.reportElementClick("google登陆");
        } else if (id == R.id.sign_in_button_wonder) {
            // The email login and register entries both record "cydalin" as the method.
            UserManager.getInstance().setLastCode(loginFromType, "cydalin");

            LoginActivity.start(this);
            LoginMethodTracker.reportElementClick("wsid登陆");
        } else if (id == R.id.ll_login_account) {
            UserManager.getInstance().setLastCode(loginFromType, "cydalin");

            // Opens registration with an empty email, whereas LoginActivity passes the address the
            // user typed.
            RegisterActivity.start(this, "");
            LoginMethodTracker.reportElementClick("注册账户");
        } else if (id == R.id.tv_setup_privacy) {
            AppVersions.openBrowser(this, "https://vendor.example/privacy.html");
        } else if (id == R.id.tv_setup_user_agreement) {
            AppVersions.openBrowser(this, "https://vendor.example/company/end-user-license-agreement.html");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with reportPageView in onPause; both must use the same page name.
        TrackEvents.startPageView("登录方式选择页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("登录方式选择页");
    }
}
