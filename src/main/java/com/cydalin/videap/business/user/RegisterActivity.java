/*
 * Collects email, password, first name, last name and country for a new account and hands them to
 * VerifyCodeActivity. Create-account runs its checks in order (network, email format, click
 * throttle), then shows a loading dialog, requests a guest token, saving its access token when one
 * comes back, and in either outcome asks UserManager whether the email is already registered. Only
 * an unregistered email moves on to the password check and then to the verification screen, after
 * which this activity closes. Views and clicks are wired by RegisterActivity_ViewBinding; initView
 * makes the terms text clickable and initData pre-fills email and country.
 */
package com.cydalin.videap.business.user;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ehsanmashhadi.library.view.f_2;
import com.cydalin.libcommon.utils.AppInstallUtils;
import com.cydalin.libcommon.utils.KeyboardUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.SpannableUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.user.bean.CheckUserExistBean;
import com.cydalin.videap.business.user.bean.UserBean;
import com.cydalin.videap.business.user.callback.ApiCallback;
import com.cydalin.videap.framework.utils.ui.BrowserHelper;
import com.cydalin.videap.framework.utils.ui.ClickThrottle;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.base.BasePresenter;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.Locale;

/**
 * 注册页
 */
public class RegisterActivity extends BaseMvpActivity {

    /**
     * 邮箱
     */
    EditText editEmail;

    /**
     * 密码
     */
    EditText editPassword;

    /**
     * 名字
     */
    EditText editFirstName;

    /**
     * 姓氏
     */
    EditText editLastName;

    /**
     * 国家
     */
    EditText editCountry;

    /**
     * 协议
     */
    TextView tvLoginTerms;

    //Loading加载框
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; requests go through UserManager directly.
        return null;
    }

    @Override
    public void initView() {
        // Passes the full terms string, the terms and policy substrings, a link color, and one
        // browser-opening action for each substring.
        SpannableString spannableString = SpannableUtils.createClickableText(R.string.login_terms_full, R.string.login_terms_terms,
                R.string.login_terms_policy, ResourceUtils.getColor(R.color.color_007bff),
                () -> BrowserHelper.openUrl(RegisterActivity.this, "https://vendor.example/company/end-user-license-agreement.html"),
                () -> BrowserHelper.openUrl(RegisterActivity.this, "https://vendor.example/privacy.html"));
        tvLoginTerms.setText(spannableString);
        // A transparent highlight avoids a colored box over a tapped link; LinkMovementMethod is
        // what lets the clickable spans receive touches.
        tvLoginTerms.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        tvLoginTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData() {
        // The email extra is set by start; a launch without extras leaves the field empty.
        if (getIntent().getExtras() != null) {
            String email = getIntent().getExtras().getString("extra_key_email");
            editEmail.setText(email);
        }
        // Country defaults to the device locale's region code, for example "US".
        editCountry.setText(Locale.getDefault().getCountry());
        // Created once, so each attempt reuses the same dialog and hideLoading can test whether it
        // is showing.
        loadingDialog = new LoadingDialog(this);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_bg_layout:
                // Tapping the background dismisses the soft keyboard.
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.tvCreateAccount:
                TrackEventUtil.trackEvent("login_data", "login_flow", "button", "create_account");

                // Each of these checks returns before the loading dialog is shown, so a rejected
                // click leaves no dialog to dismiss.
                if (!AppInstallUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, ResourceUtils.getString(R.string.common_network_error));
                    return;
                }

                String email = editEmail.getText().toString();
                if (!EmailValidator.isValidEmail(email)) {
                    ToastUtils.show(this, R.string.invalid_email);
                    return;
                }
                // Only input that has passed both checks reaches the throttle.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // 先获取 token 再检查账号
                loadingDialog.show();
                // The account check runs whether the token request succeeds or fails; a token is
                // saved only when a user bean comes back.
                UserManager.getInstance().requestGuestToken(new ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean user) {
                        if (user != null) {
                            UserManager.getInstance().saveAccessToken(user.getAccess_token());
                        }

                        checkAccountExists(email);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        checkAccountExists(email);
                    }
                });
                break;

            case R.id.ivClose:
                finish();
                break;

            case R.id.tvCountry:
                showCountryPicker();
                break;

            case R.id.tvBackToSignIn:
                TrackEventUtil.trackEvent("login_data", "login_flow", "button", "back_to_sign_in");
                // Back to sign-in leaves this screen the same way the system back action does.
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Dismisses only a dialog that is showing, and does nothing once the activity is destroyed.
     */
    private void hideLoading() {
        if (isDestroyed()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The email is passed as an extra that initData reads back into the email field.
     */
    public static void start(Activity context, String email) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("extra_key_email", email);
        context.startActivity(intent);
    }

    //选择国家
    private void showCountryPicker() {
        // The current country text and a selection callback that writes back into editCountry are
        // handed to the picker builder, and the built picker is then shown from this activity.
        f_2.c builder = new f_2.c(this);
        builder.a(true);
        builder.a(editCountry.getText().toString());
        builder.c(true);
        builder.b(false);
        builder.a(item -> editCountry.setText(item.a()));
        builder.a().a(this);
    }

    //查询该账号是否已经存在
    private void checkAccountExists(String email) {
        UserManager.getInstance().checkUserExist(email, new ApiCallback<CheckUserExistBean>() {
            @Override
            public void onSuccess(CheckUserExistBean checkAccountExistsBean) {
                // The reply may arrive after the activity is gone; the dialog and toasts are
                // skipped then.
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                // A null body is treated as a connection error, an existing account stops here
                // with a toast, and only a free email continues.
                if (checkAccountExistsBean == null) {
                    ToastUtils.show(RegisterActivity.this, R.string.connection_error);
                } else if (checkAccountExistsBean.isExist()) {
                    ToastUtils.show(RegisterActivity.this, R.string.account_already_registered);
                } else {
                    goToVerifyCode(email);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                // The toast appends the error code; for example, code 500 shows the connection
                // error text followed by " 500".
                ToastUtils.show(RegisterActivity.this, ResourceUtils.getString(R.string.connection_error) + " " + errorCode);
            }
        });
    }

    //跳到验证码activity
    private void goToVerifyCode(String email) {
        String password = editPassword.getText().toString();
        // A non-empty result is the message to show for a rejected password; an empty or null
        // result means it is accepted.
        String result = EmailValidator.checkPassword(password);
        // The password is checked only after the server has confirmed the email is free; on
        // rejection this activity stays open with its fields intact.
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.show(this, result);
            return;
        }
        VerifyCodeActivity.startRegister(this, email, password,
                editFirstName.getText().toString(), editLastName.getText().toString(), editCountry.getText().toString());
        // Closing here takes registration off the back stack once the verification screen has been
        // started.
        finish();
    }
}
