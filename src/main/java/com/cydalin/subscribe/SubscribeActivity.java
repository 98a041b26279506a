/*
 * Shows a subscription paywall. It loads plan SKUs through PurchaseViewModel, fills up to three
 * plan rows with prices, and starts a Google Play billing flow for the selected plan. Observers
 * set up in initData switch between the loading, plan list, error and VIP success layouts as
 * LiveData and LiveEventBus events arrive. Purchase outcomes come back through the
 * BillingManager.PurchaseListener callbacks, which this activity registers only between onStart
 * and onStop. Cancelling more than once can open a discounted retention dialog, with a cancel
 * counter and the last shown day kept in PreferenceStore. Each outcome and most clicks are
 * reported to tracking, using the page source read from the launch intent in onResume.
 */
package com.cydalin.subscribe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.AppDelegate;
import app.config.UserBonusConfig;
import app.json.JsonUtils;
import app.log.LogManager;
import app.network.NetworkUtils2;
import app.common.AppVersions;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.DateFormatUtils;
import app.common.PreferenceStore;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.common.DurationFormatter;
import app.common.ToastUtils;
import ui.retention.RetentionDialog;
import app.market.purchase.PurchaseViewModel;
import app.pro.track.ProTrack;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;
import app.user.UserManager;
import purchase.google.BillingManager;
import purchase.google.GooglePurchaseManager;
import purchase.google.VipManager;
import app.promotion.pop.PromotionPopManager;
import app.rating.RatingManager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseViewModelActivity;
import com.cydalin.user.iab.bean.PurchaseRecord;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.alibaba.android.arouter.launcher.ARouter;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

@Route(path = "/module_subscribe/subscribe")
public class SubscribeActivity extends BaseViewModelActivity<PurchaseViewModel> implements BillingManager.PurchaseListener {
    public static final String TAG = SubscribeActivity.class.getSimpleName();


    /**
     * Badge whose image depends on hasWeeklyPlan in showPrices. It is hidden when the first audit
     * product has an enabled config.
     */
    public ImageView savePercentageImage;

    public VideoView videoView;
    /**
     * Plan rows for list positions 0, 1 and 2. Their selected state mirrors the index of the
     * selected SKU in the SKU list.
     */
    public ConstraintLayout firstItem;
    public ConstraintLayout secondItem;
    public ConstraintLayout thirdItem;
    /**
     * Error panel shown for an empty SKU list or for any non-null status, with its message set
     * through notNetworkText.
     */
    public ConstraintLayout notNetworkLayout;
    /**
     * Shown in place of the plan list once the user is VIP, together with the expiry date.
     */
    public ConstraintLayout successLayout;
    public ConstraintLayout subsItemsLayout;

    public TextView nameFirst;
    public TextView nameSecond;
    public TextView nameThird;
    public TextView priceFirst;
    public TextView priceSecond;
    public TextView priceThird;
    public TextView averagePriceFirst;

    public TextView userAgreementText;
    public TextView privacyText;
    public TextView subscribeText;
    public TextView mostPopularText;
    public TextView notNetworkText;
    public TextView expireTimeText;
    public LottieAnimationView subscribeAnimation;

    public AppCompatImageView closeButton;
    public FrameLayout loadingLayout;
    /**
     * When true and the user is logged out, the subscribe buttons route to login instead of
     * billing. handlePurchases tests the negated flag to route to login after a purchase.
     */
    public boolean requireLogin;
    /**
     * Gates all of the cancel-counting logic in onCancelled.
     */
    public boolean showRetentionPop;
    /**
     * Set on each onResume from intent extras, with defaults for blank values, and read by
     * reportPurchaseResult and the page source report.
     */
    public String fromPage;
    public String fromAction;
    /**
     * True when any loaded SKU id contains pro_weekly. It picks the average-price divisor and
     * badge in showPrices and the SKU pair in showRetentionDialog.
     */
    public boolean hasWeeklyPlan;
    /**
     * Last list emitted by the SKU LiveData. Its first three positions match the three plan rows.
     */
    public List<SkuDetails> skuDetails;
    /**
     * Discounted SKUs searched by showRetentionDialog. The dialog does not open while this list is
     * empty.
     */
    public List<SkuDetails> discountSkuDetails;
    /**
     * Kept so that a second dialog is not stacked on a showing one, and so that onPurchased can
     * dismiss it.
     */
    public RetentionDialog retentionDialog;
    //当前打开的购买弹出框
    public SkuDetails currentSku;

