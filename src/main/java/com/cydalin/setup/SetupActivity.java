/*
 * Runs the settings screen, which shows either a VIP card or an upsell card and offers purchase
 * restore, a feedback email, legal pages, an NPS survey, social-media pages and the member center.
 * Both onResume and the vip_status_changed event call refreshVipStatus, which sets the card, the
 * expiry label and the isFreeTrial flag; onClick later reads that flag for routing and tracking.
 * Restore runs an asynchronous purchase-history query and verification, and dismissLoading closes
 * showLoading's dialog on every result path. The social links share one pattern: check the
 * network, open the installed app, and fall back to the browser. LiveEventBus observers registered
 * in setClickListeners react to login success, NPS submission and VIP changes.
 */
package com.cydalin.setup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.user.iab.bean.PurchaseRecord;

import app.base.AppDelegate;
import app.ui.LoadingDialog;
import app.log.LogManager;
import app.base2.BasePresenter;
import app.network.NetworkUtils2;
import app.common.AppVersions;
import app.common.ClickGuard;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.DateFormatUtils;
import app.common.LanguageUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.common.ShareUtils;
import app.common.ToastUtils;
import app.track.page.MemberSettingsTracker;
import app.nps.bridge.NpsLinks;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;
import app.user.UserManager;
import purchase.google.BillingManager;
import purchase.google.GooglePurchaseManager;
import purchase.google.VipManager;

import java.util.List;

@Route(path = "/module_setup/setup")
public class SetupActivity extends BaseMvpActivity implements View.OnClickListener {

    public static final String TAG = SetupActivity.class.getSimpleName();
    public ConstraintLayout noVipLayout;
    public ConstraintLayout vipLayout;
    public LoadingDialog loadingDialog;
    public TextView appNameView;
    public TextView expireDateView;
    public TextView memberCenterView;
    public TextView restoreView;
    public TextView feedbackView;
    public TextView privacyView;
    public TextView userAgreementView;
    public TextView npsView;
    public ImageView youtubeView;
    public ImageView facebookView;
    public ImageView instagramView;
    public ImageView twitterView;
    public ImageView backView;
    public ImageView proBgView;
    public TextView subscribeView;
    public TextView proBenefitsView;

    /**
     * Written only by refreshVipStatus and read by onClick for the subscribe route and its
     * tracking label. It stays false until the first onResume runs.
     */
    public boolean isFreeTrial = false;

    @Override
    public int getLayoutId() {
        return R.layout.module_setup_activity_setup;
    }

