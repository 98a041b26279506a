/*
 * Shows a password screen for an email passed in the launch intent and signs in with that email
 * and the typed password through the shared UserManager. start puts the email into the intent, and
 * initData reads it into the email field and the label. A click on the sign-in view runs login,
 * which checks the network and for a non-empty password before calling loginWithPassword. The
 * asynchronous callback ignores results once the activity is destroyed; on success it hands the
 * user to UserManager, reports the login method and closes the screen. Page-view tracking starts
 * in onResume and is reported in onPause under the same page name.
 */
package com.cydalin.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.user.user.bean.UserBean;

import d.q.login.stats.LoginMethodTracker;
import app.base2.BasePresenter;
import app.network.NetworkUtils2;
import app.common.AppVersions;
import app.common.KeyboardUtils;
import app.common.ResourceUtils;
import app.common.ToastUtils;
import app.track2.TrackEvents;
import app.user.UserManager;
import app.user.api.ResultCallback;

/**
 * 输入密码页面
 */
@Route(path = "/module_login/enter_password")
public class EnterPasswordActivity extends BaseMvpActivity implements View.OnClickListener {

    public TextView emailLabel;
    public EditText passwordInput;

    /**
     * Email taken from the launch intent; it stays null if the intent carried no extras, and login
     * passes it on unchecked.
     */
    public String email;

    /**
     * Starts this screen with the email to sign in with. initData reads it back under the same
     * "extra_key_email" key, so both strings must stay identical.
     */
    public static void start(Activity activity, String email) {
        Intent intent = new Intent(activity, EnterPasswordActivity.class);
        intent.putExtra("extra_key_email", email);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_login_activity_enter_password;
    }

    @Override
    public void initView() {
        emailLabel = findViewById(R.id.tvEmail);
        passwordInput = findViewById(R.id.editPassword);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvSignIn).setOnClickListener(this);
        findViewById(R.id.tvSignInWithOther).setOnClickListener(this);
        findViewById(R.id.tvForgetPassword).setOnClickListener(this);
        findViewById(R.id.cl_bg_layout).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without extras, the label keeps its layout text and email stays null.
        if (getIntent().getExtras() != null) {
            email = getIntent().getExtras().getString("extra_key_email");
            emailLabel.setText(getString(R.string.module_login_email_label, email));
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // One listener serves all five clickable views, dispatching on view id; an unmatched id
        // still reaches the tracking call at the end.
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.tvSignIn) {
            login();
        } else if (id == R.id.tvSignInWithOther) {
            LoginActivity.start(this);
        } else if (id == R.id.tvForgetPassword) {
            // 打开忘记密码网页
            AppVersions.openBrowser(this, "https://accounts.vendor.example");
        } else if (id == R.id.cl_bg_layout) {
            KeyboardUtils.hideKeyboard(this);
        }
        // Runs after every branch, including the one that calls finish(), so each click is
        // recorded.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Checks run locally in this order: network first, then password, so an offline user sees the
     * network message even with an empty field. Only the password is validated; the email goes to
     * the server as it came from the intent.
     */
    public final void login() {
        // 网络不可用
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_login_network_error));
            return;
        }
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToastRes(this, R.string.module_login_email_or_password_error);
            return;
        }

        UserManager.getInstance().loginWithPassword(email, password, new ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean result) {
                // The response can arrive after the user has left; once the activity is destroyed,
                // no toast is shown and finish is not called.
                if (isDestroyed()) {
                    return;
                }
                // A null result is treated like wrong credentials rather than as a separate error.
                if (result == null) {
                    ToastUtils.showShortToastRes(EnterPasswordActivity.this, R.string.module_login_email_or_password_error);
                    return;
                }
                // UserManager records the user before the login method is reported and the screen
                // closes.
                UserManager.getInstance().onLoginSuccess(result);
                LoginMethodTracker.reportPlatformLogin("wsid");
                finish();

            }

            @Override
            public void onError(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                // Code 400 gets the localized wrong email or password text; any other code shows
                // the server's message string directly.
                if (code == 400) {
                    ToastUtils.showShortToastRes(EnterPasswordActivity.this, R.string.module_login_email_or_password_error);
                } else {
                    ToastUtils.showShortToast(EnterPasswordActivity.this, message);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with reportPageView in onPause using the identical page name; changing one string
        // without the other splits the page statistics.
        TrackEvents.startPageView("密码填写页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("密码填写页");
    }
}
