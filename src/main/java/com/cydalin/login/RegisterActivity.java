/*
 * Collects email, password, name and country for a new account, checks that the email is unused,
 * and hands the fields to VerifyCodeActivity to be confirmed by an emailed code. Tapping create
 * account runs a network check, an email format check and a rapid-tap guard, then shows the
 * loading dialog. It next requests a client-credentials token, storing it when one comes back, and
 * calls checkAccount whether that request failed or not. checkAccount dismisses the dialog, and
 * when the server reports the email unused, goToVerifyCode validates the password, starts the next
 * screen and finishes this one.
 */
package com.cydalin.login;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.videap.business.user.bean.CheckUserExistBean;
import com.cydalin.user.user.bean.UserBean;

import app.picker.country.dialog.CountryPicker;
import app.base2.BasePresenter;
import app.common.ClickableSpanUtils;
import app.common.ClickGuard;
import app.common.ToastUtils;
import app.common.KeyboardUtils;
import app.common.AppVersions;
import app.common.ResourceUtils;
import d.q.login.AccountValidator;
import app.network.NetworkUtils2;
import app.ui.LoadingDialog;
import app.track2.TrackEvents;
import app.user.UserManager;
import app.user.api.ResultCallback;

import java.util.Locale;

/**
 * 功能描述: 注册页面
 */

