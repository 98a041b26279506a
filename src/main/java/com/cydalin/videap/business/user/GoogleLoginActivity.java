/*
 * Login entry screen offering Google sign-in plus links to email sign-in, registration and two
 * legal pages. initData builds a GoogleSignInClient from the web client id string, the Google
 * button launches its sign-in intent with request code 1, and onActivityResult routes the returned
 * task through handleSignInResult to loginWithGoogleAccount. If that login fails with code 231208,
 * refreshTokenAndCheck saves a fresh access token and calls checkAccount, where the same code
 * opens VerifyCodeActivity instead. Successful logins are saved through UserManager, and the
 * screen closes whenever a "user_login_success" event arrives on LiveEventBus.
 */
package com.cydalin.videap.business.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.NetworkUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.user.bean.LoginHttpInfo;
import com.cydalin.videap.business.user.bean.UserBean;
import com.cydalin.videap.business.user.api.ApiCallback;
import com.cydalin.videap.common.web.browser.BrowserHelper;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.base.BasePresenter;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.track.TrackEventUtil;

public class GoogleLoginActivity extends BaseMvpActivity implements View.OnClickListener {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private static final String TAG = GoogleLoginActivity.class.getSimpleName();

    /**
     * Cached in initData and used by the login and account-check calls; other paths call
     * UserManager.getInstance() directly.
     */
    UserManager userManager;

    /**
     * Created in initData; the Google button handler reads it, so it would be null if a click came
     * before initData.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Google登录
     */
    private AppCompatButton btnGoogleSignIn;
    /**
     * 直接登录
     */
    private AppCompatButton btnCydalinSignIn;
    private LinearLayout llLoginAccount;
    private AppCompatImageView ivClose;
    //隐私协议
    private TextView tvPrivacy;
    //用户协议
    private TextView tvUserAgreement;
    //打开这个界面的引导途径
    private int loginFromType;
    /**
     * Shown while the server login call runs and hidden again through dismissLoading.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void initView() {
        // Views are looked up by id here rather than through a generated binding, and each of the
        // six is wired to this activity's onClick.
        btnGoogleSignIn = findViewById(R.id.sign_in_button_google);
        btnCydalinSignIn = findViewById(R.id.sign_in_button_wonder);
        llLoginAccount = findViewById(R.id.ll_login_account);
        ivClose = findViewById(R.id.iv_close);
        tvPrivacy = findViewById(R.id.tv_setup_privacy);
        tvUserAgreement = findViewById(R.id.tv_setup_user_agreement);

        btnGoogleSignIn.setOnClickListener(this);
        btnCydalinSignIn.setOnClickListener(this);
        llLoginAccount.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // finish() only requests closing, so the setup below still runs in this case.
        if (UserManager.getInstance().isLogin()) {
            finish();
        }

        // 获得打开本页面的方式统计标号
        loginFromType = getIntent().getIntExtra("extra_key_login_from_type", 0);

        // The same web client id string goes to both builder calls below.
        String webClientId = getString(R.string.default_web_client_id);

        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.q)
                .b();
        optionsBuilder.a(webClientId);
        optionsBuilder.b(webClientId);
        GoogleSignInOptions gso = optionsBuilder.a();

        // 用这些选项构建一个特定的登录客户端
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        userManager = UserManager.getInstance();
        // The observer is bound to this activity's lifecycle; LoginActivity observes the same key,
        // so one posted event closes whichever of the two is open.
        LiveEventBus.get("user_login_success").observe(this, o -> finish());
        loadingDialog = new LoadingDialog(this);
        // 上报登录入口
        TrackEventUtil.trackLoginPageShow(loginFromType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the value passed to startActivityForResult in onClick; results
        // with other codes are ignored here.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in_button_google:
                //上报谷歌登录入口
                UserManager.getInstance().trackLoginClick(loginFromType, "google");
                // Tracking above runs before this check, so taps while offline are still counted,
                // though no sign-in intent is launched.
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtils.show(this, ResourceUtils.getString(R.string.common_network_error));
                    break;
                }
                // 跳转进行 Google 第三方登录--- 启动一个实际的登录流
                Intent signInIntent = googleSignInClient.h();
                startActivityForResult(signInIntent, 1);
                break;
            // This button and the account row below are tracked with the same label but lead to
            // different screens: email sign-in here, registration with an empty email argument
            // below.
            case R.id.sign_in_button_wonder:
                UserManager.getInstance().trackLoginClick(loginFromType, "acmesoft");
                LoginActivity.start(this);
                break;
            case R.id.ll_login_account:
                UserManager.getInstance().trackLoginClick(loginFromType, "acmesoft");
                RegisterActivity.start(this, "");
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_setup_user_agreement:
                BrowserHelper.openUrl(this, "https://acmesoft.example/company/end-user-license-agreement.html");
                TrackEventUtil.trackEvent("main_set", "main_set_ua", null, null);
                break;
            case R.id.tv_setup_privacy:
                BrowserHelper.openUrl(this, "https://acmesoft.example/privacy.html");
                TrackEventUtil.trackEvent("main_set", "main_set_ps", null, null);
                break;
        }
        // Runs after every branch, including the offline break, so each click reaches the
        // auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The int is stored under the extra key that initData reads, where a missing value defaults to
     * 0.
     */
    public static void start(Context context, int loginFromType) {
        Intent intent = new Intent(context, GoogleLoginActivity.class);
        intent.putExtra("extra_key_login_from_type", loginFromType);
        context.startActivity(intent);
    }