    @Override
    public void initData() {
        requireLogin = UserBonusConfig.getLoginSubscribeTest() == 0;
        showRetentionPop = UserBonusConfig.getShowRetentionPop() > 0;
        requireLogin = false;
        // If the first audit product has an enabled config, the save badge and most-popular label
        // are hidden. An empty list leaves them as they are.
        viewModel.getAuditLiveData().observe(this,productDetails -> {
            if (!CollectionUtils.isEmpty(productDetails)) {
                if(productDetails.get(0).getCfg()!=null&& productDetails.get(0).getCfg().isEnabled()){
                    savePercentageImage.setVisibility(View.GONE);
                    mostPopularText.setVisibility(View.GONE);
                }
            }
        });

        // Any emission ends loading. An empty or null list swaps the plan list for the error
        // panel; otherwise hasWeeklyPlan is recomputed from scratch before prices are drawn.
        viewModel.getSkuListLiveData().observe(this, productDetails -> {
            LogManager.debug(TAG, "SkuDetails()  observe= " + JsonUtils.toJson(productDetails));
            skuDetails = productDetails;
            loadingLayout.setVisibility(View.GONE);
            subsItemsLayout.setVisibility(View.VISIBLE);
            if (CollectionUtils.isEmpty(productDetails)) {
                subsItemsLayout.setVisibility(View.GONE);
                notNetworkLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (!CollectionUtils.isEmpty(productDetails)) {
                hasWeeklyPlan = false;
                for (SkuDetails productDetail : productDetails) {
                    // This is a substring match, so any id containing pro_weekly counts as a
                    // weekly plan.
                    if (productDetail.getSku().contains("pro_weekly")) {
                        hasWeeklyPlan = true;
                    }
                }
                showPrices(productDetails, hasWeeklyPlan);
            }
        });
        viewModel.getDiscountLiveData().observe(this, productDetails -> {
            LogManager.debug(TAG, "DiscountSkuDetails()  observe= " + JsonUtils.toJson(productDetails));
            discountSkuDetails = productDetails;
        });

        // A SKU that is not in the current list gives index -1, which leaves all three rows
        // unselected.
        viewModel.getSelectedSkuLiveData().observe(this, productDetail -> {
            if (productDetail != null) {
                List<SkuDetails> productDetails = viewModel.getSkuListLiveData().getValue();
                if (!CollectionUtils.isEmpty(productDetails)) {
                    int index = productDetails.indexOf(productDetail);
                    firstItem.setSelected(index == 0);
                    secondItem.setSelected(index == 1);
                    thirdItem.setSelected(index == 2);
                }
            }
        });

        // Any non-null status replaces every other panel with the error panel. Status 1 picks the
        // no-network text and 2 the no-store-service text; other values keep whatever text is
        // already there.
        viewModel.getStatusLiveData().observe(this, integer -> {
            if (integer == null) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            subsItemsLayout.setVisibility(View.GONE);
            subscribeAnimation.setVisibility(View.GONE);
            subscribeText.setVisibility(View.GONE);
            notNetworkLayout.setVisibility(View.VISIBLE);
            if (integer == 1) {
                notNetworkText.setText(getString(R.string.module_subscribe_no_network));
            }
            //应用商店不支持或未安装
            if (integer == 2) {
                notNetworkText.setText(getString(R.string.module_subscribe_no_google_service));
            }
        });

        // A user who is already VIP goes straight to the success layout, and the view model is
        // never asked to load SKUs, so the loading overlay never appears.
        if (VipManager.getInstance().refreshVip()) {
            updateVipState(true);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            viewModel.refresh(this);
        }


        // The value 4 matches the extra_key_login_from_type this activity sends when it routes to
        // login. Only that payload shows the toast and rechecks VIP.
        LiveEventBus.get("user_login_success", Integer.class)
                .observe(this, integer -> {
                    if (integer == 4) {
                        ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_subscribe_sign_in_success));
                        //Login successed
                        updateVipState(VipManager.getInstance().refreshVip());
                    }
                });

