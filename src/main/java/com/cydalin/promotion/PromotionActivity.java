/*
 * Shows a full-screen promotion page configured by a PromotionConfig passed in the intent, with a
 * looping banner carousel, a countdown that closes the page at zero, and a price line for the
 * configured product. initData parses SKUs from the config's links and asks the PurchasePresenter
 * for product details. The PurchaseView callbacks store the returned SkuDetails in mainProduct,
 * secondProduct and retentionProduct. Purchases go through BillingManager, whose listener is
 * registered only between onStart and onStop. A single timerHandler drives both the countdown and
 * the carousel, and cancelled purchases are counted in preferences to decide when to offer a
 * retention dialog with a discounted product.
 */
package com.cydalin.promotion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.promotion.bean.PromotionBannerItem;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;

import app.link.LinkUtils;
import app.base.AppDelegate;
import app.config.UserBonusConfig;
import app.log.LogManager;
import app.common.AppVersions;
import app.common.BrowserUtils;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.DurationFormatter;
import app.common.PreferenceStore;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.common.ToastUtils;
import ui.retention.RetentionDialog;
import app.purchase.PurchasePresenter;
import app.purchase.PurchaseView;
import app.promotion.ui.PromotionBannerAdapter;
import app.promotion.stats.TrialDialogTracker;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;
import app.user.UserManager;
import purchase.google.BillingManager;
import purchase.google.VipManager;
import app.promotion.pop.PromotionPopManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PromotionActivity extends BaseMvpActivity<PurchasePresenter> implements PurchaseView, View.OnClickListener, BillingManager.PurchaseListener {

    public static final String TAG = PromotionActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.module_promotion_activity_promotion;
    }

    @Override
    public PurchasePresenter createPresenter() {
        return new PurchasePresenter();
    }

    @Override
    public void initView() {
        // The banner list must be filled before the adapter is set and before the start position
        // is computed, because that computation takes a remainder by its size.
        bannerItems.add(new PromotionBannerItem(R.mipmap.pro_banner_more_trendy, R.string.module_promotion_pro_rights_more_trendy));
        bannerItems.add(new PromotionBannerItem(R.mipmap.pro_banner_no_watermark, R.string.module_promotion_pro_rights_no_watermark));
        bannerItems.add(new PromotionBannerItem(R.mipmap.pro_banner_weekly_update, R.string.module_promotion_pro_rights_weekly_update));

        // Replaces the window's enter and exit animation with a dialog-style animation.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(p);

        closeButton = findViewById(R.id.im_close);
        timeContainer = findViewById(R.id.cl_cut_time_view);
        dayText = findViewById(R.id.tv_time_day);
        hoursText = findViewById(R.id.tv_time_hours);
        minsText = findViewById(R.id.tv_time_mins);
        secsText = findViewById(R.id.tv_time_secs);
        freeTrialText = findViewById(R.id.tv_text_3day_free);
        appNameText = findViewById(R.id.tv_app_name);

        bannerPager = findViewById(R.id.viewpager);
        bannerPager.setOffscreenPageLimit(2);
        // Starts the pager near the middle of the int range, at a multiple of the item count, so
        // it can scroll far in both directions. With 3 items, MAX_VALUE/2 = 1073741823 leaves
        // remainder 0, so the start position stays 1073741823.
        bannerPager.setAdapter(new PromotionBannerAdapter(this, bannerItems));
        //从中间位置开始，便于循环滑动
        bannerPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % bannerItems.size()));
        // The first carousel step fires after 3 s; handleMessage re-posts it so the carousel
        // advances every 3 s until onDestroy clears the handler.
        timerHandler.sendEmptyMessageDelayed(MSG_AUTO_LOOP_VIEW_PAGE, 3000);
        currentPriceText = findViewById(R.id.tv_text_current_price);

        closeButton.setOnClickListener(this);
        findViewById(R.id.iv_action).setOnClickListener(this);
        findViewById(R.id.tv_setup_privacy).setOnClickListener(this);
        findViewById(R.id.tv_setup_user_agreement).setOnClickListener(this);

        // onResume uses this handler to delay showing the close button.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Empty override, so nothing is done for the status bar here.
     */
    @Override
    public void setStatusBar() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // When the intent carries no config, initData returns before any query or countdown
        // starts.
        if (intent != null) {
            promotionConfig = (PromotionConfig) intent.getSerializableExtra("tag_pop_config");
            fromPage = intent.getStringExtra("promotion_dialog_from_page");
            if (promotionConfig == null) {
                return;
            }
        }
        // A positive value enables the cancellation counting in onCancelled that leads to the
        // retention dialog.
        long showRetentionPop = UserBonusConfig.getShowRetentionPop();
        hasInstallTime = showRetentionPop > 0;

        // With needLogin false, startPurchase and the retention dialog's onSubscribe skip the
        // login redirect.
        needLogin = false;

        // The time view is hidden and margins are adjusted before the countdown starts writing
        // into its text views.
        hideTimeViewIfEmpty();
        startCountdown();

        PromotionConfig.PopConfigBean popConfig = promotionConfig.getPop_config();
        if (popConfig != null) {
            // jumpUrl is kept for the action button; its sku and type query parameters choose the
            // main product to load.
            jumpUrl = popConfig.getJump_url();
            if (LinkUtils.isValidLink(jumpUrl)) {
                Uri uri = Uri.parse(jumpUrl);
                String iapProductId = uri.getQueryParameter("sku");
                String iapProductId3 = "";
                // Maps the configured SKU to its discounted counterpart by substring, checked in
                // the order permanent, annual, monthly. For example, a sku containing pro_annual
                // becomes pro_annual_20off_3dayfree_a. Any other SKU leaves it empty, and no
                // discount query is made.
                if (iapProductId != null && !"".equals(iapProductId)) {
                    if (iapProductId.contains("pro_permanently")) {
                        iapProductId3 = "pro_permanently_20off";
                    } else if (iapProductId.contains("pro_annual")) {
                        iapProductId3 = "pro_annual_20off_3dayfree_a";
                    } else if (iapProductId.contains("pro_monthly")) {
                        iapProductId3 = "pro_monthly_d_20off";
                    }
                }
                String productType = uri.getQueryParameter("type");
                // Both sku and type must be present; a type other than inapp or subs triggers no
                // query.
                if (!TextUtils.isEmpty(iapProductId) && !TextUtils.isEmpty(productType)) {
                    if ("inapp".equals(productType)) {
                        //查询永久商品
                        presenter.querySubsDetails("inapp", iapProductId);


                        // The discounted product is always queried as subs, whichever type the
                        // main product has.
                        if (!DurationFormatter.isBlank(iapProductId3)) {
                            presenter.queryInAppDetails("subs", iapProductId3);
                        }
                    }

                    if ("subs".equals(productType)) {
                        //查询订阅的商品
                        presenter.querySubsDetails("subs", iapProductId);
                        if (!DurationFormatter.isBlank(iapProductId3)) {
                            presenter.queryInAppDetails("subs", iapProductId3);
                        }
                    }
                }
            }

            // The subhead link names a second product, which is queried separately through
            // querySubsPurchases.
            String subheadJumpUrl = popConfig.getSubhead_jump_url();
            if (LinkUtils.isValidLink(subheadJumpUrl)) {
                Uri uri = Uri.parse(subheadJumpUrl);
                String iapProductId = uri.getQueryParameter("sku");
                String productType = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(iapProductId) && !TextUtils.isEmpty(productType)) {
                    if ("inapp".equals(productType)) {
                        //查询永久商品
                        presenter.querySubsPurchases("inapp", iapProductId);
                    }

                    if ("subs".equals(productType)) {
                        //查询订阅的商品
                        presenter.querySubsPurchases("subs", iapProductId);
                    }
                }
            }
        }

        PromotionConfig.DiscountConfigBean discountConfig = promotionConfig.getDiscount_config();
        if (discountConfig != null) {
            //记录优惠相关信息
            recordDiscount(discountConfig);
        }

        // Observed with this activity as lifecycle owner; a toast is shown only when the posted
        // value is 5.
        LiveEventBus.get("user_login_success", Integer.class).observe(this, integer -> {
            if (5 == integer) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_promotion_sign_in_success));
            }

        });
        long currentTimeMillis = System.currentTimeMillis();
        //弹窗曝光时间
        PromotionPopManager.getInstance().recordClick(promotionConfig, currentTimeMillis);
    }

    public boolean hasInstallTime;
    /**
     * Checked together with the login state before buying; initData sets it to false.
     */
    public boolean needLogin;
    public Handler mainHandler;
    public TextView currentPriceText;

    /**
     * Source page read from the intent and passed to the tracking calls so events are attributed
     * to it.
     */
    public String fromPage;

    /**
     * 启动倒计时任务
     */
    public final void startCountdown() {
        // The countdown is drawn once immediately, then ticks every second via MSG_COUNT_DOWN. A
        // configured value of zero or less makes setCountdown finish the activity at once.
        remainingSeconds = promotionConfig.getRemaining_seconds();
        setCountdown(remainingSeconds);
        timerHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L);
    }

    /**
     * 如果没有倒计时，隐藏View
     */
    public final void hideTimeViewIfEmpty() {
        // When the config has no time settings, the countdown is hidden and the title and
        // free-trial text are moved to 130 dp and 444 dp from the top. startCountdown still runs
        // afterwards and writes into the hidden views.
        PromotionConfig.TimeConfigBean timeConfig = promotionConfig.getTime_config();
        if (timeConfig == null || timeConfig.isAllElementNull()) {
            timeContainer.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) appNameText.getLayoutParams();
            titleParams.setMargins(0, ScreenUtils.dpToPxInt(this, 130), 0, 0);
            appNameText.setLayoutParams(titleParams);

            ConstraintLayout.LayoutParams freeTrial = (ConstraintLayout.LayoutParams) freeTrialText.getLayoutParams();
            freeTrial.setMargins(0, ScreenUtils.dpToPxInt(this, 444), 0, 0);
            freeTrialText.setLayoutParams(freeTrial);
        }

    }

    public static final int MSG_COUNT_DOWN = 10;
    public static final int MSG_AUTO_LOOP_VIEW_PAGE = 11;
    @SuppressLint("HandlerLeak")
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    // Decrements before drawing; at 0, setCountdown finishes the activity, while
                    // the next tick is still posted until onDestroy clears it.
                    setCountdown(--remainingSeconds);
                    timerHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000L);
                    break;
                case MSG_AUTO_LOOP_VIEW_PAGE:
                    // Moves to the next page with animation; because of the large start position,
                    // the index keeps growing rather than wrapping.
                    bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1), true);
                    timerHandler.sendEmptyMessageDelayed(MSG_AUTO_LOOP_VIEW_PAGE, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept so showRetentionDialog does not open a second dialog over the first and onPurchased can
     * dismiss it.
     */
    public RetentionDialog retentionDialog;

    /**
     * 满2次展示挽留弹窗
     */
    public final void showRetentionDialog() {
        // Does nothing if a retention dialog is already showing, or if either the main or the
        // discounted product detail has not been loaded.
        if (retentionDialog != null && retentionDialog.isShowing()) {
            return;
        }
        if (mainProduct == null || retentionProduct == null) {
            return;
        }
        retentionDialog = new RetentionDialog(this, mainProduct, retentionProduct);
        retentionDialog.setListener(new RetentionDialog.RetentionActionListener() {
            @Override
            public void onClose() {
                //取消
                TrackEvents.reportDialogClick(TrialDialogTracker.pageName(fromPage), "支付挽留弹窗", "取消");
            }

            @Override
            public void onSubscribe(SkuDetails product) {
                // Buys the product chosen in the dialog unless VipManager.refreshVip() returns
                // true. selectedProduct is set first so that onPurchased and tracking see the
                // dialog's product.
                if (!UserManager.getInstance().isLoggedIn() && needLogin) {
                    ARouter.getInstance().build("/module_login/google_login").withInt("extra_key_login_from_type", 4).navigation();
                    return;
                }

                if (!VipManager.getInstance().refreshVip()) {
                    selectedProduct = product;
                    startPurchase(product);
                }
                TrackEvents.reportDialogClick(TrialDialogTracker.pageName(fromPage), "支付挽留弹窗", "购买");
            }

            @Override
            public void onExit() {
                //取消
                TrackEvents.reportDialogClick(TrialDialogTracker.pageName(fromPage), "二次挽留确认弹窗", "取消");
            }

            @Override
            public void onRetain() {
                TrackEvents.reportDialogClick(TrialDialogTracker.pageName(fromPage), "二次挽留确认弹窗", "购买");
            }
        });
        // On dismissal, today's date is saved as year-month-day with a 1-based month and no zero
        // padding. onCancelled builds the same string, so the dialog is not offered again that
        // day.
        retentionDialog.setOnDismissListener(dialog -> {
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            int monthOfYear = instance.get(Calendar.MONTH) + 1;
            int dayOfWeek = instance.get(Calendar.DAY_OF_MONTH);

            String saveTime = year + "-" + monthOfYear + "-" + dayOfWeek;
            PreferenceStore.getInstance(this).putString("sp_last_show_pop_date", saveTime);
            TrackEvents.reportDialogView(TrialDialogTracker.pageName(fromPage), "支付挽留弹窗");
        });
        // This second listener covers the follow-up confirmation dialog and times its view
        // separately from the main dialog's.
        retentionDialog.setDismissListener(new RetentionDialog.RetentionDialogListener() {
            @Override
            public void onShow() {
                TrackEvents.startDialogView(TrialDialogTracker.pageName(fromPage), "二次挽留确认弹窗");
            }

            @Override
            public void onDismiss() {
                TrackEvents.reportDialogView(TrialDialogTracker.pageName(fromPage), "二次挽留确认弹窗");
            }
        });
        retentionDialog.show();
        // View timing for the retention dialog starts after show(); the dismiss listener above
        // reports it.
        TrackEvents.startDialogView(TrialDialogTracker.pageName(fromPage), "支付挽留弹窗");
    }

    public TextView dayText;
    public TextView hoursText;
    public TextView minsText;
    public TextView secsText;
    public TextView freeTrialText;
    public TextView appNameText;


    /**
     * Read from the intent in initData; startCountdown, hideTimeViewIfEmpty and the queries all
     * dereference it.
     */
    public PromotionConfig promotionConfig;
    /**
     * Seconds left, seeded from the config and decremented once per MSG_COUNT_DOWN tick.
     */
    public long remainingSeconds;
    public String jumpUrl;
    public ImageView closeButton;
    public ConstraintLayout timeContainer;

    public ViewPager bannerPager;
    public List<PromotionBannerItem> bannerItems = new ArrayList<>();

    /**
     * Product of the current purchase attempt, read by onPurchased and trackRetentionEvent.
     */
    public SkuDetails selectedProduct;
    /**
     * First result of the subs-details callback; bought by the action button and offered in the
     * retention dialog.
     */
    public SkuDetails mainProduct;
    public SkuDetails secondProduct;
    /**
     * First result of the in-app-details callback; the discounted product offered in the retention
     * dialog.
     */
    public SkuDetails retentionProduct;


    /**
     * Splits seconds into day, hour, minute and second fields. For example, 90061 s gives 1501
     * min, 25 h and 1 day, so the labels read 01, 01, 01, 01. Days are not capped, so 100 or more
     * days print three digits.
     */
    public final void setCountdown(long countdown) {
        if (countdown <= 0) {
            finish();
        } else {
            long minutes = countdown / 60;
            long hours = minutes / 60;
            long day = hours / 24;
            LogManager.debug(TAG, "" + (int) day + "-" + (int) (hours % 24) + "-" + (int) (minutes % 60) + "-" + (int) (countdown % 60));
            dayText.setText(formatTwoDigits((int) day));
            hoursText.setText(formatTwoDigits((int) (hours % 24)));
            minsText.setText(formatTwoDigits((int) (minutes % 60)));
            secsText.setText(formatTwoDigits((int) (countdown % 60)));
        }
    }

    public final String formatTwoDigits(int i) {
        // Pattern 00 pads to at least two digits: 5 becomes 05, while 123 stays 123.
        DecimalFormat df = new DecimalFormat("00");
        return df.format(i);
    }

    public final void recordDiscount(PromotionConfig.DiscountConfigBean discountConfig) {
        // The discount config's purchase_id is parsed as a link with sku and type parameters; an
        // invalid link or a missing parameter queries nothing.
        String jumpUrl = discountConfig.getPurchase_id();
        if (!LinkUtils.isValidLink(jumpUrl)) {
            return;
        }
        Uri uri = Uri.parse(jumpUrl);
        String iapProductId = uri.getQueryParameter("sku");
        String productType = uri.getQueryParameter("type");
        if (!TextUtils.isEmpty(iapProductId) && !TextUtils.isEmpty(productType)) {
            if ("inapp".equals(productType)) {
                //查询永久商品
                presenter.queryInAppPurchases("inapp", iapProductId);
            }
            if ("subs".equals(productType)) {
                //查询订阅的商品
                presenter.queryInAppPurchases("subs", iapProductId);
            }
        }
    }

    //商品购买
    public final void startPurchase(SkuDetails productDetail) {
        // Redirects to login instead of buying only when needLogin is set and the user is logged
        // out, and a null product is ignored. This activity is passed to BillingManager as the
        // purchase listener.
        if (!UserManager.getInstance().isLoggedIn() && needLogin) {
            ARouter.getInstance().build("/module_login/google_login").withInt("extra_key_login_from_type", 5).navigation();
            return;
        }
        if (productDetail == null) {
            return;
        }
        BillingManager.getInstance().launchBillingFlow(productDetail, this);
    }

    //购买成功
    @Override
    public void onPurchased(List<Purchase> purchases, int code) {
        // Dismisses the retention dialog if it is open, before the page finishes.
        if (retentionDialog != null && retentionDialog.isShowing()) {
            retentionDialog.dismiss();
        }
        //挽留弹窗支付成功，标记当前支付成功的是优惠商品
        if (selectedProduct != null && (selectedProduct.getSku().contains("pro_monthly_d_20off") || selectedProduct.getSku().contains("pro_annual_20off_3dayfree_a") || selectedProduct.getSku().contains("pro_permanently_20off"))) {
            // This stored flag stops onCancelled from counting cancellations toward another
            // retention dialog.
            PreferenceStore.getInstance(this).putBoolean("sp_is_use_discount", true);
        }
        // Reports success before handing the purchases to the presenter, then closes the page.
        trackRetentionEvent(1);
        presenter.handlePurchases(purchases, selectedProduct);
        finish();
    }

    //获取优惠商品的详情
    @Override
    public void onInAppDetailsLoaded(boolean queryFlag, List<SkuDetails> productDetails) {
        //挽留弹窗展示的商品
        if (queryFlag && !CollectionUtils.isEmpty(productDetails)) {
            retentionProduct = productDetails.get(0);
        }
    }

    /**
     * The first matching substring wins, checked in the order weekly, monthly, annual, permanent.
     * A null product or an unmatched SKU gives an empty string.
     */
    public final String getSkuDesc(SkuDetails productDetail) {
        if (productDetail != null) {
            if (productDetail.getSku().contains("pro_weekly")) {
                return getString(R.string.module_promotion_sku_per_week);
            } else if (productDetail.getSku().contains("pro_monthly")) {
                return getString(R.string.module_promotion_sku_per_month);
            } else if (productDetail.getSku().contains("pro_annual")) {
                return getString(R.string.module_promotion_sku_per_year);
            } else if (productDetail.getSku().contains("pro_permanently")) {
                return getString(R.string.module_promotion_sku_one_time_purchase);
            } else {
                return "";
            }
        }
        return "";
    }

    public final void handleJumpUrl(String jumpUrl, int clickProductIndex) {
        // The link type from LinkUtils picks the action. 0 logs and stops, 2 starts a purchase, 1
        // opens an in-app link, and 3 handles an email address or an external link; other values
        // do nothing.
        int actionLinkType = LinkUtils.getLinkType(jumpUrl);

        if (0 == actionLinkType) {
            LogManager.debug(TAG, "无效链接!!");
            return;
        }

        //GooglePlay内置链接，跳转内购操作
        if (2 == actionLinkType) {
            // Index 1 buys mainProduct and index 2 buys secondProduct; other indexes do nothing,
            // and onClick passes 1.
            if (clickProductIndex == 1) {
                selectedProduct = mainProduct;
                startPurchase(mainProduct);
            } else if (clickProductIndex == 2) {
                selectedProduct = secondProduct;
                startPurchase(secondProduct);
            }
        } else if (1 == actionLinkType) {
            //同域链接，跳转软件内部
            Uri uri = Uri.parse(jumpUrl);
            String url_scheme = uri.getScheme();
            // Only links whose scheme matches this app are opened, through an INTERLINK action
            // intent. If starting it throws, the exception is caught and the page stays open.
            if (LinkUtils.matchesScheme(AppDelegate.getInstance().getAppContext(), url_scheme)) {
                try {
                    Intent intent = new Intent("com.cydalin.videap.INTERLINK", uri);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        } else if (3 == actionLinkType) {
            //邮箱
            if (AppVersions.isEmailAddress(jumpUrl)) {
                // The app's own support address opens the email client; any other address starts a
                // message to that address.
                if (jumpUrl.equals(ResourceUtils.getString(R.string.module_promotion_fa_inside_email_address))) {
                    AppVersions.openEmailClient(this);
                } else {
                    AppVersions.sendEmail(this, jumpUrl, null, null);
                }
            } else {
                //外链
                if (LinkUtils.openLink(this, jumpUrl)) {
                    finish();
                }
            }
        }
    }

    /**
     * 主商品价格
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onSubsDetailsLoaded(boolean queryResult, List<SkuDetails> productDetails) {
        //UI获取到的订阅商品
        if (queryResult && !CollectionUtils.isEmpty(productDetails)) {
            // Only the first SKU is used. The price line reads the price, then " / ", then the
            // period text from getSkuDesc, which may be empty.
            mainProduct = productDetails.get(0);
            String price = mainProduct.getPrice();

            String desc = " / " + getSkuDesc(mainProduct);
            currentPriceText.setText(price + desc);
        }
    }

    //永久商品购买列表
    @Override
    public void onInAppPurchasesLoaded(boolean queryFlag, List<SkuDetails> productDetails) {

    }

    //订阅商品购买列表
    @Override
    public void onSubsPurchasesLoaded(boolean queryFlag, List<SkuDetails> productDetails) {
        if (queryFlag && !CollectionUtils.isEmpty(productDetails)) {
            // The first result becomes secondProduct, which handleJumpUrl buys for index 2.
            secondProduct = productDetails.get(0);
        }
    }

    /**
     * A type of 1 reports a successful payment, while 0 and 2 report failure. The scene is marked
     * as retention when the selected SKU contains one of the three discounted IDs. Exceptions from
     * the tracking call are caught and printed, so purchase handling continues.
     */
    public final void trackRetentionEvent(int type) {
        if (selectedProduct != null) {
            try {
                String scenes = "正常";
                if (selectedProduct.getSku().contains("pro_monthly_d_20off") || selectedProduct.getSku().contains("pro_annual_20off_3dayfree_a") || selectedProduct.getSku().contains("pro_permanently_20off")) {
                    scenes = "支付挽留";
                }
                TrackEvents.reportPayment(TrackEventManager.getPlanName(selectedProduct), type == 1, selectedProduct.getPrice(), scenes, "三天试用弹窗:去购买（Continue）");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Time of the first back press; onKeyDown never updates it afterwards.
     */
    public long lastBackTime = 0L;

    //购买取消
    @Override
    public void onCancelled() {
        //取消购买的时候记录取消次数
        if (hasInstallTime) {
            boolean isUseDiscount = PreferenceStore.getInstance(this).getBoolean("sp_is_use_discount", false);
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            int monthOfYear = instance.get(Calendar.MONTH) + 1;
            int dayOfWeek = instance.get(Calendar.DAY_OF_MONTH);

            String saveTime = year + "-" + monthOfYear + "-" + dayOfWeek;

            // A cancellation counts toward the dialog only when the dialog was not shown today and
            // no discount was bought; otherwise the counter resets. For example, a stored count of
            // 1 plus this cancel gives 2, which shows the dialog and stores 0.
            if (!saveTime.equals(PreferenceStore.getInstance(this).getString("sp_last_show_pop_date")) && !isUseDiscount) {
                int count = PreferenceStore.getInstance(this).getInt("sp_cancel_subscribe_time_count");
                if (++count >= 2) {//达到2次
                    showRetentionDialog();
                    PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", 0);
                } else {//没达到2次
                    PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", count);
                }
            } else {
                PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", 0);
            }
        }
        LogManager.debug(TAG, "purchase pro cancel!!!");
        trackRetentionEvent(2);
    }

    @Override
    public void onError() {
        LogManager.debug(TAG, "purchase pro failed!!!");
        trackRetentionEvent(0);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The action button acts only when a jumpUrl was configured. Every click, including ids
        // not matched here, is then passed to SensorsDataAutoTrackHelper.
        int id = v.getId();
        if (id == R.id.im_close) {
            //关闭点击留存
            TrialDialogTracker.trackTrialDialogShownWithElement(fromPage, "关闭");
            finish();
        } else if (id == R.id.iv_action) {
            //支付
            if (!TextUtils.isEmpty(jumpUrl)) {
                TrialDialogTracker.trackTrialDialogShownWithElement(fromPage, "试用");

                handleJumpUrl(jumpUrl, 1);
            }
        } else if (id == R.id.tv_setup_privacy) {
            BrowserUtils.openUrl(this, "https://company.example/privacy.html");
            TrialDialogTracker.trackTrialDialogShownWithElement(fromPage, "setup privacy");
        } else if (id == R.id.tv_setup_user_agreement) {
            BrowserUtils.openUrl(this, "https://company.example/company/end-user-license-agreement.html");
            TrialDialogTracker.trackTrialDialogShownWithElement(fromPage, "setup_user_agreement");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            // Clears pending countdown and carousel messages so neither loop fires after the
            // activity is destroyed.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        TrialDialogTracker.trackTrialDialogShown(fromPage);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked for 2 s measured from the first press. The first press only records its
        // time, presses within 2000 ms of it are consumed, and later ones reach super. For
        // example, with the first press at t, a press at t+1500 is ignored and one at t+2500
        // closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long current = System.currentTimeMillis();
            //2s之内禁止返回
            if (lastBackTime == 0) {
                lastBackTime = current;
                return true;
            }
            if (current - lastBackTime < 2000) {
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrialDialogTracker.trackTrialDialogDismissed(fromPage);

        // Each resume hides the close button and shows it again after 3 s.
        if (mainHandler != null) {
            closeButton.setVisibility(View.GONE);
            mainHandler.postDelayed(() -> closeButton.setVisibility(View.VISIBLE), 3000);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Purchase callbacks are registered only while the activity is started, and onStop removes
        // them.
        BillingManager.getInstance().addPurchaseListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().removePurchaseListener(this);
    }
}