    private void loginWithGoogleAccount(GoogleSignInAccount account) {
        //请求进行登录
        loadingDialog.show();
        // The loading dialog is dismissed on both success and error before any further step.
        userManager.loginByGoogle(account.I(), new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                dismissLoading();
                //登陆成功，写进UserManager管理类中
                UserManager.getInstance().saveUser(userBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.debug(TAG, errorMsg);
                dismissLoading();
                // Code 231208 starts a token refresh and account check instead of a toast; any
                // other code is shown with the code appended, e.g. code 500 shows the
                // connection_error text followed by " code:500", and is tracked.
                if (errorCode == 231208) {
                    // 重新请求 token 后再校验账号
                    refreshTokenAndCheck(account);
                } else {
                    String errorTip = ResourceUtils.getString(R.string.connection_error) + " code:" + errorCode;
                    ToastUtils.show(GoogleLoginActivity.this, errorTip);
                    TrackEventUtil.trackLoginError(String.valueOf(errorCode), loginFromType, "acmesoft");
                }
            }
        });
    }

    /**
     * Returns early on a destroyed activity and when the dialog is absent or already hidden, so
     * callers can invoke it from any callback path.
     */
    private void dismissLoading() {
        if(isDestroyed()) return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called only from refreshTokenAndCheck after the token save; success sends the account back
     * into loginWithGoogleAccount.
     */
    private void checkAccount(GoogleSignInAccount account) {
        userManager.checkGoogleAccount(account, new ApiCallback<LoginHttpInfo.BaseInfoBean>() {
            @Override
            public void onSuccess(LoginHttpInfo.BaseInfoBean baseInfoBean) {
                Logger.debug(TAG, baseInfoBean.email);
                // 登陆已经存在的账号
                loginWithGoogleAccount(account);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.debug(TAG, errorMsg);
                // On this code the Google client call below runs before the account's two values
                // are handed to VerifyCodeActivity.startOAuth; other codes end the flow with a
                // toast.
                if (errorCode == 231208) {
                    // 跳转到验证码输入页
                    googleSignInClient.j();
                    VerifyCodeActivity.startOAuth(GoogleLoginActivity.this, account.E(), account.H());
                } else {
                    String errorTip = ResourceUtils.getString(R.string.connection_error) + " code:" + errorCode;
                    ToastUtils.show(GoogleLoginActivity.this, errorTip);
                    TrackEventUtil.trackLoginError(String.valueOf(errorCode), loginFromType, "acmesoft");
                }

            }
        });
    }

    /**
     * Google 登陆回调
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when the sign-in task failed with one, so failures of
            // that type are handled in the catch below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Logger.debug(TAG, "email:" + account.E());
            Logger.debug(TAG, "id:" + account.H());

            // 用 Google 下发的 token 登录
            loginWithGoogleAccount(account);
        } catch (ApiException e) {
            int errorCode = e.a();
            String errorTip = ResourceUtils.getString(R.string.connection_error) + " google code: " + errorCode;
            if (errorCode != 12501) {//12501错误码为主动取消登陆
                ToastUtils.show(this, errorTip);
            }
            // The failure is tracked for every code, including the one that skips the toast.
            TrackEventUtil.trackLoginError(String.valueOf(errorCode), loginFromType, "google");
        }

    }

    /**
     * A successful response with a null user still proceeds to checkAccount, only without saving a
     * token; a failed request ends the flow with a toast and a tracking event.
     */
    private void refreshTokenAndCheck(GoogleSignInAccount account) {
        UserManager.getInstance().requestToken(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                if (userBean != null) {
                    UserManager.getInstance().saveAccessToken(userBean.getAccess_token());
                }
                checkAccount(account);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                String errorTip = ResourceUtils.getString(R.string.connection_error) + " code:" + errorCode;
                ToastUtils.show(GoogleLoginActivity.this, errorTip);

                TrackEventUtil.trackLoginError(String.valueOf(errorCode), loginFromType, "acmesoft");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login_google;
    }
}
