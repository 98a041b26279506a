/*
 * Runs the email-code step of two sign-up flows, registration and OAuth, chosen by an extra that
 * startRegister or startOAuth writes. initData reads the extras. initSession then fetches an
 * access token and, whether that succeeds or fails, sendVerifyCode asks the server to mail a code
 * and starts a once-per-second countdown in the resend text. When the user submits a six-character
 * code, verifyCode checks it. Then either register followed by signIn, or verifyOAuthCode, saves
 * the returned user and closes the screen. Most server callbacks return early once the activity is
 * destroyed, and onDestroy removes the dialog and the countdown.
 */
package com.cydalin.videap.business.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydalin.libcommon.utils.KeyboardUtils;
import com.cydalin.libcommon.utils.AppInstallUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.SpanUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.user.bean.UserBean;
import com.cydalin.videap.business.user.listener.ApiCallback;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.base.BasePresenter;
import com.cydalin.videap.module.dialog.LoadingDialog;

public class VerifyCodeActivity extends BaseMvpActivity {


    /**
     * These view fields are assigned by the view binding class, not here; tvEnterCodeEmail is only
     * filled in the registration flow.
     */
    TextView tvEnterCodeEmail;
    EditText editCode;
    TextView tvSignIn;
    TextView tvResendCode;

    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so a show
     * after a dismiss builds a new non-cancelable dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * 1 selects registration and 2 selects OAuth, as written by startRegister and startOAuth; any
     * other value leaves the flow fields unset and captchaType at 0.
     */
    private int sourceType;

    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String country;
    private String oauthId;

