/*
 * Second step of email sign-in: the activity is launched with an email extra, shows it, reads a
 * password and sends both to UserManager.loginByPassword. A non-null user result is saved through
 * UserManager and the screen closes; a failure shows a message and records a tracking event.
 * Clicks reach onClick through the listeners that EnterPasswordActivity_ViewBinding attaches, and
 * that class also assigns the editPassword and tvEmail fields.
 */
package com.cydalin.videap.business.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.libcommon.utils.KeyboardUtils;
import com.cydalin.libcommon.utils.NetworkUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.user.bean.UserBean;
import com.cydalin.videap.business.user.api.ApiCallback;
import com.cydalin.videap.common.web.browser.BrowserHelper;
import com.cydalin.videap.module.base.BasePresenter;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.track.TrackEventUtil;

public class EnterPasswordActivity extends BaseMvpActivity {

    @Override
    protected BasePresenter createPresenter() {
        // Returns null, so all work runs directly in this activity rather than through a
        // presenter.
        return null;
    }

    /**
     * Package-private so the binding class in the same package can assign these two views.
     */
    EditText editPassword;
    TextView tvEmail;

    /**
     * Set only from the launch extra; it stays null when the activity starts without extras and is
     * then passed unchanged to the login call.
     */
    private String email;

    @Override
    public int getLayoutId() {
        return R.layout.activity_enter_password;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The key must match the one start() writes; with no extras the email label is left
        // untouched.
        if (getIntent().getExtras() != null) {
            email = getIntent().getExtras().getString("extra_key_email");
            tvEmail.setText(getString(R.string.email_label, email));
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Both checks run before any request: being offline or an empty password each stop here
        // with a toast.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(EnterPasswordActivity.this, ResourceUtils.getString(R.string.common_network_error));
            return;
        }
        String password = editPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showRes(EnterPasswordActivity.this, R.string.email_or_password_error);
            return;
        }
        UserManager.getInstance().loginByPassword(email, password, new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The callback can arrive after the screen is gone, so returning here avoids
                // toasts and finish() on a destroyed activity.
                if (isDestroyed()) return;

                // A successful call with no user body gets the same message as wrong credentials.
                if (userBean == null) {
                    ToastUtils.showRes(EnterPasswordActivity.this, R.string.email_or_password_error);
                    return;
                }
                //登录成功保存信息
                UserManager.getInstance().saveUser(userBean);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isDestroyed()) return;

                // Code 400 shows the fixed credentials message; any other code shows the server's
                // text unchanged.
                if (errorCode == 400) {
                    ToastUtils.showRes(EnterPasswordActivity.this, R.string.email_or_password_error);
                } else {
                    ToastUtils.show(EnterPasswordActivity.this, errorMsg);
                }
                // Every failure is tracked with its code, whichever message was shown.
                TrackEventUtil.trackPasswordLoginError(String.valueOf(errorCode), "acmesoft");
            }
        });
    }

    /**
     * 启动本身
     */
    public static void start(Activity context, String email) {
        Intent intent = new Intent(context, EnterPasswordActivity.class);
        intent.putExtra("extra_key_email", email);
        context.startActivity(intent);
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvForgetPassword:
                BrowserHelper.openUrl(this, "https://accounts.acmesoft.example");
                break;
            case R.id.tvSignIn:
                login();
                break;
            case R.id.tvSignInWithOther:
                // Opens the email-entry screen without finishing this one.
                LoginActivity.start(this);
                break;
            case R.id.cl_bg_layout:
                // A tap on the background only hides the soft keyboard.
                KeyboardUtils.hideKeyboard(this);
                break;
        }
    }
}