@Route(path = "/module_login/register")
public class RegisterActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * Input views bound in initView; countryEdit holds a country code rather than a name, written
     * by initData and by the picker.
     */
    public EditText emailEdit;
    public EditText passwordEdit;
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText countryEdit;
    public TextView termsText;

    /**
     * Created in initData, so it exists before any click can show it; hideLoading only dismisses
     * it and keeps the instance for reuse.
     */
    public LoadingDialog loadingDialog;

    /**
     * Opens the screen with the email prefilled; the extra key must match the one initData reads
     * back.
     */
    public static void start(Activity activity, String email) {
        Intent i = new Intent(activity, RegisterActivity.class);
        i.putExtra("extra_key_email", email);
        activity.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_login_activity_register;
    }

    @Override
    public void initView() {
        emailEdit = findViewById(R.id.editEmail);
        passwordEdit = findViewById(R.id.editPassword);
        firstNameEdit = findViewById(R.id.editFirstName);
        lastNameEdit = findViewById(R.id.editLastName);
        countryEdit = findViewById(R.id.tvCountry);
        termsText = findViewById(R.id.tvLoginTerms);

        countryEdit.setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        findViewById(R.id.tvCreateAccount).setOnClickListener(this);
        findViewById(R.id.tvBackToSignIn).setOnClickListener(this);
        findViewById(R.id.cl_bg_layout).setOnClickListener(this);

        // Builds one string with two tappable parts, the terms text and the policy text, each
        // opening its own page in a browser.
        SpannableString text = ClickableSpanUtils.buildTwoLinkText(
                R.string.module_login_terms_full,
                R.string.module_login_terms_terms,
                R.string.module_login_terms_policy,
                ResourceUtils.getColor(R.color.color_007bff),
                () -> AppVersions.openBrowser(this, "https://company.example/company/end-user-license-agreement.html"),
                () -> AppVersions.openBrowser(this, "https://company.example/privacy.html"));
        termsText.setText(text);
        // A transparent highlight keeps a tapped link from flashing a background colour.
        termsText.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        // Without LinkMovementMethod the clickable spans would not receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData() {
        // The email extra is optional; without extras the field simply stays empty.
        if (getIntent().getExtras() != null) {
            String email = getIntent().getExtras().getString("extra_key_email");
            emailEdit.setText(email);
        }

        // Defaults the country to the device locale's region code, for example US under en_US,
        // which the picker can then replace.
        countryEdit.setText(Locale.getDefault().getCountry());
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * No presenter is used; the screen calls UserManager directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public final void hideLoading() {
        // Network callbacks can arrive after the screen is destroyed, and in that case the dialog
        // is left alone.
        if (isDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showCountryPicker() {
        CountryPicker.Builder builder = new CountryPicker.Builder(this);
        builder.setShowFlag(true);
        // Preselects whatever code the field currently shows and writes the picked country's code
        // back into the same field.
        builder.setSelectedCountry(countryEdit.getText().toString());
        builder.setShowDialCode(true);
        builder.setShowSearch(false);
        builder.setOnPickListener(country -> countryEdit.setText(country.getCode()));
        builder.build().show(this);
    }

    /**
     * Runs after the token request and decides whether registration may continue. Both callbacks
     * do nothing once the screen is destroyed, and otherwise close the loading dialog before
     * anything else.
     */
    public final void checkAccount(final String email) {
        UserManager.getInstance().checkUserExists(email, new ResultCallback<CheckUserExistBean>() {
            @Override
            public void onError(int code, String message) {
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                // The server message is replaced by generic text plus the status: code 503 gives
                // the connection error text followed by " 503".
                message = ResourceUtils.getString(R.string.module_login_connection_error) + " " + code;
                ToastUtils.showShortToast(RegisterActivity.this, message);
            }

            @Override
            public void onSuccess(CheckUserExistBean data) {
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                if (data == null) {
                    ToastUtils.showShortToastRes(RegisterActivity.this, R.string.module_login_connection_error);
                    return;
                }

                // An existing account keeps the user on this form with a toast; only an unused
                // email moves on.
                if (data.isExist()) {
                    ToastUtils.showShortToastRes(RegisterActivity.this, R.string.module_login_account_already_registered);
                } else {
                    goToVerifyCode(email);
                }
            }
        });
    }

    /**
     * validatePassword yields an error message, or an empty value when the password passes. Only
     * then are the email, the password and the name and country fields passed on exactly as typed.
     */
    public final void goToVerifyCode(String email) {

        String password = passwordEdit.getText().toString();

        String pwdError = AccountValidator.validatePassword(password);
        if (!TextUtils.isEmpty(pwdError)) {
            ToastUtils.showShortToast(this, pwdError);
            return;
        }

        VerifyCodeActivity.start(this,
                email,
                password,
                firstNameEdit.getText().toString(),
                lastNameEdit.getText().toString(),
                countryEdit.getText().toString());
        // Finishing removes the form, so backing out of the code screen does not land on it again.
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Every branch, including each early return below, reports the click to tracking exactly
        // once.
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.tvCountry) {
            showCountryPicker();
        } else if (id == R.id.tvCreateAccount) {
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_login_network_error));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String email = emailEdit.getText().toString();
            if (!AccountValidator.isValidEmail(email)) {
                ToastUtils.showShortToastRes(this, R.string.module_login_invalid_email);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Checked after both validations, so an invalid email still shows its toast. When
            // isRapidTap reports true, no dialog is shown and no request is sent.
            if (ClickGuard.isRapidTap()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Shown before the token call; only checkAccount's callbacks dismiss it.
            loadingDialog.show();
            UserManager.getInstance().loginWithClientCredentials(new ResultCallback<UserBean>() {
                @Override
                public void onError(int code, String message) {
                    // A failed token request still proceeds to the existence check, just without a
                    // new access token.
                    checkAccount(email);
                }

                @Override
                public void onSuccess(UserBean data) {
                    if (data != null) {
                        // Stores the returned access token in UserManager before checkAccount
                        // runs.
                        UserManager.getInstance().setAccessToken(data.getAccess_token());
                    }
                    checkAccount(email);
                }
            });
        } else if (id == R.id.tvBackToSignIn) {
            onBackPressed();
        } else if (id == R.id.cl_bg_layout) {
            KeyboardUtils.hideKeyboard(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startPageView in onResume, using the same page name.
        TrackEvents.reportPageView("wsid创建页");
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackEvents.startPageView("wsid创建页");
    }
}
