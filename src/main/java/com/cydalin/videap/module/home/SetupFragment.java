/*
 * Drives the settings screen of the home area: it binds its views, sends every click through one
 * onClick switch, and logs most actions to tracking. Actions that need a signed-in user start the
 * login screen with a request code: 2 for the member center and 3 for restore. The
 * "user_login_success" bus observer then resumes that same action when the login screen reports
 * back with the code. Restoring purchases runs a network check, a current-pro check, a billing
 * history query and a purchase restore in that order, with a loading dialog kept up across the
 * asynchronous steps. Social links open the matching installed app when it is present and
 * otherwise fall back to a browser.
 */
package com.cydalin.videap.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.base.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.util.AppInstallUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.util.DebugUtils;
import com.cydalin.libcommon.util.LocaleUtils;
import com.cydalin.libcommon.util.PreferenceUtil;
import com.cydalin.libcommon.util.ResourceUtils;
import com.cydalin.libcommon.util.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.iab.bean.PurchaseRecord;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.business.user.GoogleLoginActivity;
import com.cydalin.videap.business.user.MemberCenterActivity;
import com.cydalin.videap.business.user.UserManager;
import com.cydalin.videap.common.device.ReviewHelper;
import com.cydalin.videap.common.ui.helper.BrowserHelper;
import com.cydalin.videap.common.ui.helper.ClickThrottle;
import com.cydalin.videap.core.billing.BillingManager;
import com.cydalin.videap.core.billing.ProManager;
import com.cydalin.videap.core.billing.PurchaseManager;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.export.PackageUtils;
import com.cydalin.videap.module.home.nps.NpsUrls;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.track.TrackHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Created on first use in showLoading and reused afterwards; dismissLoading tolerates it still
     * being null.
     */
    private LoadingDialog mLoading;
    /**
     * Assigned only in onLazyLoad, from the activity-scoped provider, so the back click relies on
     * onLazyLoad having run first.
     */
    private HomeViewModel mViewModel;

    private ImageView ivBack;
    private TextView tvMember;
    private ImageView ivAvatar;
    private TextView tvRestore;
    private TextView tvFeedback;
    private TextView tvPrivacy;
    private TextView tvUserAgreement;
    private TextView tvNps;
    private ImageView ivVip;
    private ImageView ivYoutube;
    private ImageView ivFacebook;
    private ImageView ivIns;
    private ImageView ivTwitter;
    private TextView tvVersion;


    @Override
    protected int initRootView() {
        return R.layout.fragment_setup;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        // empty
    }

    @Override
    protected void initView() {
        tvMember = findViewById(R.id.tv_setup_member_center);
        tvVersion = findViewById(R.id.tv_version);
        tvRestore = findViewById(R.id.tv_setup_restore);
        tvFeedback = findViewById(R.id.tv_setup_feedback);
        tvPrivacy = findViewById(R.id.tv_setup_privacy);
        tvUserAgreement = findViewById(R.id.tv_setup_user_agreement);
        tvNps = findViewById(R.id.tv_nps);
        ivYoutube = findViewById(R.id.iv_set_share_youtube);
        ivFacebook = findViewById(R.id.iv_set_share_facebook);
        ivIns = findViewById(R.id.iv_set_share_ins);
        ivTwitter = findViewById(R.id.iv_set_share_twitter);
        ivBack = findViewById(R.id.img_back);
        ivVip = findViewById(R.id.iv_vip);
        ivAvatar = findViewById(R.id.img_avatar);
        // The survey entry is shown only when LocaleUtils reports the language as exactly "en".
        // Any other value hides it, but initListener still attaches its click handler.
        if (!"en".equals(LocaleUtils.getLanguage())) {
            tvNps.setVisibility(View.GONE);
        } else {
            tvNps.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        tvMember.setOnClickListener(this);
        tvRestore.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvNps.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivVip.setOnClickListener(this);
        ivYoutube.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivIns.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);

        // A long press on the avatar opens the tracking debug panel, but only in debug builds.
        // Returning false leaves the long click unconsumed.
        ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (DebugUtils.isDebug()) {
                    TrackHelper.showDebugPanel();
                }
                return false;
            }
        });

        // Any event posted on this key marks the satisfaction survey as submitted; the payload
        // itself is ignored.
        LiveEventBus.get("nps_satisfaction_survey")
                .observe(this, o -> PreferenceUtil.putBoolean("nps_satisfaction_survey_submit", true));

        // The integer is the request code that was given to GoogleLoginActivity.start. For
        // example, a restore tapped while signed out passes 3, and after login the event arrives
        // with 3 and calls restorePurchase. Code 2 resumes jumpMemberCenter, and any other value
        // does nothing. Observing with this fragment as owner ties delivery to its lifecycle.
        LiveEventBus.get("user_login_success", Integer.class)
                .observe(this, action -> {
                    if (action == 2) {
                        jumpMemberCenter();
                    } else if (action == 3) {
                        restorePurchase();
                    }
                });
    }

    @Override
    protected void onLazyLoad() {
        // Fills the version label from the app's version name through a formatted string resource.
        tvVersion.setText(getString(R.string.setup_version, ReviewHelper.getVersionName()));
        mViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every exit path, including these early returns, still calls trackViewOnClick, so each
        // instrumented click is reported exactly once.
        if (getContext() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 防止重复点击
        if (ClickThrottle.isFastClick()) {
            // Throttled taps are dropped before the switch runs, so a quick double tap cannot open
            // two screens.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Each case performs its action first and logs afterwards. The survey case logs nothing
        // beyond the final click report.
        switch (v.getId()) {
            case R.id.img_back: {
                // Closing goes through the shared view model, with the root view passed along.
                mViewModel.closeSetupPage(mRootView);
                shenceTrack("back");
                break;
            }
            case R.id.tv_setup_member_center: { //会员中心
                jumpMemberCenter();
                // The member-center event records the current pro state as "1" or "0".
                TrackEventUtil.logEvent("main_set", "main_set_member", "vip_is_pro", ProManager.getInstance().isPro() ? "1" : "0");
                break;
            }
            case R.id.tv_setup_restore: { //恢复
                // A signed-in user restores at once. Otherwise login starts with code 3, and the
                // bus observer resumes the restore after login. Both branches log the same
                // tracking events.
                if (UserManager.getInstance().isLoggedIn()) {
                    restorePurchase();
                } else {
                    GoogleLoginActivity.start(getContext(), 3);
                }

                TrackEventUtil.logEvent("main_set", "main_set_restore", null, null);
                shenceTrack("restore");
                break;
            }
            case R.id.tv_setup_feedback: { //反馈
                feedback();
                TrackEventUtil.logEvent("main_set", "main_set_feedback", null, null);
                shenceTrack("feedback");
                break;
            }
            case R.id.tv_setup_privacy: { //隐私政策
                BrowserHelper.openUrl(getContext(), "https://www.company.example/privacy.html");
                TrackEventUtil.logEvent("main_set", "main_set_ps", null, null);
                shenceTrack("privacy");
                break;
            }
            case R.id.tv_setup_user_agreement: { //条款与协议
                BrowserHelper.openUrl(getContext(), "https://www.company.example/company/end-user-license-agreement.html");
                TrackEventUtil.logEvent("main_set", "main_set_ua", null, null);
                shenceTrack("terms");
                break;
            }
            case R.id.iv_vip: { //订阅引导
                // Besides the option click, this case also sends a "pro_expose" event with the
                // source "set".
                SubscribeActivity.start(getContext());
                TrackEventUtil.logEvent("main_set", "main_set_logo_pro",
                        "pro_status", ProManager.getInstance().isPro() ? "pro" : "not_pro");
                shenceTrack("get_pro");
                proExposeTrack("set");
                break;
            }
            case R.id.iv_set_share_youtube: { //youtube
                jumpToYoutube();
                TrackEventUtil.logEvent("main_set", "main_set_social_media", "socail_media_name", "youtube");
                shenceTrack("youtube");
                break;
            }
            case R.id.iv_set_share_facebook: { //facebook
                jumpToFacebook();
                TrackEventUtil.logEvent("main_set", "main_set_social_media", "socail_media_name", "facebook");
                shenceTrack("facebook");
                break;
            }
            case R.id.iv_set_share_ins: { //ins
                jumpToIns();
                TrackEventUtil.logEvent("main_set", "main_set_social_media", "socail_media_name", "instagram");
                shenceTrack("instagram");
                break;
            }
            case R.id.iv_set_share_twitter: { //twitter
                jumpToTwitter();
                TrackEventUtil.logEvent("main_set", "main_set_social_media", "socail_media_name", "twitter");
                shenceTrack("twitter");
                break;
            }
            case R.id.tv_nps: { //调查
                // requireContext cannot fail here, because the null context case already returned
                // above.
                NpsUrls.openSurvey(requireContext());
                break;
            }
            default:
                break;
        }
        // Reached after every case, including default, so each handled click is also reported.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Creates the dialog once and shows it only when it is not already showing, so repeated calls
     * do not stack dialogs.
     */
    private void showLoading() {
        if (mLoading == null) {
            mLoading = new LoadingDialog(getContext());
        }
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    private void dismissLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }


    /**
     * All toasts here use the application context, so the billing callbacks never need the
     * fragment's own context.
     */
    private void restorePurchase() {
        if (!AppInstallUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
            ToastUtils.show(AppContext.getInstance().getContext(), R.string.common_network_error);
            return;
        }
        // An account that is already pro just reports the VIP state and skips the billing query
        // and the loading dialog.
        if (ProManager.getInstance().isPro()) {
            ToastUtils.show(AppContext.getInstance().getContext(), ResourceUtils.getString(R.string.restore_succ_current_state_vip));
            return;
        }
        showLoading();
        // Queries the "subs" purchase history. The loading dialog stays up until one of the three
        // result paths below dismisses it.
        BillingManager.getInstance().queryPurchaseHistory("subs", (billingResult, purchases) -> {
            // A result code of 0 takes the success path; any other code dismisses the dialog and
            // shows the restore-failed message.
            if (billingResult.a() == 0) {
                // An empty history means there is nothing to restore, so the non-VIP state is
                // reported.
                if (CollectionUtils.isEmpty(purchases)) {
                    dismissLoading();
                    ToastUtils.show(AppContext.getInstance().getContext(), ResourceUtils.getString(R.string.restore_succ_current_state_not_vip));
                } else {
                    // The history is converted to PurchaseRecord entries and handed to the
                    // purchase manager. The completion callback reads the pro state after the
                    // restore to choose between the VIP and non-VIP message.
                    List<PurchaseRecord> records = PurchaseRecord.valueOfHistory(purchases);
                    PurchaseManager.getInstance().restorePurchases(records, 0, () -> {
                        dismissLoading();
                        String msg = ResourceUtils.getString(ProManager.getInstance().isPro() ? R.string.restore_succ_current_state_vip : R.string.restore_succ_current_state_not_vip);
                        ToastUtils.show(AppContext.getInstance().getContext(), msg);
                    });
                }
            } else {
                dismissLoading();
                ToastUtils.show(AppContext.getInstance().getContext(), R.string.setup_restore_failed);
            }
        });
    }

    /**
     * 跳转到会员管理页
     */
    private void jumpMemberCenter() {
        // A signed-out user goes to login with code 2, and the bus observer opens the member
        // center after login.
        if (UserManager.getInstance().isLoggedIn()) {
            MemberCenterActivity.start(mActivity);
        } else {
            GoogleLoginActivity.start(mActivity, 2);
        }
    }


    /**
     * 发送邮件
     */
    private void feedback() {
        // Builds the mail body from the localized prompt, two separator lines, the installation
        // id, and then "ver:" followed by the version code, name and build type. For example, code
        // 120, name 3.1.0 and type release give "ver:120-3.1.0:release".
        StringBuffer sb = new StringBuffer();
        String installation = ReviewHelper.getInstallationId();
        String ver = ReviewHelper.getVersionName();
        String type = ReviewHelper.getBuildType();
        String vc = ReviewHelper.getVersionCode(AppContext.getInstance().getContext());
        sb.append(getString(R.string.setup_email_content))
                .append("\n---------------------------------------------\n\n")
                .append("---------------------------------------------\n")
                .append("android:").append(installation)
                .append("ver:").append(vc).append("-").append(ver).append(":").append(type);
        // The first string is the subject argument and the last is the single recipient address.
        sendEmail(getContext(), "T#1#8989#feedback@mail.example#Feedback to Videap", sb.toString(), null,
                "feedback@mail.example");
    }

    /**
     * ACTION_SENDTO with a "mailto:" URI limits the choice to mail apps. Subject, body and
     * attachment extras are added only when they are non-null. resolveActivity is checked first,
     * so when no mail app exists a toast is shown instead of startActivity throwing.
     */
    private void sendEmail(Context context, String subject, String body, Uri uri, String... address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
            TrackEventUtil.logEvent("main_set", "main_set_email_toast", null, null);
        } else {
            ToastUtils.show(context, R.string.setup_email_none);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP icon is refreshed on every resume, so a purchase or restore made on another
        // screen shows up on return.
        if (ProManager.getInstance().isPro()) {
            ivVip.setBackgroundResource(R.drawable.ic_setup_vip);
        } else {
            ivVip.setBackgroundResource(R.drawable.ic_setup_get_vip);
        }
    }

    /**
     * 跳转到facebook
     */
    private void jumpToFacebook() {
        // The four social handlers share one pattern: a network check, then the installed app if
        // present, then a browser fallback when the app is missing or startActivity throws.
        if (!AppInstallUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(AppContext.getInstance().getContext(), R.string.network_unavailable);
            return;
        }
        String url = "https://www.facebook.com/sample.page";
        //先判断该应用是否安装
        if (!PackageUtils.isAppInstalled("com.facebook.katana")) {
            BrowserHelper.openUrl(getContext(), url);
        } else {
            // The installed app gets its own URI scheme from getFacebookPageUrl instead of the web
            // address.
            url = getFacebookPageUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                BrowserHelper.openUrl(getContext(), "https://www.facebook.com/sample.page");
            }
        }
    }

    /**
     * 获取 Facebook 调用地址
     */
    private String getFacebookPageUrl() {
        // Picks the URI form by the installed app's version code. API 28 and later use
        // getLongVersionCode; earlier levels use the int versionCode field. Codes at or above the
        // threshold get the facewebmodal form, lower codes get the page-id form, and a missing
        // package returns the plain web address.
        try {
            long versionCode;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            } else {
                versionCode = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            }
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=https://www.facebook.com/sample.page";
            } else {
                return "fb://page/" + "100000000000000";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "https://www.facebook.com/sample.page";
        }
    }

    /**
     * 跳转到ins
     */
    private void jumpToIns() {
        if (!AppInstallUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(AppContext.getInstance().getContext(), R.string.network_unavailable);
            return;
        }
        String url = "https://www.instagram.com/sample.page/";
        //先判断该应用是否安装
        if (!PackageUtils.isAppInstalled("com.instagram.android")) {
            BrowserHelper.openUrl(getContext(), url);
        } else {
            // setPackage restricts the link to the app itself. If the app cannot handle it, the
            // thrown exception sends the user to the browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.instagram.android");
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                BrowserHelper.openUrl(getContext(), url);
            }
        }
    }

    /**
     * 跳转到推特
     */
    private void jumpToTwitter() {
        if (!AppInstallUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(AppContext.getInstance().getContext(), R.string.network_unavailable);
            return;
        }
        String url = "https://twitter.com/Sample_App";
        //先判断该应用是否安装
        if (!PackageUtils.isAppInstalled("com.twitter.android")) {
            BrowserHelper.openUrl(getContext(), url);
        } else {
            // This intent names no package, so the system may resolve the link to any app that
            // handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                BrowserHelper.openUrl(getContext(), url);
            }
        }
    }

    /**
     * 跳转到youtub
     */
    private void jumpToYoutube() {
        if (!AppInstallUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(AppContext.getInstance().getContext(), R.string.network_unavailable);
            return;
        }
        //先判断该应用是否安装
        String url = "https://www.youtube.com/channel/UC0000000000000000000000/videos";
        if (!PackageUtils.isAppInstalled("com.google.android.youtube")) {
            BrowserHelper.openUrl(getContext(), url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Targets one specific activity class. If that class is absent, startActivity throws
            // and the browser fallback runs.
            intent.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                BrowserHelper.openUrl(getContext(), url);
            }
        }
    }

    /**
     * 神策日志
     */
    private void proExposeTrack(String button) {
        // Sends a "pro_expose" event whose "fromwhere" field names where the pro entry was tapped.
        // A JSON failure is only printed and does not stop the click.
        try {
            JSONObject buttonJson = new JSONObject();
            buttonJson.put("fromwhere", button);
            TrackEventUtil.trackEvent("pro_expose", buttonJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 神策日志
     */
    private void shenceTrack(String button) {
        // Sends an "option_click" event with the tapped option under "button". JSON failures are
        // only printed.
        try {
            JSONObject buttonJson = new JSONObject();
            buttonJson.put("button", button);
            TrackEventUtil.trackEvent("option_click", buttonJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 实际屏幕尺寸大于可用显示区域时，认为存在导航栏
    private boolean checkHasNavigationBar() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Display d = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        // getRealMetrics is used only from API 17. Below that, the real metrics stay zero, both
        // differences are at most 0, and the method returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

}
