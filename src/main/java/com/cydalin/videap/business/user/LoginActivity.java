/*
 * First step of email sign-in: the user types an email and taps Next, which refreshes the access
 * token and then asks the server whether that account exists. Existing accounts go to
 * EnterPasswordActivity with the email, new ones to RegisterActivity; a clickable span in the
 * create-account text also opens registration with whatever email is typed. One loading dialog
 * covers both the token request and the existence check, and the screen closes when a
 * "user_login_success" event arrives. Views and clicks are wired by LoginActivity_ViewBinding.
 */
package com.cydalin.videap.business.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.libcommon.utils.KeyboardUtils;
import com.cydalin.libcommon.utils.NetworkUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.SpanUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.user.bean.CheckUserExistBean;
import com.cydalin.videap.business.user.bean.UserBean;
import com.cydalin.videap.business.user.api.ApiCallback;
import com.cydalin.videap.common.web.browser.BrowserHelper;
import com.cydalin.videap.module.base.BasePresenter;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.track.TrackEventUtil;

public class LoginActivity extends BaseMvpActivity {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Package-private so the binding class in the same package can assign these views.
     */
    EditText editEmail;
    TextView tvNext;
    TextView tvCreateAccount;
    View viewDividerThirdLoginStart;
    View viewDividerThirdLoginEnd;
    TextView tvLoginWith;
    LinearLayout llThirdLoginInfo;
    /**
     * Created in initData, reused for every Next tap, and released in onDestroy.
     */
    private LoadingDialog loadingDialog;
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The lambda runs when the span is tapped: it records the event and opens registration
        // with the email currently typed, which may be empty or not yet validated.
        SpannableString createAccountSpanned = SpanUtils.createClickableSpan(R.string.login_created_account_full, R.string.login_created_account, ResourceUtils.getColor(R.color.color_007bff), () -> {
            TrackEventUtil.trackEvent("login_data", "login_flow", "button", "go_create_account");
            RegisterActivity.start(LoginActivity.this, editEmail.getText().toString());
        });
        tvCreateAccount.setText(createAccountSpanned);
        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // hides the default press color.
        tvCreateAccount.setMovementMethod(LinkMovementMethod.getInstance());
        tvCreateAccount.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        // Uses the same event key as GoogleLoginActivity, so one login success closes both
        // screens.
        LiveEventBus.get("user_login_success").observe(this, o -> finish());
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * 检测账户是否存在
     */
    private void checkAccountExist() {
        // Reached from token callbacks that may arrive after the activity has been destroyed.
        if (isDestroyed()) return;
        String userEmail = editEmail.getText().toString();
        //1.输入格式正确
        if (!EmailValidator.isValid(userEmail)) {
            ToastUtils.showRes(LoginActivity.this, R.string.invalid_email);
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            return;
        }

        // userEmail is captured here, so later edits to the field do not change which email the
        // next screen receives.
        UserManager.getInstance().checkUserExist(userEmail, new ApiCallback<CheckUserExistBean>() {
            @Override
            public void onSuccess(CheckUserExistBean checkUserExistBean) {
                if (isDestroyed()) return;

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null result counts as a connection error rather than as a missing account.
                if (checkUserExistBean == null) {
                    ToastUtils.showRes(LoginActivity.this, R.string.connection_error);
                    return;
                }
                if (checkUserExistBean.isExist()) {
                    //用户存在，跳转到输入密码界面
                    EnterPasswordActivity.start(LoginActivity.this, userEmail);
                } else {
                    RegisterActivity.start(LoginActivity.this, userEmail);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isDestroyed()) return;

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The server message is shown unchanged; no error code is checked on this path.
                ToastUtils.show(LoginActivity.this, errorMsg);
            }
        });
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvNext:
                TrackEventUtil.trackEvent("login_data", "login_flow", "button", "next");
                /**
                 * 1. 判断网络是否通
                 * 2. 请求 token
                 * 3. 判断邮箱格式是否正确
                 * 4. 请求判断账户是否存在
                 */
                if (NetworkUtils.isConnected(this)) {
                    // Shown before the token request; checkAccountExist or its callbacks dismiss
                    // it.
                    loadingDialog.show();

                    //先更新 token，无论成功与否都继续检测账户
                    UserManager.getInstance().requestToken(new ApiCallback<UserBean>() {
                        @Override
                        public void onSuccess(UserBean userBean) {
                            // A null user is skipped, which leaves the previously saved token in
                            // place.
                            if (userBean != null) {
                                UserManager.getInstance().saveAccessToken(userBean.getAccess_token());
                            }
                            checkAccountExist();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            checkAccountExist();
                        }
                    });
                } else {
                    // When offline, no dialog is shown and nothing is requested.
                    ToastUtils.show(this, ResourceUtils.getString(R.string.common_network_error));
                }
                break;
            case R.id.tvForgetPassword:
                TrackEventUtil.trackEvent("login_data", "login_flow", "button", "forget_passport");
                BrowserHelper.openUrl(this, "https://accounts.acmesoft.example");
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.cl_bg_layout:
                KeyboardUtils.hideKeyboard(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from staying attached to the window of a finished
        // activity.
        releaseResources();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 释放 handler 和 dialog
     */
    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Set to null after dismissal; the callbacks check isDestroyed before touching it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * No extras are passed because the email is typed on this screen.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