    @Override
    public void initView() {
        memberCenterView = this.findViewById(R.id.tv_setup_member_center);
        TextView versionView = this.findViewById(R.id.tv_version);
        restoreView = this.findViewById(R.id.tv_setup_restore);
        feedbackView = this.findViewById(R.id.tv_setup_feedback);
        privacyView = this.findViewById(R.id.tv_setup_privacy);
        userAgreementView = this.findViewById(R.id.tv_setup_user_agreement);
        npsView = this.findViewById(R.id.tv_nps);
        expireDateView = this.findViewById(R.id.tv_expire_date);

        youtubeView = this.findViewById(R.id.iv_set_share_youtube);
        facebookView = this.findViewById(R.id.iv_set_share_facebook);
        instagramView = this.findViewById(R.id.iv_set_share_ins);
        twitterView = this.findViewById(R.id.iv_set_share_twitter);
        backView = this.findViewById(R.id.iv_back);
        proBgView = this.findViewById(R.id.iv_pro_bg);
        subscribeView = this.findViewById(R.id.tv_to_subscribe);
        proBenefitsView = this.findViewById(R.id.tv_pro_benifits);
        appNameView = findViewById(R.id.tv_app_name_second);

        noVipLayout = this.findViewById(R.id.cl_content_no_vip);
        vipLayout = this.findViewById(R.id.cl_content_vip);

        // The NPS survey entry is shown only when the app language is exactly "en"; for every
        // other language it is removed from the layout.
        if ("en".equals(LanguageUtils.getLanguage())) {
            npsView.setVisibility(View.VISIBLE);
        } else {
            npsView.setVisibility(View.GONE);
        }

        versionView.setText(getString(R.string.module_setup_version, AppVersions.getVersionName()));

        setClickListeners();
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Unwraps the dialog's context to find its activity, and skips dismiss when that activity is
     * finishing or destroyed, so a late billing callback does not act on a window that is going
     * away. The field is cleared whenever a dialog was showing, so the next showLoading builds a
     * fresh dialog.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Context innerContext = ((ContextWrapper) loadingDialog.getContext()).getBaseContext();
            if (innerContext instanceof Activity) {
                if (!((Activity) innerContext).isFinishing() && !((Activity) innerContext).isDestroyed()) {
                    loadingDialog.dismiss();
                }
            } else {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * The body is the app text, two dashed separators with a blank line between them, then a
     * device line. For example, OS "13", version code 120, name "1.2.0" and channel "gp" give
     * "android:13ver:120-1.2.0:gp".
     */
    public final void sendFeedback() {
        final StringBuffer stringBuffer = new StringBuffer();
        final String os = AppVersions.getOsVersion();
        final String versionName = AppVersions.getVersionName();
        final String channel = AppVersions.getChannel();
        final int versionCode = AppVersions.getVersionCode(AppDelegate.getInstance().getAppContext());
        final String appName = getString(R.string.module_setup_email_content);
        final String email = "mailer@service.vendor.example";
        stringBuffer.append(appName)
                .append("\n")
                .append("---------------------------------------------\n\n")
                .append("---------------------------------------------\n")
                .append("android:")
                .append(os)
                .append("ver:")
                .append(versionCode)
                .append("-")
                .append(versionName)
                .append(":")
                .append(channel);
        // The subject concatenates a fixed prefix, the support address and a title with '#'
        // between them. The same address is passed as the only recipient.
        sendEmail(SetupActivity.this, "T#1#8989#" + email + "#Feedback to Videap", stringBuffer.toString(), null, email);
    }

    public final String getFacebookUrl() {
        long versionCode = 0;
        try {
            PackageManager packageManager = AppDelegate.getInstance().getApplication().getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
                versionCode = packageInfo.getLongVersionCode();
            } else {
                PackageInfo packageInfo = AppDelegate.getInstance().getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                versionCode = packageInfo.versionCode;
            }
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=https://www.facebook.com/sample.app";
            } else {
                return "fb://page/" + "YOUR_FACEBOOK_PAGE_ID";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "https://www.facebook.com/sample.app";
        }
    }

    /**
     * Besides the click wiring, it registers LiveEventBus observers bound to this activity as
     * lifecycle owner, so they follow the screen's lifetime.
     */
    public void setClickListeners() {
        memberCenterView.setOnClickListener(this);
        restoreView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        npsView.setOnClickListener(this);
        backView.setOnClickListener(this);
        proBenefitsView.setOnClickListener(this);
        subscribeView.setOnClickListener(this);

        youtubeView.setOnClickListener(this);
        facebookView.setOnClickListener(this);
        instagramView.setOnClickListener(this);
        twitterView.setOnClickListener(this);

        LiveEventBus.get("submit_nps_satisfaction_survey")
                .observe(this, value -> PrefsStore.putBoolean("nps_satisfaction_survey_submit", true));

        LiveEventBus.get("user_login_success", Integer.class).observe(this, integer -> {
            // Value 2 is the login type openMemberCenter sends to the login screen, so a
            // successful login started there reopens the member center. Value 3 resumes a purchase
            // restore instead.
            if (integer == 2) {
                openMemberCenter();
            } else if (integer == 3) {
                restorePurchases();
            }
        });

        LiveEventBus.get("vip_status_changed", Boolean.class)
                .observe(this, aBoolean -> {
                    refreshVipStatus();
                });
    }

    /**
     * Logged-in users go straight to the member center. Others go to Google login tagged with type
     * 2, which the user_login_success observer uses to continue to the member center.
     */
    public final void openMemberCenter() {
        if (UserManager.getInstance().isLoggedIn()) {
            ARouter.getInstance().build("/module_setup/member_center").navigation();
        } else {
            ARouter.getInstance().build("/module_login/google_login")
                    .withInt("extra_key_login_from_type", 2)
                    .navigation();
        }
    }

    public final void openFacebook() {
        // With no network, a toast is shown and nothing opens. If the app is not installed, the
        // web page opens in the browser.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_setup_network_unavailable);
        } else if (!ShareUtils.isPackageInstalled("com.facebook.katana")) {
            AppVersions.openBrowser(this, "https://www.facebook.com/sample.app");
        } else {
            String FbUrl = getFacebookUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(FbUrl));
            // ActivityNotFoundException is a RuntimeException, so a deep link the app cannot
            // handle falls back to the browser.
            try {
                this.startActivity(intent);
            } catch (RuntimeException e) {
                AppVersions.openBrowser(this, "https://www.facebook.com/sample.app");
            }
        }
    }

    public final void openInstagram() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_setup_network_unavailable);
        } else if (!ShareUtils.isPackageInstalled("com.instagram.android")) {
            AppVersions.openBrowser(this, "https://www.instagram.com/sample.app/");
        } else {
            Uri uri = Uri.parse("https://www.instagram.com/sample.app/");
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Instagram package makes the URL open in that app
            // rather than in a browser chooser.
            instagramIntent.setPackage("com.instagram.android");
            try {
                this.startActivity(instagramIntent);
            } catch (RuntimeException e) {
                AppVersions.openBrowser(this, "https://www.instagram.com/sample.app/");
            }
        }
    }

    public final void openTwitter() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_setup_network_unavailable);
        } else if (!ShareUtils.isPackageInstalled("com.twitter.android")) {
            AppVersions.openBrowser(this, "https://twitter.com/Sample_App");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://twitter.com/Sample_App"));
            try {
                this.startActivity(intent);
            } catch (RuntimeException e) {
                AppVersions.openBrowser(this, "https://twitter.com/Sample_App");
            }
        }
    }

    public final void openYoutube() {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_setup_network_unavailable);
        } else if (!ShareUtils.isPackageInstalled("com.google.android.youtube")) {
            AppVersions.openBrowser(this, "https://www.youtube.com/channel/YOUR_CHANNEL_ID/videos");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID/videos"));
            // Targets a specific YouTube activity. If that class is absent in the installed
            // version, startActivity throws and the catch opens the browser.
            intent.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
            try {
                this.startActivity(intent);
            } catch (RuntimeException e) {
                AppVersions.openBrowser(this, "https://www.youtube.com/channel/YOUR_CHANNEL_ID/videos");
            }
        }
    }

    /**
     * There are three early exits before any billing call: offline, or already VIP by the local
     * check. Only when the user is not VIP is the subscription history queried. Every callback
     * path calls dismissLoading before its toast, so the dialog never outlives the request.
     */
    public final void restorePurchases() {
        boolean netAvailable = NetworkUtils2.isNetworkAvailable(AppDelegate.getInstance().getAppContext());
        if (!netAvailable) {
            ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_setup_network_error);
            return;
        }

        if (VipManager.getInstance().refreshVip()) {
            ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), ResourceUtils.getString(R.string.module_setup_restore_succ_current_state_vip));
            return;
        }

        showLoading();

        BillingManager.getInstance().queryPurchaseHistoryAsync("subs", (billingResult, list) -> {
            // Response code 0 is treated as success. An empty history then means there is nothing
            // to restore, which is reported as a non-VIP state rather than a failure.
            if (billingResult.getResponseCode() == 0) {
                if (CollectionUtils.isEmpty(list)) {
                    dismissLoading();
                    ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), ResourceUtils.getString(R.string.module_setup_restore_succ_current_state_not_vip));
                    return;
                }
                List<PurchaseRecord> purchaseRecords = PurchaseRecord.valueOfHistory(list);
                // After verification, VIP status is checked again locally, so the toast reflects
                // the state after the server check and not the history alone.
                GooglePurchaseManager.getInstance().verifySubscriptions(purchaseRecords, 0, () -> {
                    dismissLoading();
                    boolean vip = VipManager.getInstance().refreshVip();
                    String text = ResourceUtils.getString(vip ? R.string.module_setup_restore_succ_current_state_vip : R.string.module_setup_restore_succ_current_state_not_vip);
                    ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), text);
                });
            } else {
                dismissLoading();
                ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_setup_restore_failed);
            }
        });
    }

    /**
     * Reuses an existing dialog and shows it only if hidden, so repeated restore taps do not stack
     * dialogs.
     */
    public final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits handlers to email apps. resolveActivity is checked
     * first so a device with no mail app gets a toast instead of an exception. The context
     * argument is used only for resolving and the toast, while the activity itself launches the
     * intent. The tracking event fires only when an app was found.
     */
    public final void sendEmail(Context context, String subject, String msg, Uri imageUri, String... addr) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addr);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (msg != null) {
            intent.putExtra(Intent.EXTRA_TEXT, msg);
        }
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
            TrackEventManager.trackEvent("main_set", "main_set_email_toast", null, null);
        } else {
            ToastUtils.showShortToastRes(context, R.string.module_setup_email_none);
        }
    }

    public final void refreshVipStatus() {
        if (VipManager.getInstance().refreshVip()) {
            proBgView.setImageResource(R.drawable.module_setup_ic_pro_card_bg_small);
            noVipLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);

            // The product expiry is preferred, and the account-level expiry is used only when the
            // product value is 0. If both are 0, the time is not in the future, so the label is
            // hidden.
            long expireTime = PrefsStore.getLong("pro_vip_expire_time", 0L);
            long userExpireTime = PrefsStore.getLong("user_id_vip_expire_time", 0L);
            if (expireTime == 0) {
                expireTime = userExpireTime;
            }
            LogManager.debug(TAG, "接收到的会员到期时间为: " + DateFormatUtils.formatDateTime(expireTime));
            // A future expiry shows the date as yyyy/MM/dd and adds a 32 dp bottom margin under
            // the app name to make room for it. A past or missing expiry hides the label and sets
            // the margin to 0.
            if (expireTime > System.currentTimeMillis()) {
                final String formatDate = DateFormatUtils.formatWithPattern(expireTime, "yyyy/MM/dd");
                String label = ResourceUtils.format(R.string.module_setup_expired_date, formatDate);
                expireDateView.setVisibility(View.VISIBLE);
                expireDateView.setText(label);
                adjustAppNameMargin(32);
            } else {
                expireDateView.setVisibility(View.GONE);
                adjustAppNameMargin(0);
            }
        } else {
            proBgView.setImageResource(R.drawable.module_setup_ic_pro_card_bg);
            vipLayout.setVisibility(View.GONE);
            noVipLayout.setVisibility(View.VISIBLE);
        }

        // The free-trial text appears only when no 3-day free purchase is recorded and the user is
        // not VIP. Any VIP user, or anyone who already used the trial, sees the regular pro text.
        if (!VipManager.getInstance().has3DayFreePurchase()
                && !VipManager.getInstance().refreshVip()) {
            subscribeView.setText(R.string.module_setup_button_3day_free);
            isFreeTrial = true;
        } else {
            subscribeView.setText(R.string.module_setup_text_pro);
            isFreeTrial = false;
        }

    }

    /**
     * The left margin is always 24 dp, the top and right are 0, and only the bottom margin varies
     * with dpValue, converted from dp to pixels.
     */
    public final void adjustAppNameMargin(int dpValue) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.appNameView.getLayoutParams();
        params.setMargins(ScreenUtils.dpToPxInt(this, 24), 0,
                0, ScreenUtils.dpToPxInt(this, dpValue));
        this.appNameView.setLayoutParams(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vid = v.getId();
        // When isClickAccepted returns false, the click is only tracked and no action runs.
        if (!ClickGuard.isClickAccepted(vid)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (vid == R.id.tv_setup_member_center) {
            openMemberCenter();

            // The VIP flag sent with this event is read after navigation has been started.
            TrackEventManager.trackEvent("main_set", "main_set_member",
                    "vip_is_pro", VipManager.getInstance().refreshVip() ? "1" : "0");

        } else if (vid == R.id.tv_setup_restore) {
            restorePurchases();

            MemberSettingsTracker.trackSettingsClick("恢复购买（Restore）");
        } else if (vid == R.id.tv_setup_feedback) {
            sendFeedback();

            MemberSettingsTracker.trackSettingsClick("反馈（Feedback）");
        } else if (vid == R.id.tv_setup_privacy) {
            AppVersions.openBrowser(this, "https://www.vendor.example/privacy.html");

            MemberSettingsTracker.trackSettingsClick("隐私声明");
        } else if (vid == R.id.tv_setup_user_agreement) {
            AppVersions.openBrowser(this, "https://www.vendor.example/company/end-user-license-agreement.html");

            MemberSettingsTracker.trackSettingsClick("用户协议");
        } else if (vid == R.id.tv_nps) {
            NpsLinks.openNpsActivity(this);
        } else {
            if (vid == R.id.iv_set_share_facebook) {
                openFacebook();

                TrackEventManager.trackEvent("main_set", "main_set_social_media", "socail_media_name", "facebook");
            } else if (vid == R.id.iv_set_share_youtube) {
                openYoutube();

                TrackEventManager.trackEvent("main_set", "main_set_social_media", "socail_media_name", "youtube");
            } else if (vid == R.id.iv_set_share_ins) {
                openInstagram();

                TrackEventManager.trackEvent("main_set", "main_set_social_media", "socail_media_name", "instagram");
            } else if (vid == R.id.iv_set_share_twitter) {
                openTwitter();

                TrackEventManager.trackEvent("main_set", "main_set_social_media", "socail_media_name", "twitter");
            } else if (vid == R.id.tv_to_subscribe || vid == R.id.tv_pro_benifits) {
                // The from_action extra and the tracking label below both follow isFreeTrial, so
                // they match the button text set by refreshVipStatus.
                ARouter.getInstance().build("/module_subscribe/subscribe")
                        .withString("from_page", "设置页")
                        .withString("from_action", isFreeTrial ? "免费试用" : "购买")
                        .navigation();
                TrackEventManager.trackEvent("main_set", "main_set_logo_pro",
                        "pro_status", VipManager.getInstance().refreshVip() ? "pro" : "not_pro");
                if (isFreeTrial) {
                    MemberSettingsTracker.trackSettingsClick("免费试用");
                } else {
                    MemberSettingsTracker.trackSettingsClick("购买");

                }
            } else if (vid == R.id.iv_back) {
                MemberSettingsTracker.trackSettingsClick("返回");

                this.finish();
            }
        }
        // Reached on every accepted click, including the back branch after finish, so each tap is
        // reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("设置页");
    }

    @Override
    public void onResume() {
        super.onResume();
        // VIP state is re-read on each resume, so a purchase made on the subscribe screen shows
        // when the user returns.
        refreshVipStatus();
        TrackEvents.startPageView("设置页");
    }
}
