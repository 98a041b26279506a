/*
 * Collects an email, then routes the user to the password screen when the account exists or to
 * registration when it does not. The next button checks the network, shows the loading dialog and
 * first asks UserManager for a client-credentials access token. checkEmail runs whether that
 * request succeeds or fails; it validates the address locally and then asks the server whether it
 * is registered. The loading dialog stays up across both requests and is dismissed on each exit
 * path of checkEmail. A "user_login_success" event closes the screen, and onDestroy releases the
 * dialog and the handler.
 */
package com.cydalin.login;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.videap.business.user.bean.CheckUserExistBean;
import com.cydalin.user.user.bean.UserBean;

import d.q.login.AccountValidator;
import app.base2.BasePresenter;
import app.network.NetworkUtils2;
import app.ui.LoadingDialog;
import app.common.AppVersions;
import app.common.ClickableSpanUtils;
import app.common.KeyboardUtils;
import app.common.ResourceUtils;
import app.common.ToastUtils;
import app.track2.TrackEvents;
import app.user.UserManager;
import app.user.api.ResultCallback;

@Route(path = "/module_login/login")
public class LoginActivity extends BaseMvpActivity implements View.OnClickListener {

    public EditText emailInput;
    public TextView createAccountText;
    public LoadingDialog loadingDialog;
    public Handler handler;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_login_activity_login;
    }

    @Override
    public void initView() {
        emailInput = findViewById(R.id.editEmail);
        createAccountText = findViewById(R.id.tvCreateAccount);
        View viewDividerThirdLoginStart = findViewById(R.id.viewDividerThirdLoginStart);
        View viewDividerThirdLoginEnd = findViewById(R.id.viewDividerThirdLoginEnd);
        TextView tvLoginWith = findViewById(R.id.tvLoginWith);
        LinearLayout llThirdLoginInfo = findViewById(R.id.llThirdLoginInfo);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);
        findViewById(R.id.cl_bg_layout).setOnClickListener(this);
        // The full string is shown with the inner create-account string turned into a link in
        // color_007bff. Tapping it opens registration prefilled with whatever is in the email box,
        // without validating it.
        SpannableString spannableString = ClickableSpanUtils.buildLinkText(R.string.module_login_created_account_full, R.string.module_login_created_account, ResourceUtils.getColor(R.color.color_007bff), () -> {
            // 点击创建账户
            RegisterActivity.start(LoginActivity.this, emailInput.getText().toString());
        });
        createAccountText.setText(spannableString);
        // LinkMovementMethod makes the span respond to taps; the transparent highlight color hides
        // the tap highlight.
        createAccountText.setMovementMethod(LinkMovementMethod.getInstance());
        createAccountText.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));

        // Registered with this activity as owner, so a login finished on a later screen that posts
        // this event also closes this one.
        LiveEventBus.get("user_login_success").observe(this, event -> {
            // 登录成功了。
            finish();
        });
    }

    @Override
    public void initData() {
        // Created after initView; the tvNext branch of onClick calls show() on it, and
        // releaseResources dismisses it and nulls it in onDestroy.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.tvForgetPassword) {
            // 打开忘记密码网页
            AppVersions.openBrowser(this, "https://accounts.vendor.example");
        } else if (id == R.id.tvNext) {
            // 网络不可用
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_login_network_error));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Shown before the token request and left up through checkEmail, which dismisses it on
            // each of its outcomes.
            loadingDialog.show();
            // Both callbacks continue to checkEmail, so a failed token request still goes on to
            // check the email; only a non-null success result stores a new token.
            UserManager.getInstance().loginWithClientCredentials(new ResultCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean result) {
                    if (result != null) {
                        UserManager.getInstance().setAccessToken(result.getAccess_token());
                    }
                    checkEmail();
                }

                @Override
                public void onError(int code, String message) {
                    checkEmail();
                }
            });


        } else if (id == R.id.cl_bg_layout) {
            KeyboardUtils.hideKeyboard(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void checkEmail() {
        // 检查邮箱是否注册

        String email = emailInput.getText().toString();
        // Invalid addresses are rejected before any server call. The dialog shown in onClick has
        // to be dismissed here, because no callback will run to do it.
        if (!AccountValidator.isValidEmail(email)) {
            // 邮箱输入错误
            ToastUtils.showShortToastRes(this, R.string.module_login_invalid_email);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } else {
            UserManager.getInstance().checkUserExists(email, new ResultCallback<CheckUserExistBean>() {
                @Override
                public void onSuccess(CheckUserExistBean result) {
                    // The response can arrive after the screen is gone; nothing is shown or
                    // started once it is destroyed.
                    if (isDestroyed()) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A null body counts as a connection error and opens no screen.
                    if (result == null) {
                        ToastUtils.showShortToastRes(LoginActivity.this, R.string.module_login_connection_error);
                        return;
                    }
                    // An existing address opens EnterPasswordActivity with the email as its extra,
                    // while an unknown one opens registration with the email prefilled; this
                    // screen stays open underneath either way.
                    if (result.isExist()) {
                        // 已存在 -> 登录输入密码界面
                        EnterPasswordActivity.start(LoginActivity.this, email);
                    } else {
                        // 未存在--> 注册
                        RegisterActivity.start(LoginActivity.this, email);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (isDestroyed()) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Unlike the password screen, every error code here shows the server's message
                    // text as is.
                    ToastUtils.showShortToast(LoginActivity.this, message);
                }
            });
        }
    }

    /**
     * Called from onDestroy after super. It clears pending handler messages, dismisses a dialog
     * that may still be showing, and nulls both fields; the loadingDialog null checks in
     * checkEmail then skip the dialog.
     */
    public final void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with reportPageView in onPause; both must use the same page name.
        TrackEvents.startPageView("邮箱填写页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("邮箱填写页");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
}
