/*
 * Confirms an email address with a six-character emailed code. It then either registers the
 * account from RegisterActivity's fields and signs it in (verifyFrom 1), or binds the email to an
 * OAuth id and signs in (verifyFrom 2). initView shows a non-cancelable loading dialog, and
 * initData reads the extras, picks verifyType and calls fetchTempToken, which requests a client
 * token and then sendCode. A successful send records the time and starts a once-a-second countdown
 * that redraws the resend text until the resend link comes back. Tapping sign in calls verifyCode,
 * whose success leads to register and then signIn, or to oauthSignIn.
 */
package com.cydalin.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.user.user.bean.UserBean;

import app.base2.BasePresenter;
import app.common.ClickableSpanUtils;
import app.common.KeyboardUtils;
import app.common.ToastUtils;
import app.common.ResourceUtils;
import app.common.PrefsStore;
import app.network.NetworkUtils2;
import d.q.login.stats.RegisterMethodTracker;
import app.user.UserManager;
import app.user.api.ResultCallback;
import d.q.login.stats.LoginMethodTracker;
import app.ui.LoadingDialog;

@Route(path = "/module_login/verify_code")
public class VerifyCodeActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Views bound in initView; signInButton is enabled only while codeEdit holds exactly six
     * characters.
     */
    public TextView emailTip;
    public EditText codeEdit;
    public TextView signInButton;
    public TextView resendText;
    public LoadingDialog loadingDialog;

    /**
     * Filled from the intent extras in initData. password, the names and country are set only for
     * verifyFrom 1, and oauthId only for verifyFrom 2.
     */
    public String email;
    public String password;
    public String firstName;
    public String lastName;
    public String country;
    public String oauthId;
    // 1 = registration, 2 = OAuth account binding
    public int verifyFrom;
    /**
     * Sent with both the send and the validate calls: 1 for registration, 8 for binding, and 0
     * when verifyFrom is neither.
     */
    public int verifyType;

    /**
     * Time in milliseconds of the last successful send. It stays 0 until then, which lets the
     * resend guard in onClick pass at once.
     */
    public long lastCaptchaTime;

    /**
     * Registration entry point: marks verifyFrom 1 and carries every form field; the extra keys
     * must match those read in initData.
     */
    public static void start(Activity activity,
                             String email,
                             String password,
                             String firstName,
                             String lastName,
                             String country) {
        Intent i = new Intent(activity, VerifyCodeActivity.class);
        i.putExtra("extra_key_verity_code_from", 1);
        i.putExtra("extra_key_email", email);
        i.putExtra("extra_key_password", password);
        i.putExtra("extra_key_first_name", firstName);
        i.putExtra("extra_key_last_name", lastName);
        i.putExtra("extra_key_country", country);
        activity.startActivity(i);
    }

    /**
     * Binding entry point: marks verifyFrom 2 and carries only the email and oauthId.
     */
    public static void startForOauth(Activity activity, String email, String oauthId) {
        Intent i = new Intent(activity, VerifyCodeActivity.class);
        i.putExtra("extra_key_verity_code_from", 2);
        i.putExtra("extra_key_email", email);
        i.putExtra("extra_key_oauth_id", oauthId);
        activity.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_login_activity_verify_code;
    }

    @Override
    public void initView() {
        emailTip = findViewById(R.id.tvEnterCodeEmail);
        codeEdit = findViewById(R.id.editCode);
        signInButton = findViewById(R.id.tvSignIn);
        resendText = findViewById(R.id.tvResentCode);
        resendText.setOnClickListener(this);

        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvSignInWithOther).setOnClickListener(this);
        findViewById(R.id.tvSignIn).setOnClickListener(this);
        // The dialog stays up while the token and send requests run; sendCode's callbacks dismiss
        // it.
        showLoading();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables sign-in only at length 6; five or seven characters keep the button
                // disabled.
                signInButton.setEnabled(editable.length() == 6);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras or an email there is nothing to verify, so the screen closes before any
        // request is made.
        if (bundle == null) {
            finish();
            return;
        }

        // getInt returns 0 when the extra is missing, and 0 matches neither branch below.
        verifyFrom = bundle.getInt("extra_key_verity_code_from");
        email = bundle.getString("extra_key_email");
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }

        if (verifyFrom == 1) {
            password = bundle.getString("extra_key_password");
            firstName = bundle.getString("extra_key_first_name");
            lastName = bundle.getString("extra_key_last_name");
            country = bundle.getString("extra_key_country");
            emailTip.setText(email);
            verifyType = 1;
        } else if (verifyFrom == 2) {
            oauthId = bundle.getString("extra_key_oauth_id");
            verifyType = 8;
        }

        // The code is requested as soon as the screen opens, not on a button tap.
        fetchTempToken();
        // Bound to this screen's lifecycle: any post of user_login_success while the screen is
        // alive closes it.
        LiveEventBus.get("user_login_success").observe(this, data -> finish());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Asks the server to email a code for verifyType. Both outcomes dismiss the loading dialog. An
     * error shows the server message, while success records the send time in the field and in
     * PrefsStore and starts the countdown.
     */
    public final void sendCode() {
        UserManager.getInstance().sendEmailCaptcha(email, verifyType, new ResultCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                ToastUtils.showShortToast(VerifyCodeActivity.this, message);
            }

            @Override
            public void onSuccess(Object data) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                lastCaptchaTime = System.currentTimeMillis();
                PrefsStore.putLong("last_captcha_time", lastCaptchaTime);
                startCountdown();
            }
        });
    }

    /**
     * The send happens whether or not the token request succeeds; a returned token is stored
     * before it.
     */
    public void fetchTempToken() {
        UserManager.getInstance().loginWithClientCredentials(new ResultCallback<UserBean>() {
            @Override
            public void onError(int code, String message) {
                sendCode();
            }

            @Override
            public void onSuccess(UserBean data) {
                if (data != null) {
                    UserManager.getInstance().setAccessToken(data.getAccess_token());
                }
                sendCode();
            }
        });
    }

    /**
     * Creates the dialog lazily as non-cancelable and shows it only when it is not already
     * showing, so repeat calls reuse one instance.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Re-posts itself one second later and redraws the text each time. The handler and runnable
     * are created once and reused, and the chain ends only through stopCountdown.
     */
    public final void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new Handler();
        }
        if (countdownTask == null) {
            countdownTask = this::startCountdown;
        }
        countdownHandler.postDelayed(countdownTask, 1000);
        updateResendText();
    }

    public final void stopCountdown() {
        // Removing all callbacks with a null token cancels the pending countdown step.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Clearing the reference makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    public Handler countdownHandler;
    public Runnable countdownTask;

    public final void updateResendText() {
        if (resendText == null) {
            return;
        }
        // a new code may be requested 60 s after the last one was sent
        long second = (60_000L - (System.currentTimeMillis() - lastCaptchaTime)) / 1000;
        if (second < 0) {
            // Once time is up, the countdown stops and the text becomes a link whose tap calls
            // sendCode directly, without fetchTempToken.
            stopCountdown();
            SpannableString text = ClickableSpanUtils.buildLinkText(R.string.module_login_resent_code_enable_full,
                    R.string.module_login_resent_code,
                    ResourceUtils.getColor(R.color.color_007bff),
                    this::sendCode);
            resendText.setText(text);
            resendText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String baseText = ResourceUtils.getString(R.string.module_login_resent_code);
            String secondsText = String.valueOf(second);
            String fullText = ResourceUtils.formatString(R.string.module_login_resent_code_disable_full,
                    ResourceUtils.getString(R.string.module_login_resent_code),
                    String.valueOf(second));
            SpannableString spanText = new SpannableString(fullText);
            // Colours the button word grey and the seconds blue; each index check skips its span
            // when the formatted text lacks that part.
            int baseTextIndex = fullText.indexOf(baseText);
            if (baseTextIndex >= 0) {
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                        baseTextIndex,
                        baseTextIndex + baseText.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // lastIndexOf colours the last occurrence of the number, in case the same digits also
            // appear earlier in the text.
            int secondsTextIndex = fullText.lastIndexOf(secondsText);
            if (secondsTextIndex >= 0) {
                spanText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007bff)),
                        secondsTextIndex,
                        secondsTextIndex + secondsText.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            resendText.setText(spanText);
        }
    }

    /**
     * Checks the typed code with the server. On success the next step depends on verifyFrom, and
     * for any other value nothing follows.
     */
    public final void verifyCode() {
        String code = codeEdit.getText().toString();
        UserManager.getInstance().validateEmailCaptcha(email, code, verifyType, new ResultCallback<Object>() {
            @Override
            public void onError(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                // Inside onError the int parameter code shadows the typed code string. Status 400
                // shows the wrong-code text, and any other status shows the server message.
                if (code == 400) {
                    ToastUtils.showShortToastRes(VerifyCodeActivity.this, R.string.module_login_verify_code_error);
                } else {
                    ToastUtils.showShortToast(VerifyCodeActivity.this, message);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (isDestroyed()) {
                    return;
                }
                if (verifyFrom == 1) {
                    register();
                } else if (verifyFrom == 2) {
                    // Here code is the typed string captured in verifyCode, passed with the email
                    // and oauthId to the binding call.
                    oauthSignIn(email, code, oauthId);
                }
            }
        });
    }

    /**
     * Signs in with the email and password just registered. Success hands the user to
     * UserManager.onLoginSuccess and reports the login method.
     */
    public final void signIn() {
        UserManager.getInstance().loginWithPassword(email, password, new ResultCallback<UserBean>() {
            @Override
            public void onError(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                // Errors show the generic connection text plus the status code, not the server
                // message.
                message = ResourceUtils.getString(R.string.module_login_connection_error) + " " + code;
                ToastUtils.showShortToast(VerifyCodeActivity.this, message);
            }

            @Override
            public void onSuccess(UserBean data) {
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShortToastRes(VerifyCodeActivity.this, R.string.module_login_connection_error);
                    return;
                }
                UserManager.getInstance().onLoginSuccess(data);
                LoginMethodTracker.reportPlatformLogin("wsid");
            }
        });
    }

    /**
     * Creates the account from the fields RegisterActivity passed; a null body counts as a
     * connection error and stops the flow there.
     */
    public final void register() {
        UserManager.getInstance().registerAccount(email, password, firstName, lastName, country, new ResultCallback<UserBean>() {
            @Override
            public void onError(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.showShortToast(VerifyCodeActivity.this, message);
            }

            @Override
            public void onSuccess(UserBean data) {
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShortToastRes(VerifyCodeActivity.this, R.string.module_login_connection_error);
                    return;
                }
                RegisterMethodTracker.reportRegisterMethod("wsid");
                // Sign-in reuses the email and password just registered. The screen waits for its
                // reply (a finished screen drops it) and closes on user_login_success.
                signIn();
            }
        });
    }

    public final void oauthSignIn(String email, String verifyCode, String oauthId) {
        // Binds the verified email to oauthId. Success stores the login, reports it and finishes
        // this screen directly.
        UserManager.getInstance().bindCaptchaAccount(email, verifyCode, oauthId, new ResultCallback<UserBean>() {
            @Override
            public void onError(int code, String message) {
                message = ResourceUtils.getString(R.string.module_login_connection_error) + " " + code;
                ToastUtils.showShortToast(VerifyCodeActivity.this, message);
            }

            @Override
            public void onSuccess(UserBean data) {
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShortToastRes(VerifyCodeActivity.this, R.string.module_login_connection_error);
                    return;
                }
                UserManager.getInstance().onLoginSuccess(data);
                LoginMethodTracker.reportPlatformLogin("wsid");
                finish();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Every branch and every early return reports the click exactly once.
        if (id == R.id.ivClose) {
            KeyboardUtils.hideKeyboardFor(this, codeEdit);
            finish();
        } else if (id == R.id.tvSignIn) {
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_login_network_error));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Only reachable while the button is enabled, that is, with six characters typed.
            KeyboardUtils.hideKeyboardFor(this, codeEdit);
            verifyCode();
        } else if (id == R.id.tvSignInWithOther) {
            // Opens the login screen and drops this one.
            LoginActivity.start(this);
            finish();
        } else if (id == R.id.tvResentCode) {
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_login_network_error));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Uses the same remaining-seconds formula as updateResendText, so taps are ignored
            // while it is 0 or more. Once it is negative, or before any send has happened, a new
            // token and code are requested.
            if ((60_000L - (System.currentTimeMillis() - lastCaptchaTime)) / 1000 >= 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            fetchTempToken();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog and cancels the self-reposting countdown, so no step runs against a
        // destroyed screen.
        dismissLoading();
        stopCountdown();
    }
}
