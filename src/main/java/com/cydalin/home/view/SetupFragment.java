/*
 * Shows a settings screen and sends each tapped row or icon to its destination: the member center,
 * purchase restore, an email feedback draft, policy web pages, a survey, four social pages, or the
 * subscribe page, with analytics events logged along the way. initView must run before
 * initListener, because the listeners are attached to the view fields that initView binds.
 * onLazyLoad must run before the back button is used, since it creates the activity-scoped
 * NavigationViewModel that back navigation calls. Member center and restore both need a signed-in
 * user; without one, a login page opens with a from-type code, and a login-success bus event
 * carrying that code resumes the same action. onResume switches the header card between its member
 * and non-member layouts, using the current VIP state and the stored expiry times.
 */
package com.cydalin.home.view;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.home.R;
import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.lib_common.business.iab.bean.PurchaseRecord;

import app.log.core.util.LogUtil;
import app.core.home.nps.NpsSurveyHelper;
import app.core.home.track.ButtonLogger;
import app.core.home.viewmodel.NavigationViewModel;
import app.core.base.context.AppContextHolder;
import app.core.base.utils.AppInfoUtils;
import com.cydalin.mid.utils.CollectionUtils;
import app.core.base.utils.LocaleUtils;
import app.core.base.utils.NetworkUtils;
import app.core.base.utils.ResourceUtils;
import app.core.base.utils.SpUtils;
import app.core.base.utils.StatusBarUtils;
import app.core.common.business.billing.BillingManager;
import app.core.common.business.billing.PurchaseRestorer;
import app.core.common.business.billing.VipManager;
import app.core.common.business.account.UserManager;
import app.core.common.ui.dialog.LoadingDialog;
import app.core.common.ui.install.AppInstallUtils;
import app.core.common.ui.web.browser.UrlOpener;
import app.core.common.util.DateUtils;
import app.core.common.util.ToastUtils;
import app.core.common.util.click.FastClickUtils;
import app.core.analytics.EventTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SetupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag that labels the expiry-time log line written in onResume.
     */
    public static final String TAG = SetupFragment.class.getSimpleName();

    /**
     * View references filled by initView; each click target among them is also registered in
     * initListener, so a new clickable view needs both a lookup there and a listener call.
     */
    public TextView tvMember;
    public TextView tvVersion;
    public TextView tvRestore;
    public TextView tvFeedback;
    public TextView tvPrivacy;
    public TextView tvUserAgreement;
    public TextView tvNps;
    public TextView tvExpireDate;
    public ImageView ivBack;
    public ImageView ivYoutube;
    public ImageView ivFacebook;
    public ImageView ivIns;
    public ImageView ivTwitter;
    /**
     * Header card background; onResume swaps its drawable between the member and non-member
     * versions.
     */
    public ImageView ivProBg;
    public TextView tvToSubscribe;
    public TextView tvProBenifits;
    public TextView tvAppNameSecond;
    /**
     * Two alternative header contents; onResume keeps exactly one of them visible based on VIP
     * state.
     */
    public ConstraintLayout clContentNoVip;
    public ConstraintLayout clContentVip;

    /**
     * Obtained from ViewModelProvider scoped to requireActivity(), so it is shared with the host
     * activity; it stays null until onLazyLoad runs, and the back button depends on it.
     */
    public NavigationViewModel mViewModel;
    /**
     * Created on the first restore and reused afterwards, so repeated restores show the same
     * dialog instance.
     */
    public LoadingDialog mLoading;

    /**
     * Web fallback for the Facebook page, used when the app is missing, when its deep link fails,
     * or when the package lookup fails; it is also embedded in the facewebmodal deep link.
     */
    private static final String FACEBOOK_PAGE_URL = "https://www.facebook.com/sample.page";

    /**
     * Each of these URLs is both the web fallback and the data URI handed to the matching
     * installed app.
     */
    private static final String YOUTUBE_PAGE_URL = "https://www.youtube.com/channel/SAMPLE_CHANNEL_ID/videos";
    private static final String TWITTER_PAGE_URL = "https://twitter.com/Sample_Page";
    private static final String INS_PAGE_URL = "https://www.instagram.com/sample.page/";

    @Override
    public int initRootView() {
        return R.layout.fragment_setup;
    }

    /**
     * Makes this fragment the single click handler for every interactive view. It also subscribes
     * two bus observers through observe(this, ...), which ties them to the fragment's lifecycle.
     */
    @Override
    public void initListener() {
        tvMember.setOnClickListener(this);
        tvRestore.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvNps.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvProBenifits.setOnClickListener(this);
        tvToSubscribe.setOnClickListener(this);

        ivYoutube.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivIns.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);

        // Any post on the survey channel marks the survey as submitted in shared preferences; the
        // payload is ignored.
        LiveEventBus.get("nps_satisfaction_survey").observe(this, o -> {
            SpUtils.putBoolean("nps_satisfaction_survey_submit", true);
        });

        // 监听用户是否登录
        LiveEventBus.get("user_login_success", Integer.class).observe(this, fromType -> {
            // The payload is the from-type code this screen sent when it opened login: 2 resumes
            // jumpMemberCenter, 3 resumes restorePurchase, and any other code does nothing here.
            if (fromType == 2){
                jumpMemberCenter();
            } else if(fromType == 3){
                restorePurchase();
            }
        });

    }

    /**
     * Binds every view by id, then shows the survey row only for one language; this must run
     * before initListener touches the same fields.
     */
    @Override
    public void initView() {
        tvMember = (TextView)findViewById(R.id.tv_setup_member_center);
        tvVersion = (TextView)findViewById(R.id.tv_version);
        tvRestore = (TextView)findViewById(R.id.tv_setup_restore);
        tvFeedback = (TextView)findViewById(R.id.tv_setup_feedback);
        tvPrivacy = (TextView)findViewById(R.id.tv_setup_privacy);
        tvUserAgreement = (TextView)findViewById(R.id.tv_setup_user_agreement);
        tvNps = (TextView)findViewById(R.id.tv_nps);
        tvExpireDate = (TextView)findViewById(R.id.tv_expire_date);
        ivYoutube = (ImageView)findViewById(R.id.iv_set_share_youtube);
        ivFacebook = (ImageView)findViewById(R.id.iv_set_share_facebook);
        ivIns = (ImageView)findViewById(R.id.iv_set_share_ins);
        ivTwitter = (ImageView)findViewById(R.id.iv_set_share_twitter);
        ivBack = (ImageView)findViewById(R.id.img_back);
        ivProBg = (ImageView)findViewById(R.id.iv_pro_bg);
        tvToSubscribe = (TextView)findViewById(R.id.tv_to_subscribe);
        tvProBenifits = (TextView)findViewById(R.id.tv_pro_benifits);
        tvAppNameSecond = (TextView)findViewById(R.id.tv_app_name_second);
        clContentNoVip = (ConstraintLayout)findViewById(R.id.cl_content_no_vip);
        clContentVip = (ConstraintLayout)findViewById(R.id.cl_content_vip);

        // The survey row appears only when the language code is exactly "en"; for any other
        // language it is set to GONE, so it takes no layout space.
        if ("en".equals(LocaleUtils.getLanguage())) {
            tvNps.setVisibility(View.VISIBLE);
        } else {
            tvNps.setVisibility(View.GONE);
        }
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    /**
     * Fills the version label from AppInfoUtils and obtains the activity-scoped
     * NavigationViewModel used by the back button.
     */
    @Override
    public void onLazyLoad() {

        tvVersion.setText(getString(R.string.setup_version, AppInfoUtils.getVersion()));

        mViewModel = new ViewModelProvider(requireActivity()).get(NavigationViewModel.class);
    }

    /**
     * Dispatches a tap by view id. Every exit path calls trackViewOnClick, including both early
     * returns, so the analytics helper sees each tap once whether or not it was handled.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A detached fragment has no context, so it stops here before any branch that needs one.
        if (getContext() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // Taps that FastClickUtils reports as too rapid are dropped without running any action.
        if (FastClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int vId = v.getId();
        if (vId == R.id.tv_setup_member_center) {  // 会员中心

            jumpMemberCenter();

            // Records whether the user is VIP at tap time as "1" or "0"; this is logged after
            // navigation has already started.
            EventTracker.onEvent("main_set", "main_set_member",
                    "vip_is_pro", VipManager.getInstance().isVip()?"1":"0");
        } else if (vId == R.id.tv_setup_restore) { // 重新购买
            // Restore needs a signed-in account; otherwise login opens with from-type 3, so a
            // successful login re-enters restorePurchase through the bus observer in initListener.
            if (UserManager.getInstance().isLoggedIn()) {
                restorePurchase();
            }else{
                ARouter.getInstance().build("/module_login/google_login")
                        .withInt("extra_key_login_from_type", 3)
                        .navigation();
            }
            ButtonLogger.logClick("重新购买（Restore）");

        } else if (vId == R.id.tv_setup_feedback) { // 反馈
            feedback();                // 反馈
            ButtonLogger.logClick("反馈（Feedback）");

        } else if (vId == R.id.tv_setup_privacy) { // 私隐声明
            UrlOpener.open(getContext(), "https://www.vendor.example/privacy.html");
            ButtonLogger.logClick("隐私声明");

        } else if (vId == R.id.tv_setup_user_agreement) { // 使用协议
            UrlOpener.open(getContext(), "https://www.vendor.example/company/end-user-license-agreement.html");
            ButtonLogger.logClick("用户协议");
        } else if (vId == R.id.tv_nps) {
            // 打开 nps 调查问卷
            NpsSurveyHelper.show(requireContext());
        } else if (vId == R.id.img_back) {
            // Relies on onLazyLoad having set mViewModel before the first back tap.
            mViewModel.navigateBack(mRootView);
            ButtonLogger.logClick("返回");

        } else if (vId == R.id.iv_set_share_facebook){
            jumpToFacebook();      // 跳转到 facebook
            EventTracker.onEvent("main_set", "main_set_social_media",
                    "socail_media_name","facebook");
            // Each social icon reports the tap twice: once through EventTracker.onEvent with the
            // media name, and once through shenceTrack with the same name as its button property.
            shenceTrack("facebook");
        } else if (vId == R.id.iv_set_share_youtube){
            jumpToYoutube();       // 跳转到 Youtube
            EventTracker.onEvent("main_set", "main_set_social_media",
                    "socail_media_name","youtube");
            shenceTrack("youtube");
        } else if (vId == R.id.iv_set_share_ins) {
            jumpToIns();           // 跳转到 instagram
            EventTracker.onEvent("main_set", "main_set_social_media",
                    "socail_media_name","instagram");
            shenceTrack("instagram");
        } else if (vId == R.id.iv_set_share_twitter) {
            jumpToTwitter();       // 跳转到 twitter
            EventTracker.onEvent("main_set", "main_set_social_media",
                    "socail_media_name","twitter");
            shenceTrack("twitter");
        } else if (vId == R.id.tv_to_subscribe || vId == R.id.tv_pro_benifits) {
            // Both the subscribe button and the benefits row open the subscribe page, tagged with
            // a from_page value that marks this settings entry.
            ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page","设置入口").navigation();
            ButtonLogger.logClick("购买会员");
        }

        // Reached for handled ids and unrecognized ids alike.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 跳转到 会员中心
     */
    private void jumpMemberCenter() {
        // 已登录，跳转到会员中心
        if (UserManager.getInstance().isLoggedIn()) {
            // Signed-in users go straight to the member center; others get login with from-type 2,
            // which the bus observer maps back to this method after login succeeds.
            ARouter.getInstance().build("/module_login/member_center").navigation();
        } else {
            ARouter.getInstance().build("/module_login/google_login")
                    .withInt("extra_key_login_from_type", 2)
                    .navigation();
        }
    }

    /**
     * 跳转到 facebook
     */
    private void jumpToFacebook() {
        // The same guard opens each social method: with no network, a toast is shown and nothing
        // opens, not even the web page.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.network_unavailable);
            return;
        }

        // When the app is not installed, the page opens through UrlOpener instead of a deep link.
        boolean isFBInstalled = AppInstallUtils.isInstalled("com.facebook.katana");
        if (!isFBInstalled) {
            UrlOpener.open(getContext(), FACEBOOK_PAGE_URL);      // 打开 facebook 网页
            return;
        }

        // The deep link comes from getFacebookPageUrl, which can itself return the plain web URL
        // if the package lookup fails.
        String pageUrl = getFacebookPageUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pageUrl));

        // startActivity throws ActivityNotFoundException, which is a RuntimeException, when
        // nothing can handle the URI; the web page is the fallback.
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            UrlOpener.open(getContext(), FACEBOOK_PAGE_URL);      // 打开 facebook 网页
        }
    }

    /**
     * 获取 fb 跳转的链接
     */
    private String getFacebookPageUrl(){
        String pageUrl = "";
        try{
            long versionCode;
            // getLongVersionCode exists only from API 28; older releases read the int versionCode
            // field, which is widened to long.
            if (Build.VERSION.SDK_INT >= 28){
                versionCode = AppContextHolder.getInstance().getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            } else {
                versionCode = AppContextHolder.getInstance().getApplication().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            }

            if (versionCode >= 3002850L){
                pageUrl = "fb://facewebmodal/f?href=" + FACEBOOK_PAGE_URL;
            } else {
                String FACEBOOK_PAGE_ID = "000000000000000";
                pageUrl = "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch(PackageManager.NameNotFoundException e){
            // If the package is not found, the web URL is returned, and jumpToFacebook then fires
            // it as an ordinary VIEW intent.
            pageUrl = FACEBOOK_PAGE_URL;
        }

        return pageUrl;
    }

    /**
     * 跳转到 Youtube
     */
    private void jumpToYoutube() {
        // With no network, this shows the same toast as the other social methods and returns.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.network_unavailable);
            return;
        }

        boolean isYpInstalled = AppInstallUtils.isInstalled("com.google.android.youtube");
        if (!isYpInstalled) {
            UrlOpener.open(getContext(), YOUTUBE_PAGE_URL);      // 打开 youtube 网页
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(YOUTUBE_PAGE_URL));
        // Targets the app's URL-handling activity by explicit class name; if that class cannot be
        // started, startActivity throws and the catch opens the web page.
        intent.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");

        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            UrlOpener.open(getContext(), YOUTUBE_PAGE_URL);      // 打开 youtube 网页
        }
    }

    /**
     * 跳转到 instagram
     */
    private void jumpToIns(){
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.network_unavailable);
            return;
        }

        boolean isInsInstalled = AppInstallUtils.isInstalled("com.instagram.android");
        if (!isInsInstalled){
            UrlOpener.open(getContext(), INS_PAGE_URL);      // 打开 instagram 网页
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(INS_PAGE_URL));
        // setPackage limits resolution to the Instagram app, so browsers are not offered; a failed
        // launch falls back to UrlOpener.
        intent.setPackage("com.instagram.android");

        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            UrlOpener.open(getContext(), INS_PAGE_URL);      // 打开 instagram 网页
        }
    }

    /**
     * 跳转到 Twitter
     */
    private void jumpToTwitter(){
        if(!NetworkUtils.isConnected(getContext())){
            ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.network_unavailable);
            return;
        }

        boolean isTwInstalled = AppInstallUtils.isInstalled("com.twitter.android");
        if (!isTwInstalled) {
            UrlOpener.open(getContext(), TWITTER_PAGE_URL);      // 打开 Twitter 网页
            return;
        }

        // No package or class is set here, so the system decides which installed handler receives
        // the link.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(TWITTER_PAGE_URL));

        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            UrlOpener.open(getContext(), TWITTER_PAGE_URL);      // 打开 Twitter 网页
        }
    }

    /**
     * 重新购买
     */
    private void restorePurchase() {
        // Checks the network first, skips the query if the user is already VIP, and otherwise
        // queries subscription history and hands the records to PurchaseRestorer. The loading
        // dialog is shown before the query and dismissed on each of the three outcomes: empty
        // history, restore completion, or query failure.
        if (!NetworkUtils.isConnected(AppContextHolder.getInstance().getContext())) {
            ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.common_network_error);
            return;
        }

        // 判断当前状态是否为会员
        if (VipManager.getInstance().isVip()) {
            // The user is already a member, so it reports the VIP-state message and skips the
            // billing query entirely.
            ToastUtils.showText(AppContextHolder.getInstance().getContext(), ResourceUtils.getString(R.string.restore_succ_current_state_vip));
            return;
        }

        // Shown before the asynchronous query so it stays up until one of the callback branches
        // dismisses it.
        showLoading();
        // 查询订阅的交易流水
        BillingManager.getInstance().queryPurchaseHistory("subs", (billingResult, purchases) -> {
                // A response code of 0 counts as success here; any other code leads to the
                // restore-failed toast.
                if (billingResult.getResponseCode() == 0) {
                    // With no past subscriptions, there is nothing to restore, so the non-VIP
                    // message is shown.
                    if (CollectionUtils.isEmpty(purchases)) { // 流水为空
                        dismissLoading();
                        ToastUtils.showText(AppContextHolder.getInstance().getContext(), ResourceUtils.getString(R.string.restore_succ_current_state_not_vip));
                        return;
                    }

                    // 流水不为空
                    List<PurchaseRecord> purchaseRecordList = PurchaseRecord.valueOfHistory(purchases);

                    // Records from PurchaseRecord.valueOfHistory are passed along with 0. The
                    // completion callback reads the VIP state again after restoring, so the toast
                    // reflects the outcome rather than the state before the restore.
                    PurchaseRestorer.getInstance().restore(purchaseRecordList, 0, () -> {
                        dismissLoading();
                        // Chooses between two messages purely by the VIP flag at callback time.
                        String resultString = ResourceUtils.getString(
                                VipManager.getInstance().isVip() ? R.string.restore_succ_current_state_vip : R.string.restore_succ_current_state_not_vip);
                        ToastUtils.showText(AppContextHolder.getInstance().getContext(), resultString);
                    });
                } else { // 流水查询失败
                    // A failed history query dismisses the dialog and shows the restore-failed
                    // toast instead of a VIP-state message.
                    dismissLoading();
                    ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.setup_restore_failed);
                }
        });
    }

    /**
     * 反馈
     */
    private void feedback() {
        // Builds a feedback email whose body is the localized prompt, then two separator lines
        // around a blank gap, then a device line. Example: model "X1", version code "120", version
        // "1.2.0" and channel "gp" give "android:X1ver:120-1.2.0:gp".
        StringBuffer buffer = new StringBuffer();

        String model = AppInfoUtils.getModel();
        String version = AppInfoUtils.getVersion();
        String channel = AppInfoUtils.getChannel();
        String versionCode = AppInfoUtils.getVersionCode(AppContextHolder.getInstance().getContext());
        String subject = "T#1#8989#feedback@mail.example#Feedback to Videap";
        String message = buffer.append(getString(R.string.setup_email_content))
                .append("\n---------------------------------------------\n\n---------------------------------------------\n")
                .append("android:").append(model).append("ver:").append(versionCode).append("-")
                .append(version).append(":").append(channel).toString();
        String[] address = {"feedback@mail.example"};

        // Subject, body and a single recipient are passed with no attachment.
        sendEmail(getContext(), subject, message, null, address);
    }

    /**
     * Composes an ACTION_SENDTO mail intent; a null subject, message or attachment is simply left
     * out of the extras.
     */
    private void sendEmail(Context context, String subject, String message, Uri attach, String... receiver) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare "mailto:" URI limits resolution to mail apps, and the recipients travel in
        // EXTRA_EMAIL instead of the URI.
        intent.setData(Uri.parse("mailto:"));

        intent.putExtra(Intent.EXTRA_EMAIL, receiver);

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (message != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }

        if (attach != null) {
            intent.putExtra(Intent.EXTRA_STREAM, attach);
        }

        // Checks for a handler before starting, so a device without a mail app gets a toast
        // instead of an exception; the event is logged only when the intent is launched.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
            EventTracker.onEvent("main_set", "main_set_email_toast", null, null);
        } else {
            ToastUtils.show(context, R.string.setup_email_none);
        }
    }

    /**
     * Creates the dialog on first use; the isShowing check keeps a second call from showing it
     * again.
     */
    private void showLoading(){
        if(mLoading==null) {
            mLoading = new LoadingDialog(getContext());
        }

        if(!mLoading.isShowing()){
            mLoading.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so every restore outcome
     * can call it without checks.
     */
    private void dismissLoading(){
        if(mLoading!=null && mLoading.isShowing()){
            mLoading.dismiss();
        }
    }
    /**
     * 判断是否有导航栏。
     */
    private boolean checkHasNavigationBar() {
        Activity act = getActivity();
        if (act == null) {
            return false;
        }
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Refreshes the header on every resume, so a purchase or restore made elsewhere appears once
     * the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(VipManager.getInstance().isVip()){
            ivProBg.setImageResource(R.drawable.ic_pro_card_bg_small);
            clContentNoVip.setVisibility(View.GONE);
            clContentVip.setVisibility(View.VISIBLE);

            // 获取 pro 会员到期时间
            long proVipTime = SpUtils.getLong("pro_vip_expire_time", 0L);
            long accountVipTime = SpUtils.getLong("user_id_vip_expire_time", 0L);

            // Prefers the stored pro expiry and falls back to the account expiry only when the pro
            // value is 0, which is also the default when nothing is stored. Example: pro 0 with
            // account 5000 gives 5000, while pro 9000 with account 5000 gives 9000.
            long expireTime = proVipTime == 0 ? accountVipTime : proVipTime;

            LogUtil.log(TAG, "接收到的会员到期时间为: " + DateUtils.formatTime(expireTime));
            // 判断会员时间是否有效
            if (expireTime > System.currentTimeMillis()){
                // Runs only when the expiry lies after currentTimeMillis; the date is formatted as
                // yyyy/MM/dd, and the bottom margin of tvAppNameSecond becomes 32dp.
                String expireTimeText = ResourceUtils.format(R.string.activity_subscribe_expired_date,
                        DateUtils.formatDate(expireTime, "yyyy/MM/dd"));
                tvExpireDate.setVisibility(View.VISIBLE);
                tvExpireDate.setText(expireTimeText);
                setMarginBottom(32);
            } else {
                // An expired or missing expiry hides the date and resets the margin to 0, since a
                // value of 0 is never in the future.
                tvExpireDate.setVisibility(View.GONE);
                setMarginBottom(0);
            }
        } else {
            // Non-members get the full-size card background and the non-member content.
            ivProBg.setImageResource(R.drawable.ic_pro_card_bg);
            clContentVip.setVisibility(View.GONE);
            clContentNoVip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces all four margins of tvAppNameSecond: left 24dp, top and right 0, and bottom the
     * given dp, each converted to pixels. Example: setMarginBottom(32) sets left to dp2px(24) and
     * bottom to dp2px(32).
     */
    private void setMarginBottom(int dp){
        // Skipped when the fragment is detached, because the dp conversion needs a context.
        if (getContext() != null){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)tvAppNameSecond.getLayoutParams();
            layoutParams.setMargins(StatusBarUtils.dp2px(getContext(), 24),0,0,StatusBarUtils.dp2px(getContext(), dp));
            tvAppNameSecond.setLayoutParams(layoutParams);
        }
    }


    /**
     * Sends an option_click event whose only property is the button name; on a JSONException the
     * stack trace is printed and the event is dropped.
     */
    private void shenceTrack(String buttonName) {
        try {
            JSONObject propsTemp = new JSONObject();
            propsTemp.put("button",  buttonName);
            EventTracker.track("option_click", propsTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void proExposeTrack(String fromWhere) {
        try {
            JSONObject propsTemp = new JSONObject();
            propsTemp.put("fromwhere", fromWhere);
            EventTracker.track("pro_expose", propsTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