        // A true payload switches to the success layout. False leaves the screen unchanged,
        // because updateVipState acts only on true.
        LiveEventBus.get("vip_status_changed", Boolean.class).observe(this, this::updateVipState);
        // The payload is only null-checked, since showVipExpiry rereads the stored times itself.
        LiveEventBus.get("vip_expiry_time_notify", Long.class).observe(this, aLong -> {
            if (aLong != null) {
                showVipExpiry();
            }
        });
        VipManager.getInstance().has3DayFreePurchase();
    }


    @Override
    public void initListener() {
    }

    @Override
    public void initObserver() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_subscribe_activity_subscribe;
    }

    @Override
    public void initView() {
        savePercentageImage = findViewById(R.id.iv_save_percentage);
        closeButton = findViewById(R.id.im_close);
        // Every clickable view registered here routes to onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);

        firstItem = findViewById(R.id.cl_subs_item_first);
        firstItem.setOnClickListener(this);
        secondItem = findViewById(R.id.cl_subs_item_second);
        secondItem.setOnClickListener(this);
        thirdItem = findViewById(R.id.cl_subs_item_third);
        thirdItem.setOnClickListener(this);

        nameFirst = findViewById(R.id.tv_subs_name_first);
        nameSecond = findViewById(R.id.tv_subs_name_second);
        nameThird = findViewById(R.id.tv_subs_name_third);

        priceFirst = findViewById(R.id.tv_subs_price_first);
        priceSecond = findViewById(R.id.tv_subs_price_second);
        priceThird = findViewById(R.id.tv_subs_price_third);

        averagePriceFirst = findViewById(R.id.tv_average_price_first);

        userAgreementText = findViewById(R.id.tv_setup_user_agreement);
        userAgreementText.setOnClickListener(SubscribeActivity.this);
        privacyText = findViewById(R.id.tv_setup_privacy);
        privacyText.setOnClickListener(SubscribeActivity.this);

        subscribeAnimation = findViewById(R.id.lav_subscribe);
        subscribeAnimation.setOnClickListener(SubscribeActivity.this);
        subscribeText = findViewById(R.id.tv_subscribe);
        mostPopularText = findViewById(R.id.tv_the_most_po);
        TextView dayFreeText = findViewById(R.id.tv_day_free);

        savePercentageImage = findViewById(R.id.iv_save_percentage);

        notNetworkLayout = findViewById(R.id.cl_not_network);
        subsItemsLayout = findViewById(R.id.cl_subs_items);
        successLayout = findViewById(R.id.cl_subscribe_success);
        notNetworkText = findViewById(R.id.tv_not_network);
        expireTimeText = findViewById(R.id.tv_expireTime);
        loadingLayout = findViewById(R.id.lyt_subscribe_loading);
        loadingLayout.setBackground(new ColorDrawable(ResourceUtils.getColor(R.color.subs_loading_background)));

        videoView = findViewById(R.id.sf_play);
        findViewById(R.id.iv_restore).setOnClickListener(SubscribeActivity.this);
        // Starts the background video as soon as the views exist.
        initVideo();
    }


    @Override
    public Class<PurchaseViewModel> getViewModelClass() {
        return PurchaseViewModel.class;
    }

    public final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }


    /**
     * Stores the selection in currentSku before launching, so the purchase callbacks can tell
     * which SKU the flow was for. With no selection nothing is launched and currentSku becomes
     * null.
     */
    public final void startPurchase() {
        currentSku = this.viewModel.getSelectedSkuLiveData().getValue();
        if (currentSku != null)
            BillingManager.getInstance().launchBillingFlow(currentSku, SubscribeActivity.this);
    }

    public final void initVideo() {
        String uri = "android.resource://" + getResources().getResourcePackageName(R.raw.module_subscribe_pro_page_bg_video) + "/" + R.raw.module_subscribe_pro_page_bg_video;
        LogManager.debug(TAG, "videoPath: " + uri);
        videoView.setVideoPath(uri);
        videoView.start();
        // Looping is set here because the MediaPlayer is only handed over once it is prepared.
        videoView.setOnPreparedListener(mp -> {
            LogManager.debug(TAG, "mVideoView setOnPreparedListener: ");
            mp.setLooping(true);
            mp.start();
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener((mp, what, extra) -> {
            LogManager.debug(TAG, "mVideoView setOnErrorListener: ");
            return true;
        });
    }

    /**
     * 恢复内购信息
     */
    public final void restorePurchases() {

        // The cheap checks run first. No network, or a user who is already VIP, each end with a
        // toast before any billing query is made.
        if (!NetworkUtils2.isNetworkAvailable(AppDelegate.getInstance().getAppContext())) {
            ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_subscribe_no_network);
            return;
        }

        if (VipManager.getInstance().refreshVip()) {
            //恢复后的会员状态
            ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), ResourceUtils.getString(R.string.module_subscribe_restore_succ_current_state_vip));
            return;
        }

        showLoading();

        // Queries the subscription history. Response code 0 (OK in the Billing library) with
        // records sends them to verification; any other code hides loading and shows the failure
        // toast.
        BillingManager.getInstance().queryPurchaseHistoryAsync("subs", (responseCode, purchases) -> {
            if ((responseCode.getResponseCode() == 0)) {

                // Empty history means there is nothing to restore. Loading has to be hidden on
                // every exit path because showLoading was called above.
                if (CollectionUtils.isEmpty(purchases)) {
                    hideLoading();
                    ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), ResourceUtils.getString(R.string.module_subscribe_restore_succ_current_state_not_vip));
                    return;
                }
                List<PurchaseRecord> purchaseRecords = PurchaseRecord.valueOfHistory(purchases);
                // VIP state is reread only after verification finishes, so the toast reflects the
                // verified result.
                GooglePurchaseManager.getInstance().verifySubscriptions(purchaseRecords, 0, () -> {
                    hideLoading();
                    boolean vip = VipManager.getInstance().refreshVip();
                    //恢复后的会员状态
                    String tip = vip ?
                        ResourceUtils.getString(R.string.module_subscribe_restore_succ_current_state_vip) : ResourceUtils.getString(R.string.module_subscribe_restore_succ_current_state_not_vip);
                    ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), tip);
                });
            } else {
                //恢复内购失败
                hideLoading();
                ToastUtils.showShortToastRes(AppDelegate.getInstance().getAppContext(), R.string.module_subscribe_restore_failed);
            }
        });

    }

    public final void showVipExpiry() {
        // Both values are millisecond timestamps, and 0 acts as unset. Example: if the pro time is
        // 0 and the user time is one month ahead, the user time is shown as yyyy.MM.dd. If both
        // are 0, the future check below hides the label.
        long vipExpiresTime = PrefsStore.getLong("pro_vip_expire_time", 0L);
        long userVipExpiresTime = PrefsStore.getLong("user_id_vip_expire_time", 0L);
        //优先使用vip专属到期时间
        if (vipExpiresTime == 0) {
            vipExpiresTime = userVipExpiresTime;
        }
        LogManager.debug(TAG, "接收到的会员到期时间为: " + DateFormatUtils.formatDateTime(vipExpiresTime));
        // Expired or unset times make the label INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        if (vipExpiresTime > System.currentTimeMillis()) {
            String expireDate = ResourceUtils.formatString(R.string.module_subscribe_expired_date, DateFormatUtils.formatWithPattern(vipExpiresTime, "yyyy.MM.dd"));
            expireTimeText.setText(expireDate);
            expireTimeText.setVisibility(View.VISIBLE);

        } else {
            expireTimeText.setVisibility(View.INVISIBLE);
        }
    }

    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 二次挽留弹窗
     */
    public final void showRetentionDialog() {
        // Returns early so that a dialog already on screen is not replaced.
        if (retentionDialog != null && retentionDialog.isShowing()) {
            return;
        }
        SkuDetails monthlySubsOld = viewModel.getSelectedSkuLiveData().getValue();
        // Both a selected plan and a loaded list of discount SKUs are required.
        if (monthlySubsOld == null || CollectionUtils.isEmpty(discountSkuDetails)) {
            return;
        }
        SkuDetails monthlySubsOldForRetention = monthlySubsOld;
        SkuDetails monthlySubsNewForRetention = null;
        //没有周榜时按照年度和永久套餐处理
        if (hasWeeklyPlan) {
            // With a weekly plan, the pair is always the monthly plan against the monthly
            // discount, whatever plan was selected.
            monthlySubsOldForRetention = findSku(skuDetails, "pro_monthly");
            monthlySubsNewForRetention = findSku(discountSkuDetails, "pro_monthly_d_20off");
        } else if (monthlySubsOld.getSku().contains("pro_permanently")) {
            // Without a weekly plan, the selected plan decides which discount SKU is used. Any
            // other selection clears the old SKU, so the check below returns.
            monthlySubsNewForRetention = findSku(discountSkuDetails, "pro_permanently_20off");
        } else if (monthlySubsOld.getSku().contains("pro_annual")) {
            monthlySubsNewForRetention = findSku(discountSkuDetails, "pro_annual_20off_3dayfree_a");
        } else {
            monthlySubsOldForRetention = null;
        }
        // If either SKU is missing, for example when no pro_monthly SKU is in the list, no dialog
        // is shown.
        if (monthlySubsOldForRetention == null || monthlySubsNewForRetention == null) {
            return;
        }
        retentionDialog = new RetentionDialog(SubscribeActivity.this, monthlySubsOldForRetention, monthlySubsNewForRetention);
        retentionDialog.setListener(new RetentionDialog.RetentionActionListener() {
            @Override
            public void onClose() {
                TrackEvents.reportDialogClick("订阅页","支付挽留弹窗","取消");
            }

            @Override
            public void onSubscribe(SkuDetails productDetail) {
                reportElementClick("去购买（Continue）");
                // Mirrors the subscribe button: the login gate comes first, then a purchase only
                // for users who are not VIP. currentSku is set to the discount SKU so that
                // onPurchased and reportPurchaseResult treat the result as a retention purchase.
                if (!UserManager.getInstance().isLoggedIn() && requireLogin) {
                    ARouter.getInstance().build("/module_login/google_login").withInt("extra_key_login_from_type", 4)
                            .navigation();
                    return;
                }
                if (!VipManager.getInstance().refreshVip()) {
                    currentSku = productDetail;
                    purchaseSku(productDetail);
                }
                TrackEvents.reportDialogClick("订阅页","支付挽留弹窗","购买");
            }

            @Override
            public void onExit() {
                TrackEvents.reportDialogClick("订阅页","二次挽留确认弹窗","取消");
            }

            @Override
            public void onRetain() {
                TrackEvents.reportDialogClick("订阅页","二次挽留确认弹窗","购买");
            }
        });
        // The day is stored on dismiss, not on show, and onCancelled compares it to skip a second
        // dialog on the same day. The string is year-month-day with a 1-based month and no zero
        // padding.
        retentionDialog.setOnDismissListener(dialog -> {
            Calendar calendar = Calendar.getInstance();
            String showTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
            PreferenceStore.getInstance(this).putString("sp_last_show_pop_date", showTime);
            TrackEvents.reportDialogView("订阅页","支付挽留弹窗");
        });
        // These callbacks track the nested confirm step inside the dialog, separately from the
        // outer dialog, which is tracked by show and the dismiss listener.
        retentionDialog.setDismissListener(new RetentionDialog.RetentionDialogListener() {
            @Override
            public void onShow() {
                TrackEvents.startDialogView("订阅页","二次挽留确认弹窗");
            }

            @Override
            public void onDismiss() {
                TrackEvents.reportDialogView("订阅页","二次挽留确认弹窗");
            }
        });
        retentionDialog.show();
        // Starts the view timer for the outer dialog. The timer is ended by reportDialogView in
        // the dismiss listener.
        TrackEvents.startDialogView("订阅页","支付挽留弹窗");
    }

    /**
     * Finds the first SKU whose id contains the given product id.
     *
     * @return The matching SKU, or null if there is none.
     */
    public final SkuDetails findSku(List<SkuDetails> skuDetailsList, String productId) {
        if (CollectionUtils.isEmpty(skuDetailsList)) {
            return null;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            // Matches by substring in list order, so the first id that contains the product id
            // wins, even if it is a longer id than the one searched for.
            if (skuDetails.getSku().contains(productId)) {
                return skuDetails;
            }
        }
        return null;
    }

    public final void purchaseSku(SkuDetails productDetail) {
        if (productDetail != null) {
            //start billing flow.
            BillingManager.getInstance().launchBillingFlow(productDetail, SubscribeActivity.this);
        }
    }

    public final void updateVipState(Boolean isVip) {
        // Only a true value changes the UI. No path here leads from the success layout back to the
        // plan list.
        if (isVip != null && isVip) {
            subsItemsLayout.setVisibility(View.GONE);
            notNetworkLayout.setVisibility(View.GONE);
            subscribeAnimation.setVisibility(View.GONE);
            subscribeText.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            showVipExpiry();
            return;
        }
    }

    @Override
    public void onPurchased(List<Purchase> purchases, int requestId) {
        LogManager.debug(TAG, "购买返回成功!");
        // handlePurchases runs before the dialog is dismissed and before the discount flag is set,
        // so any VIP change is already applied when reporting runs.
        handlePurchases(purchases);


        if (retentionDialog != null && retentionDialog.isShowing()) {
            retentionDialog.dismiss();
        }
        // Buying any of the three discount SKUs sets a flag that makes onCancelled skip the
        // retention dialog from then on.
        if (currentSku != null && (currentSku.getSku().contains("pro_monthly_d_20off") || currentSku.getSku().contains("pro_annual_20off_3dayfree_a") || currentSku.getSku().contains("pro_permanently_20off"))) {
            PreferenceStore.getInstance(this).putBoolean("sp_is_use_discount", true);
        }
        // In reportPurchaseResult, status 1 is the only value that counts as success.
        reportPurchaseResult(1);
    }

    /**
     * 展示价格
     */
    @SuppressLint("SetTextI18n")
    public final void showPrices(List<SkuDetails> skuDetails, boolean hasWeeklyPlan) {
        DecimalFormat df = new DecimalFormat("0.00");
        String period, priceWithoutUnit = "", priceList = "", averagePrice = "";
        // Only positions 0 to 2 are drawn, so any SKUs beyond three are ignored.
        for (int i = 0; i < skuDetails.size(); i++) {
            // Billing prices are in micros, so dividing by 1,000,000 gives the amount in currency
            // units.
            final long priceAmountMicros = skuDetails.get(i).getPriceAmountMicros();
            period = " / " + getPeriodSuffix(skuDetails.get(i));
            final String price = skuDetails.get(i).getPrice();
            if (i == 0) {
                // With a weekly plan the first price is divided by 4; for example, 47,960,000
                // micros gives "11.99". Otherwise it is divided by 12; for example, 59,880,000
                // micros gives "4.99".
                if (hasWeeklyPlan) {
                    float weekPrice = priceAmountMicros / 1000000F / 4F;
                    averagePrice = df.format(weekPrice);
                } else {
                    float monthPrice = priceAmountMicros / 1000000F / 12F;
                    averagePrice = df.format(monthPrice);
                }
                priceFirst.setText(price);
                nameFirst.setText(period);
            } else if (i == 1) {
                // The second plan supplies both the currency text and the period shown after the
                // average price.
                priceWithoutUnit = removeDigits(price);
                priceSecond.setText(price);
                nameSecond.setText(period);
                priceList = period;
            } else if (i == 2) {
                priceThird.setText(price);
                nameThird.setText(period);
            }
        }

        if (hasWeeklyPlan) {
            savePercentageImage.setImageResource(R.drawable.module_subscribe_ic_save_49);
        } else {
            savePercentageImage.setImageResource(R.drawable.module_subscribe_ic_save_58);
        }

        // Example: a second price of "$9.99" reduces to "$", so the label reads "$", then the
        // average, then the second plan's period text. With fewer than two SKUs, only the average
        // is shown.
        averagePriceFirst.setText(priceWithoutUnit + averagePrice + priceList);
    }

    /**
     * 获取订阅时间后缀
     */
    public final String getPeriodSuffix(SkuDetails skuDetails) {
        // The checks run in this order on substrings, so a discounted id such as
        // pro_monthly_d_20off still gets the monthly text. A null SKU or an unknown id gives an
        // empty string.
        if (skuDetails != null) {
            if (skuDetails.getSku().contains("pro_weekly")) {
                return getString(R.string.module_subscribe_per_week);
            } else if (skuDetails.getSku().contains("pro_monthly")) {
                return getString(R.string.module_subscribe_per_month);
            } else if (skuDetails.getSku().contains("pro_annual")) {
                return getString(R.string.module_subscribe_per_year);
            } else if (skuDetails.getSku().contains("pro_permanently")) {
                return getString(R.string.module_subscribe_one_time_purchase);
            }
        }
        return "";

    }

    public final void handlePurchases(List<Purchase> purchases) {
        // A null or empty list does nothing, not even the rating dialog.
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        // A logged-out user is sent to login after buying only when login was not required before
        // buying.
        if (!UserManager.getInstance().isLoggedIn() && !requireLogin) {
            ARouter.getInstance().build("/module_login/google_login").withInt("extra_key_login_from_type", 4).navigation();
        }
        // The rating dialog is requested for every non-empty result, whatever the purchase states
        // are.
        RatingManager.getInstance().showRatingDialog(this, false);
        boolean hasPurchased = false;
        // State 1 is PURCHASED in the Billing library. A single purchased entry is enough to mark
        // the user VIP locally.
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == 1) {
                hasPurchased = true;
                break;
            }
        }
        if (hasPurchased) {
            VipManager.getInstance().setVip(true);
        }

        // Only entries that are purchased and not yet acknowledged are finalized. Pending and null
        // entries are skipped.
        for (Purchase list : purchases) {
            if (list == null) continue;
            if (list.getPurchaseState() != 1)
                continue;
            //确认订单
            if (!list.isAcknowledged()) {
                String productId = list.getSku();
                // The one-time permanent product is consumed instead of acknowledged, and the
                // continue keeps it out of the acknowledge call below.
                if (productId.contains("pro_permanently")) {
                    //消耗商品
                    BillingManager.getInstance().consumePurchase(list, (responseCode, purchaseToken) -> {

                    });
                    continue;
                }

                BillingManager.getInstance().acknowledgePurchase(list, responseCode -> {

                });
            }
        }

    }

    /**
     * sku 去除数字
     */
    public final String removeDigits(String name_data) {
        // The greedy pattern removes everything from the first digit to the last digit. For
        // example, "US$12.50" becomes "US$" and "9,99 €" becomes " €".
        return name_data.replaceAll("\\d.+\\d", "");
    }

    /**
     * 上报点击的元素
     */
    public final void reportElementClick(String optElement) {
        ProTrack.reportProElementClick(optElement);

    }

    /**
     * 上报购买的结果
     */
    public final void reportPurchaseResult(int status) {
        // The plan and price come from the selected SKU, while the origin label depends on
        // currentSku and fromAction. Nothing is reported when no SKU is selected.
        SkuDetails selectedSku = this.viewModel.getSelectedSkuLiveData().getValue();
        if (selectedSku != null) {
            String origin = "去除水印";
            // A discount SKU marks the origin as the retention dialog. Otherwise fromAction, set
            // in onResume, maps to its own label or to the default label.
            if (currentSku != null && (currentSku.getSku().contains("pro_monthly_d_20off") || currentSku.getSku().contains("pro_annual_20off_3dayfree_a") || currentSku.getSku().contains("pro_permanently_20off"))) {
                origin = "支付挽留";
            } else {
                switch (fromAction) {
                    case "pro素材试用":
                        origin = "pro素材试用";
                        break;
                    case "去除水印":
                        origin = "去除水印";
                        break;
                    case "试衣间":
                        origin = "试衣间";
                        break;
                    default:
                        origin = "正常";
                }
            }
            // Only status 1 counts as success; 0 (error) and 2 (cancel) both pass false.
            TrackEvents.reportPayment(TrackEventManager.getPlanName(selectedSku), status == 1, selectedSku.getPrice(), origin, fromPage);
        }

    }

    /**
     * 上报点击的套餐
     *
     * @param position position
     */
    public final void reportSkuClick(int position) {
        // At least three SKUs are required, so positions 0 to 2 are valid indexes.
        if (skuDetails != null && skuDetails.size() >= 3) {
            ProTrack.reportProElementClick(TrackEventManager.getPlanName(skuDetails.get(position)));
        }

    }

    @Override
    public void onCancelled() {
        // The dialog opens on every second cancel, counted across sessions in preferences, unless
        // it was already dismissed today or a discount was bought. In those two cases the count is
        // reset.
        if (showRetentionPop) {
            boolean isDiscount = PreferenceStore.getInstance(this).getBoolean("sp_is_use_discount", false);
            boolean showed = false;
            Calendar calendar = Calendar.getInstance();
            String showTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
            String lastShowTime = PreferenceStore.getInstance(this).getString("sp_last_show_pop_date");
            showed = showTime.equals(lastShowTime);
            if (!showed && !isDiscount) {
                // Example: a stored count of 0 becomes 1 and is saved. The next cancel makes it 2,
                // tries the dialog and saves 0. The reset happens even when showRetentionDialog
                // returns without showing anything.
                int count = PreferenceStore.getInstance(this).getInt("sp_cancel_subscribe_time_count");
                count++;
                if (count >= 2) {
                    showRetentionDialog();
                    PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", 0);
                } else {
                    PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", count);
                }
            } else {
                PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", 0);
            }

        }
        LogManager.debug(TAG, "购买取消!");
        // Status 2 is reported as a cancel.
        reportPurchaseResult(2);
    }

    @Override
    public void onError() {
        LogManager.debug(TAG, "购买失败!");
        reportPurchaseResult(0);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.im_close) {
            SubscribeActivity.this.finish();
            SubscribeActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            reportElementClick("返回");
        } else if (view.getId() == R.id.cl_subs_item_first) {
            viewModel.selectSku(0);
            reportSkuClick(0);
        } else if (view.getId() == R.id.cl_subs_item_second) {
            viewModel.selectSku(1);
            reportSkuClick(1);
        } else if (view.getId() == R.id.cl_subs_item_third) {
            viewModel.selectSku(2);
            reportSkuClick(2);
        } else if (view.getId() == R.id.lav_subscribe) {
            // This branch calls the tracking helper itself because it returns before the tracking
            // call at the end.
            if (!UserManager.getInstance().isLoggedIn() && requireLogin) {
                ARouter.getInstance().build("/module_login/google_login").withInt("extra_key_login_from_type", 4).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // A VIP user is not sent to billing, but the click is still reported.
            if (!VipManager.getInstance().refreshVip()) {
                startPurchase();
            }
            reportElementClick("去购买（Continue）");
        } else if (view.getId() == R.id.tv_setup_privacy) {
            AppVersions.openBrowser(this, "https://vendor.example/privacy.html");
        } else if (view.getId() == R.id.tv_setup_user_agreement) {
            AppVersions.openBrowser(this, "https://vendor.example/company/end-user-license-agreement.html");
        } else if (view.getId() == R.id.iv_restore) {
            restorePurchases();
            reportElementClick("恢复（Restore）");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the media player behind the looping video.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportElementClick("返回");
        }
        // Calling super keeps the normal back handling after the click is reported.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the page view each time the page leaves the foreground.
        ProTrack.reportProPageView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The extras are reread on every resume, and blank values fall back to fixed defaults
        // before the page source is reported.
        this.fromPage = intent.getStringExtra("from_page");
        this.fromAction = intent.getStringExtra("from_action");
        this.fromPage = DurationFormatter.defaultIfBlank(this.fromPage, "首页");
        this.fromAction = DurationFormatter.defaultIfBlank(this.fromAction, "pro详情页入口");
        ProTrack.reportProPageSource(this.fromPage + ":" + this.fromAction);
        TrackEvents.startPageView("Pro订阅页");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added in onStart and removed in onStop, so this activity listens for billing results
        // only while it is started.
        BillingManager.getInstance().addPurchaseListener(this);
        PromotionPopManager.getInstance().tryShowPop(this, 2);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().removePurchaseListener(this);
    }
}