    /**
     * Epoch millis of the last successful sendCaptcha; both the resend guard in onClick and
     * updateResendText measure the 60 second wait from it.
     */
    private long lastCaptchaTime;
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Passed unchanged to both sendCaptcha and verifyCaptcha, so a code is checked against the
     * same type it was requested with.
     */
    private int captchaType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify_code;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        // The dialog stays up until a sendVerifyCode callback dismisses it, covering both the
        // token request and the first code send.
        showLoadingDialog();
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sign-in is enabled only while the input has exactly six characters; any other
                // length, including after a deletion, disables it again.
                tvSignIn.setEnabled(s.length() == 6);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // getInt returns 0 when this extra is missing, which matches neither branch below.
        sourceType = bundle.getInt("extra_key_verity_code_from");
        email = bundle.getString("extra_key_email");
        // Without an email there is nothing to send a code to, so the screen closes before any
        // request is made.
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }

        if (sourceType == 1) {
            password = bundle.getString("extra_key_password");
            firstName = bundle.getString("extra_key_first_name");
            lastName = bundle.getString("extra_key_last_name");
            country = bundle.getString("extra_key_country");
            tvEnterCodeEmail.setText(email);
            captchaType = 1;
        } else if (sourceType == 2) {
            oauthId = bundle.getString("extra_key_oauth_id");
            captchaType = 8;
        }

        initSession();
    }

    public void initSession() {
        // The token outcome does not gate the code send: both callbacks call sendVerifyCode, and
        // only a non-null result replaces the stored token.
        UserManager.getInstance().requestAccessToken(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                if (data != null) {
                    UserManager.getInstance().setAccessToken(data.getAccess_token());
                }
                sendVerifyCode();
            }

            @Override
            public void onFailure(int code, String msg) {
                sendVerifyCode();
            }
        });
    }

    void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.tvSignIn:
                // The network check comes before hiding the keyboard, so on failure only a toast
                // appears and the keyboard stays open.
                if (!AppInstallUtils.isNetworkAvailable(VerifyCodeActivity.this)) {
                    ToastUtils.showShort(VerifyCodeActivity.this, ResourceUtils.getString(R.string.common_network_error));
                    return;
                }
                KeyboardUtils.hideSoftInput(VerifyCodeActivity.this, editCode);
                verifyCode();
                break;

            case R.id.tvSignInWithOther:
                LoginActivity.start(this);
                finish();
                break;

            case R.id.tvResentCode:
                if (!AppInstallUtils.isNetworkAvailable(VerifyCodeActivity.this)) {
                    ToastUtils.showShort(VerifyCodeActivity.this, ResourceUtils.getString(R.string.common_network_error));
                    return;
                }
                // Integer division truncates toward zero, so clicks are ignored until the result
                // turns negative. At 60500 ms elapsed, (60000 - 60500) / 1000 is 0 and still
                // blocks; at 61000 ms it is -1 and the resend repeats the whole token-then-send
                // sequence.
                if ((60 * 1000 - (System.currentTimeMillis() - lastCaptchaTime)) / 1000 >= 0) {
                    return;
                }
                initSession();
                break;
            case R.id.ivClose:
                KeyboardUtils.hideSoftInput(VerifyCodeActivity.this, editCode);
                finish();
                break;
        }
    }

    private void verifyCode() {
        // Read once here so the same string is passed to verifyOAuthCode; inside onFailure the int
        // parameter named code hides it.
        String code = editCode.getText().toString();
        UserManager.getInstance().verifyCaptcha(email, code, captchaType, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isDestroyed()) {
                    return;
                }
                if (sourceType == 1) {
                    register();
                } else if (sourceType == 2) {
                    verifyOAuthCode(email, code, oauthId);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isDestroyed()) {
                    return;
                }
                // A 400 response shows the fixed wrong-code message; any other failure shows the
                // server text as given.
                if (code == 400) {
                    ToastUtils.showShort(VerifyCodeActivity.this, R.string.verify_code_error);
                } else {
                    ToastUtils.showShort(VerifyCodeActivity.this, msg);
                }
            }
        });
    }


    private void verifyOAuthCode(String account, String verifyCode, String oauthId) {
        UserManager.getInstance().oauthVerify(account, verifyCode, oauthId, new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShort(VerifyCodeActivity.this, R.string.connection_error);
                    return;
                }
                UserManager.getInstance().saveUser(data);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure toast is the connection error text followed by a space and the
                // numeric code, for example a 500 response appends " 500".
                String tips = ResourceUtils.getString(R.string.connection_error) + " " + code;
                ToastUtils.showShort(VerifyCodeActivity.this, tips);
            }
        });
    }


    /**
     * Creates the account from the stored details; the registration result itself is not saved,
     * and a non-null result leads to signIn with the same email and password.
     */
    private void register() {
        UserManager.getInstance().register(email, password, firstName, lastName, country, new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShort(VerifyCodeActivity.this, R.string.connection_error);
                    return;
                }
                signIn();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isDestroyed()) {
                    return;
                }
                ToastUtils.showShort(VerifyCodeActivity.this, msg);
            }
        });
    }


    /**
     * Logs in after registration and saves the returned user before closing; a null result shows a
     * connection error and keeps the screen open.
     */
    private void signIn() {
        UserManager.getInstance().login(email, password, new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean data) {
                if (isDestroyed()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShort(VerifyCodeActivity.this, R.string.connection_error);
                    return;
                }
                UserManager.getInstance().saveUser(data);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isDestroyed()) {
                    return;
                }
                String tips = ResourceUtils.getString(R.string.connection_error) + " " + code;
                ToastUtils.showShort(VerifyCodeActivity.this, tips);
            }
        });
    }

    /**
     * On success it records the send time, also stores it under "last_captcha_time" and starts the
     * countdown; on failure it shows the server message. Both outcomes dismiss the loading dialog.
     * The clickable resend span calls this directly, skipping the token request.
     */
    private void sendVerifyCode() {
        UserManager.getInstance().sendCaptcha(email, captchaType, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                lastCaptchaTime = System.currentTimeMillis();
                PreferenceUtil.putLong("last_captcha_time", lastCaptchaTime);
                startCountdown();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.showShort(VerifyCodeActivity.this, msg);
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick here keeps the countdown from redrawing views after the
        // activity is destroyed.
        dismissLoadingDialog();
        stopCountdown();
    }

    /**
     * Schedules itself again 1000 ms later, then redraws the resend text, whose stopCountdown
     * clears that tick once the wait is over.
     */
    private void startCountdown() {
        // One handler and one runnable are reused, so every tick posts the same runnable and a
        // single stopCountdown call clears it.
        if (handler == null) {
            handler = new Handler();
        }
        if (countdownRunnable == null) {
            countdownRunnable = () -> startCountdown();
        }
        handler.postDelayed(countdownRunnable, 1000);
        updateResendText();
    }

    private void updateResendText() {
        // Returns when the binding has already cleared the view field.
        if (tvResendCode == null) {
            return;
        }
        long deltaTime = System.currentTimeMillis() - lastCaptchaTime;
        // seconds left of the 60 second wait before a new code may be requested
        long resend = (60 * 1000 - deltaTime) / 1000;
        // Example: 45200 ms elapsed gives (60000 - 45200) / 1000 = 14 seconds shown; at 61000 ms
        // elapsed the value is -1, ticking stops and the text becomes a clickable resend link.
        if (resend < 0) {
            stopCountdown();
            SpannableString text = SpanUtils.getClickableSpan(R.string.resent_code_enable_full, R.string.resent_code,
                    ResourceUtils.getColor(R.color.color_007bff), this::sendVerifyCode);

            tvResendCode.setText(text);
            tvResendCode.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String tips = ResourceUtils.getString(R.string.resent_code);
            String resendTimeStr = String.valueOf(resend);
            tips = ResourceUtils.formatString(R.string.resent_code_disable_full, ResourceUtils.getString(R.string.resent_code), String.valueOf(resend));
            SpannableString spannableString = new SpannableString(tips);

            // The label and the seconds get separate colors, and each span is applied only if its
            // text is found in the formatted string, so a format lacking either part still
            // renders.
            int spanStart = tips.indexOf(ResourceUtils.getString(R.string.resent_code));
            if (spanStart >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                        spanStart,
                        spanStart + ResourceUtils.getString(R.string.resent_code).length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            spanStart = tips.lastIndexOf(resendTimeStr);
            if (spanStart >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007bff)),
                        spanStart,
                        spanStart + resendTimeStr.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvResendCode.setText(spannableString);
        }
    }

    /**
     * Removes every callback and message on the handler, which only ever holds countdown ticks;
     * does nothing if no countdown has started, because the handler is created lazily.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * The extra keys and the value 1 match what initData reads; the password travels in the Intent
     * so signIn can use it after registration succeeds.
     */
    public static void startRegister(Activity activity, String email, String pwd, String firstName, String lastName, String country) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra("extra_key_verity_code_from", 1);
        intent.putExtra("extra_key_email", email);
        intent.putExtra("extra_key_password", pwd);
        intent.putExtra("extra_key_first_name", firstName);
        intent.putExtra("extra_key_last_name", lastName);
        intent.putExtra("extra_key_country", country);
        activity.startActivity(intent);
    }

    /**
     * The value 2 selects the OAuth branch in initData, and oauthId is later passed to oauthVerify
     * once the code checks out.
     */
    public static void startOAuth(Activity activity, String email, String oauthId) {
        Intent intent = new Intent(activity, VerifyCodeActivity.class);
        intent.putExtra("extra_key_verity_code_from", 2);
        intent.putExtra("extra_key_email", email);
        intent.putExtra("extra_key_oauth_id", oauthId);
        activity.startActivity(intent);
    }

}
