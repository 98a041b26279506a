/*
 * Shows a full-screen promotional purchase screen with a looping background video, live store
 * prices and a billing flow. initData reads a PromotionConfig from the launching intent, takes sku
 * ids and a product type out of its configured links and asks the presenter for details. The
 * PurchaseView callbacks store the returned SkuDetails in primarySku, originSku, secondarySku and
 * productDetail and fill the price views from them. The action view sends the main link through
 * handleJumpUrl, which for a purchase link starts a billing flow through BillingManager. Results
 * come back through the PurchaseListener methods, which are registered only between onStart and
 * onStop, and cancellations feed a counter in PreferenceStore that can open a retention dialog
 * offering a discounted product.
 */
package com.cydalin.promotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import app.link.LinkUtils;
import app.config.UserBonusConfig;
import app.base.AppDelegate;
import app.common.AppVersions;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.PreferenceStore;
import app.common.DurationFormatter;
import app.common.ResourceUtils;
import app.common.ToastUtils;
import app.ui.LoadingDialog;
import ui.retention.RetentionDialog;
import app.purchase.PurchaseView;
import app.purchase.PurchasePresenter;
import app.promotion.stats.TrialDialogTracker;
import app.track2.TrackEvents;
import app.track2.TrackEventManager;
import app.log.LogManager;
import app.promotion.pop.PromotionPopManager;
import app.user.UserManager;
import purchase.google.BillingManager;
import purchase.google.VipManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Registered under this ARouter path so it can be opened by route; it is both the presenter's view
 * and a billing purchase listener, so prices and purchase results arrive through the overridden
 * callbacks below.
 */
@Route(path = "/module_promotion/promotion")
public class PromotionV31Activity extends BaseMvpActivity<PurchasePresenter> implements PurchaseView, View.OnClickListener, BillingManager.PurchaseListener {
    public static final String TAG = PromotionV31Activity.class.getSimpleName();
    /**
     * Opened in the browser by the privacy and user-agreement text views in onClick.
     */
    private static final String URL_PRIVACY = "https://promo-app.example/privacy.html";
    private static final String URL_USER_AGREEMENT = "https://promo-app.example/company/end-user-license-agreement.html";

    /**
     * Tell handleJumpUrl which loaded product to buy: TYPE_PURCHASE1 picks primarySku and
     * TYPE_PURCHASE2 picks secondarySku.
     */
    private static final int TYPE_PURCHASE1 = 1;
    private static final int TYPE_PURCHASE2 = 2;

    public AppCompatTextView originPriceText;
    public TextView currentPriceText;
    public TextView discountPercent;
    public TextView timeText;
    public TextView currencyText;
    public TextureView playTextureView;
    public MediaPlayer mediaPlayer;
    public String jumpUrl;
    /**
     * primarySku is the offered product whose price is shown large, originSku is the reference
     * product shown struck through and used as the divisor of the percentage, and secondarySku is
     * set from the subhead link; each stays null until its callback gets a non-empty result.
     */
    public SkuDetails primarySku, secondarySku, originSku;
    public ImageView closeButton;
    public LinearLayout discountPercentLayout;
    public ConstraintLayout subscribeContentLayout;
    public RetentionDialog subscribeDialog;
    public ConstraintLayout notNetworkLayout;
    /**
     * Created on first use in updateVideoTransform and reset on later calls instead of being
     * reallocated.
     */
    public Matrix trans;
    /**
     * True when UserBonusConfig reports a positive retention-pop value; only then does onCancelled
     * count cancellations toward the retention dialog.
     */
    public boolean isHasBuy;
    public Handler mainHandler;
    public LoadingDialog loadingDialogShow;
    public PromotionConfig promotionConfig;
    public boolean needLogin;
    public String fromPage;
    /**
     * 当前选择的sku
     */
    public SkuDetails selectSku;
    /**
     * 挽留商品的
     */
    public SkuDetails productDetail;

    /**
     * Time of the first back press in milliseconds; it is set once and never cleared, so onKeyDown
     * measures its two-second window from that first press.
     */
    public long lastBackPressTime = 0;

    @Override
    public void setStatusBar() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_promotion_activity_v31_promotion;
    }

    @Override
    public void initView() {
        // Applies the dialog-style window animation before any view is looked up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(lp);
        closeButton = findViewById(R.id.im_close);
        currentPriceText = findViewById(R.id.tv_text_current_price);
        discountPercent = findViewById(R.id.tv_discount_price_percent);
        timeText = findViewById(R.id.tv_time);
        currencyText = findViewById(R.id.tv_company);
        playTextureView = findViewById(R.id.tv_play);
        // Must run after playTextureView is assigned on the line above, because it attaches the
        // surface listener to that view.
        initVideoTexture();
        originPriceText = findViewById(R.id.tv_origin_price);
        // setFlags replaces every paint flag with the strike-through flag, so anti-aliasing has to
        // be switched back on afterwards.
        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originPriceText.getPaint().setAntiAlias(true);
        discountPercentLayout = findViewById(R.id.ll_content_discount_percent);
        subscribeContentLayout = findViewById(R.id.cl_content_subscribe);
        notNetworkLayout = findViewById(R.id.cl_not_network);

        closeButton.setOnClickListener(this);
        findViewById(R.id.iv_action).setOnClickListener(this);
        findViewById(R.id.tv_setup_privacy).setOnClickListener(this);
        findViewById(R.id.tv_setup_user_agreement).setOnClickListener(this);

        // Created last in initView; onResume checks it to decide whether to delay showing the
        // close button.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // When the intent has no config the method returns here, before isHasBuy, the queries and
        // the login observer are set up.
        if (intent != null) {
            promotionConfig = (PromotionConfig) intent.getSerializableExtra("tag_pop_config");
            fromPage = intent.getStringExtra("promotion_dialog_from_page");
            if (null == promotionConfig) return;
        }
        isHasBuy = UserBonusConfig.getShowRetentionPop() > 0;
        needLogin = false;
        PromotionConfig.PopConfigBean popConfigBean = promotionConfig.getPop_config();
        if (null != popConfigBean) {
            jumpUrl = popConfigBean.getJump_url();
            // Only a pro link is parsed; its sku, control_sku and type query parameters drive the
            // price queries below.
            if (LinkUtils.isProLink(jumpUrl)) {
                Uri uri = Uri.parse(jumpUrl);
                String skus = uri.getQueryParameter("sku");
                String appSkus = uri.getQueryParameter("control_sku");
                String type = uri.getQueryParameter("type");
                String skuRetention = "";
                // Picks one retention product from the first matching family, checked in the order
                // permanently, annual, monthly; for example sku=pro_monthly_x gives
                // pro_monthly_d_20off, while an empty or unmatched sku leaves it empty and no
                // retention query is sent.
                if (skus != null) {
                    if (!"".equals(skus)) {
                        if (skus.contains("pro_permanently")) {
                            skuRetention = "pro_permanently_20off";
                        } else if (skus.contains("pro_annual")) {
                            skuRetention = "pro_annual_20off_3dayfree_a";
                        } else if (skus.contains("pro_monthly")) {
                            skuRetention = "pro_monthly_d_20off";
                        }
                    }
                }
                // The inapp and subs branches differ only in the type string they pass; any other
                // type sends no query and shows no loader.
                if (!TextUtils.isEmpty(skus) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        showLoading();
                        presenter.querySubsDetails("inapp", skus);
                        // control_sku is optional: without it the percentage view and its layout
                        // are hidden, since there is no reference price to compare against.
                        if (!DurationFormatter.isBlank(appSkus)) {
                            presenter.queryInAppPurchases("inapp", appSkus);
                            discountPercent.setVisibility(View.VISIBLE);
                        } else {
                            discountPercent.setVisibility(View.GONE);
                            discountPercentLayout.setVisibility(View.GONE);
                        }
                        if (!DurationFormatter.isBlank(skuRetention)) {
                            presenter.queryInAppDetails("inapp", skuRetention);
                        }
                    }
                    if ("subs".equals(type)) {
                        showLoading();
                        presenter.querySubsDetails("subs", skus);
                        if (!DurationFormatter.isBlank(appSkus)) {
                            presenter.queryInAppPurchases("subs", appSkus);
                            discountPercent.setVisibility(View.VISIBLE);
                        } else {
                            discountPercent.setVisibility(View.GONE);
                            discountPercentLayout.setVisibility(View.GONE);
                        }
                        if (!DurationFormatter.isBlank(skuRetention)) {
                            presenter.queryInAppDetails("subs", skuRetention);
                        }
                    }
                }
            }
            // The subhead link is parsed the same way but only sku and type are used, for one
            // extra product query.
            String privilegesJumpUrl = popConfigBean.getSubhead_jump_url();
            if (LinkUtils.isProLink(privilegesJumpUrl)) {
                Uri uri = Uri.parse(privilegesJumpUrl);
                String skus = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(skus) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        showLoading();
                        presenter.querySubsPurchases("inapp", skus);
                    }
                    if ("subs".equals(type)) {
                        showLoading();
                        presenter.querySubsPurchases("subs", skus);
                    }
                }
            }
        }
        // The discount config carries its own pro link, which handleDiscountConfig turns into one
        // more product query.
        PromotionConfig.DiscountConfigBean discountConfigBean = promotionConfig.getDiscount_config();
        if (null != discountConfigBean) {
            handleDiscountConfig(discountConfigBean);
        }
        // Observed with this activity as lifecycle owner, so the observer follows the activity's
        // lifecycle; only the value 5 shows the sign-in toast.
        LiveEventBus.get("user_login_success", Integer.class).observe(this, integer -> {
            if (integer == 5) {
                ToastUtils.showShortToast(this, ResourceUtils.getString(R.string.module_promotion_sign_in_success));
            }
        });

        // Records that this promotion was opened, stamped with the current wall-clock time.
        PromotionPopManager.getInstance().recordClick(promotionConfig, System.currentTimeMillis());
    }

    @Override
    public PurchasePresenter createPresenter() {
        return new PurchasePresenter();
    }

    @SuppressLint("SetTextI18n")
    public final void updateDiscountPercent() {
        // The percentage is the primary price as a share of the reference price, computed in long
        // micros before the cast; for example 4,990,000 * 100 / 9,990,000 = 49.95, truncated to 49
        // and shown as 49%.
        if (primarySku != null && originSku != null) {
            discountPercentLayout.setVisibility(View.VISIBLE);
            int percent = (int) (primarySku.getPriceAmountMicros() * 100 / originSku.getPriceAmountMicros());
            discountPercent.setText(percent + "%");
        } else {
            discountPercentLayout.setVisibility(View.GONE);
        }
    }

    public final void dismissLoading() {
        // The dialog's context is unwrapped to its base Activity so dismiss is skipped when that
        // activity is finishing or destroyed and its window is being torn down.
        if (null != loadingDialogShow && loadingDialogShow.isShowing()) {
            Context baseContext = ((ContextWrapper) loadingDialogShow.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    loadingDialogShow.dismiss();
                }
            } else {
                loadingDialogShow.dismiss();
            }
            // Cleared in both branches so the next showLoading builds a new dialog.
            loadingDialogShow = null;
        }
    }

    public final void initVideoTexture() {
        playTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each time the surface becomes available a new player is prepared on it and the
                // transform is set for a 608x1080 source video.
                prepareVideo(new Surface(surface));
                updateVideoTransform(width, height, 608, 1080);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    public final void releaseMediaPlayer() {
        // Detaches the display, stops and releases the player, then clears the field so a second
        // call does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final void showLoading() {
        // One dialog is shared by all queries; repeated calls while it is showing neither create
        // nor stack another.
        if (loadingDialogShow == null) {
            loadingDialogShow = new LoadingDialog(this);
        }
        if (!loadingDialogShow.isShowing()) {
            loadingDialogShow.show();
        }
    }

    /**
     * 展示挽留弹窗
     */
    public final void showSubscribeDialog() {
        // Prevents a second retention dialog while one is on screen.
        if (subscribeDialog != null && subscribeDialog.isShowing()) {
            return;
        }

        // Needs both the offered product and the retention product loaded; if either query failed
        // or has not answered, nothing is shown.
        if (primarySku == null || productDetail == null) {
            return;
        }

        subscribeDialog = new RetentionDialog(this, primarySku, productDetail);
        // These callbacks only report clicks, labelled by dialog ("secondary retention confirm" or
        // "payment retention") and button.
        subscribeDialog.setListener(new RetentionDialog.RetentionActionListener() {
            @Override
            public void onExit() {
                TrackEvents.reportDialogClick(TrialDialogTracker.getPageName(fromPage), "二次挽留确认弹窗", "取消");
            }


            @Override
            public void onRetain() {
                TrackEvents.reportDialogClick(TrialDialogTracker.getPageName(fromPage), "二次挽留确认弹窗", "购买");
            }

            @Override
            public void onClose() {
                TrackEvents.reportDialogClick(TrialDialogTracker.getPageName(fromPage), "支付挽留弹窗", "取消");

            }

            @Override
            public void onSubscribe(SkuDetails productDetail) {
                // The login redirect runs only while needLogin is true. initData sets it false.
                if (!UserManager.getInstance().isLoggedIn() && needLogin) {
                    ARouter.getInstance().build("/module_login/google_login")
                            .withInt("extra_key_login_from_type", 4)
                            .navigation();
                    return;
                }
                if (!VipManager.getInstance().isVip()) {
                    // selectSku is set before the purchase so onPurchased and reportPurchaseResult
                    // can recognise a retention product.
                    selectSku = productDetail;
                    checkAndPurchase(productDetail);
                }
                TrackEvents.reportDialogClick(TrialDialogTracker.getPageName(fromPage), "支付挽留弹窗", "购买");
            }
        });
        // The show date is written when the dialog is dismissed, and onCancelled compares against
        // it to skip counting for the rest of that day.
        subscribeDialog.setOnDismissListener(dialog -> {

            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, which matches
            // the string onCancelled builds, so the two compare equal on the same day.
            String date = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            PreferenceStore.getInstance(this).putString("sp_last_show_pop_date", date);
            TrackEvents.reportDialogView(TrialDialogTracker.getPageName(fromPage), "支付挽留弹窗");

        });
        // Pairs a start and a report of the confirmation dialog's view, mirroring the pair used
        // for the retention dialog itself.
        subscribeDialog.setDismissListener(new RetentionDialog.RetentionDialogListener() {
            @Override
            public void onShow() {
                TrackEvents.startDialogView(TrialDialogTracker.getPageName(fromPage), "二次挽留确认弹窗");
            }

            @Override
            public void onDismiss() {
                TrackEvents.reportDialogView(TrialDialogTracker.getPageName(fromPage), "二次挽留确认弹窗");
            }
        });
        subscribeDialog.show();
        // Started after show, and reported again from the dismiss listener above.
        TrackEvents.startDialogView(TrialDialogTracker.getPageName(fromPage), "支付挽留弹窗");
    }

    /**
     * 调整视频的布局和位置，以实现视频的居中显示效果
     *
     * @param viewWidth    视频显示区域的宽度
     * @param viewHeight   视频显示区域的高度
     * @param videoWidth   视频的宽度
     * @param videoHeight  视频的高度
     */
    public final void updateVideoTransform(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        // A zero-size view has nothing to fit, and leaving it would divide the video size by zero
        // in preScale.
        if (viewHeight == 0 || viewWidth == 0) {
            return;
        }
        // Picks the larger of the two ratios so the video covers the view; for a 1080x1920 view
        // and the 608x1080 video, 1080/608 is about 1.776 and 1920/1080 about 1.778, so 1.778 is
        // used and about one pixel of width is cropped.
        float maxScale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        if (null == trans) {
            trans = new Matrix();
        } else {
            trans.reset();
        }
        // 平移到中心点
        trans.preTranslate((viewWidth - videoWidth) / 2.0f, (viewHeight - videoHeight) / 2.0f);
        // 统一各个机型的缩放比例
        trans.preScale(videoWidth / (float) viewWidth, videoHeight / (float) viewHeight);
        //填充全屏
        trans.postScale(maxScale, maxScale, viewWidth / 2.0f, viewHeight / 2.0f);
        // Because of the pre/pre/post order, a point is first scaled from the view's stretched
        // size back to native video size, then shifted so the video is centred (by 236,420 in the
        // example), then scaled by maxScale about the view centre.
        playTextureView.setTransform(trans);
        playTextureView.postInvalidate();
    }

    public final void prepareVideo(Surface surface) {
        try {
            // A new player is created on each call, and the looping playback starts only once the
            // asynchronous prepare completes.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.setLooping(true);
                mp.start();
            });
            mediaPlayer.setSurface(surface);
            // The video is a raw resource, read through its file descriptor with the start offset
            // and length of the packed data.
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.module_promotion_pro_page_bg_video);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public final void handleDiscountConfig(PromotionConfig.DiscountConfigBean discountConfigBean) {
        // This local jumpUrl shadows the field and holds the discount config's purchase id link.
        String jumpUrl = discountConfigBean.getPurchase_id();
        if (LinkUtils.isProLink(jumpUrl)) {
            Uri uri = Uri.parse(jumpUrl);
            String skus = uri.getQueryParameter("sku");
            String type = uri.getQueryParameter("type");
            // Without both sku and type there is nothing to query, so the reference price stays
            // hidden.
            if (TextUtils.isEmpty(skus) || TextUtils.isEmpty(type)) {
                return;
            }
            if ("inapp".equals(type)) {
                presenter.queryInAppPurchases("inapp", skus);
            }
            if ("subs".equals(type)) {
                presenter.queryInAppPurchases("subs", skus);
            }
        }
    }

    public final void checkAndPurchase(SkuDetails productDetail) {
        // The login redirect returns before any purchase; the retention dialog's own check uses a
        // different login-source value.
        if (!UserManager.getInstance().isLoggedIn() && needLogin) {
            ARouter.getInstance().build("/module_login/google_login")
                    .withInt("extra_key_login_from_type", 5)
                    .navigation();
            return;
        }
        // A product that has not loaded yet, or a failed query, leaves the tap without effect.
        if (productDetail == null) {
            return;
        }
        // The outcome is delivered later to onPurchased, onError or onCancelled while this
        // activity is registered as a listener.
        BillingManager.getInstance().launchBillingFlow(productDetail, PromotionV31Activity.this);
    }

    @Override
    public void onPurchased(List<Purchase> purchases, int type) {
        // A purchase made from the retention dialog closes that dialog before the screen finishes.
        if (subscribeDialog != null && subscribeDialog.isShowing()) {
            subscribeDialog.dismiss();
        }
        // These IDs are the same retention SKUs chosen in initData. Storing the flag makes
        // onCancelled reset the counter from now on, so the retention dialog is not offered again.
        if (selectSku != null && (selectSku.getSku().contains("pro_monthly_d_20off")
                || selectSku.getSku().contains("pro_annual_20off_3dayfree_a")
                || selectSku.getSku().contains("pro_permanently_20off"))) {
            PreferenceStore.getInstance(this).putBoolean("sp_is_use_discount", true);
        }
        // Success is reported before the presenter handles the purchases, and the activity
        // finishes only after both.
        reportPurchaseResult(1);
        presenter.handlePurchases(purchases, selectSku);
        finish();
    }

    @Override
    public void onInAppDetailsLoaded(boolean isSuccess, List<SkuDetails> skuDetails) {
        // Only the first result is used; on failure the previous value is kept, which may be null
        // and then blocks showSubscribeDialog.
        if (isSuccess && !CollectionUtils.isEmpty(skuDetails)) {
            productDetail = skuDetails.get(0);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSubsDetailsLoaded(boolean isSuccess, List<SkuDetails> skuDetails) {
        // The loader is closed whatever the outcome, as this is the result the screen's content
        // depends on.
        dismissLoading();
        if (isSuccess && !CollectionUtils.isEmpty(skuDetails)) {
            primarySku = skuDetails.get(0);
            String price = primarySku.getPrice();
            String sku_unit_name = getSkuUnitName(primarySku);
            // For a price such as "$4.99" the digits are stripped, giving "$" as the currency
            // label.
            String currency = stripPriceDigits(price);
            timeText.setText(sku_unit_name);
            // Removing the currency from the full price gives the number part, for example "$4.99"
            // becomes "4.99".
            final String finalPrice = price.replace(currency, "");
            currentPriceText.setText(finalPrice);
            currencyText.setText(currency);
            // Recomputed here and in onInAppPurchasesLoaded because the two results can arrive in
            // either order.
            updateDiscountPercent();
            subscribeContentLayout.setVisibility(View.VISIBLE);
            notNetworkLayout.setVisibility(View.GONE);
        } else {
            // Failure hides the offer and the percentage and shows the no-network layout in their
            // place.
            discountPercentLayout.setVisibility(View.GONE);
            subscribeContentLayout.setVisibility(View.GONE);
            notNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    public final String stripPriceDigits(String price) {
        // The greedy pattern removes everything from the first digit to the last digit, so "4,99
        // €" leaves " €".
        return price.replaceAll("\\d.+\\d", "");
    }

    @Override
    public void onInAppPurchasesLoaded(boolean isSuccess, List<SkuDetails> skuDetails) {
        if (isSuccess && !CollectionUtils.isEmpty(skuDetails)) {
            // The reference price is shown in full, currency included, in the struck-through view.
            originSku = skuDetails.get(0);
            String price = originSku.getPrice();
            originPriceText.setText(price);
            originPriceText.setVisibility(View.VISIBLE);
            updateDiscountPercent();
        } else {
            originPriceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubsPurchasesLoaded(boolean isSuccess, List<SkuDetails> skuDetails) {
        if (isSuccess && !CollectionUtils.isEmpty(skuDetails)) {
            // Stored only; handleJumpUrl buys it when called with TYPE_PURCHASE2.
            secondarySku = skuDetails.get(0);
        }
    }

    public final String getSkuUnitName(SkuDetails detail) {
        if (detail != null) {
            // Checks weekly, then monthly, then annual by substring of the sku id; for example
            // pro_annual_x gives the years label, and a null detail or an unmatched id gives an
            // empty string.
            if (detail.getSku().contains("pro_weekly")) {
                return getString(R.string.module_promotion_sku_name_weeks);
            } else if (detail.getSku().contains("pro_monthly")) {
                return getString(R.string.module_promotion_sku_name_months);
            } else if (detail.getSku().contains("pro_annual")) {
                return getString(R.string.module_promotion_sku_name_years);
            }
        }
        return "";
    }

    /**
     * 处理购买链接
     */
    public final void handleJumpUrl(String jumpUrl, int type) {
        int linkType = LinkUtils.getLinkType(jumpUrl);
        // The link type from LinkUtils selects the action: 0 is only logged, 2 buys a loaded
        // product, 1 opens an internal link and 3 handles an email address or an external link.
        if (0 == linkType) {
            LogManager.debug(TAG, "无效链接!!");
        } else if (2 == linkType) {
            // onClick always passes TYPE_PURCHASE1, so the tap buys primarySku; any other type
            // value does nothing.
            if (type == TYPE_PURCHASE1) {
                selectSku = primarySku;
                checkAndPurchase(selectSku);
            } else if (type == TYPE_PURCHASE2) {
                selectSku = secondarySku;
                checkAndPurchase(selectSku);
            }
        } else if (1 == linkType) {
            final Uri linkUri = Uri.parse(jumpUrl);
            // The internal link is sent only when LinkUtils allows its scheme; otherwise nothing
            // happens.
            boolean canHandle = LinkUtils.isSchemeAllowed(AppDelegate.getInstance().getAppContext(), linkUri.getScheme());
            if (canHandle) {
                try {
                    Intent intent = new Intent("com.cydalin.videap.INTERLINK");
                    intent.setData(linkUri);
                    startActivity(intent);
                    // The screen closes only if startActivity returned; any exception is ignored
                    // and the screen stays open.
                    finish();
                } catch (Exception ignored) {
                }
            }
        } else if (3 == linkType) {
            if (AppVersions.isEmailAddress(jumpUrl)) {
                // The app's own feedback address gets the feedback email flow, and any other
                // address gets a plain email.
                if (jumpUrl.equals(ResourceUtils.getString(R.string.module_promotion_fa_inside_email_address))) {
                    AppVersions.sendFeedbackEmail(this);
                } else {
                    AppVersions.sendEmail(this, jumpUrl, null, null);
                }
            } else {
                final boolean isOpened = LinkUtils.openLink(this, jumpUrl);
                // The screen closes only when the link actually opened.
                if (isOpened) {
                    finish();
                }
            }
        }

    }

    public final void reportPurchaseResult(final int result) {
        // Nothing is reported before a product has been selected.
        if (selectSku != null) {
            try {
                String bntName = "正常";
                // Any of the three retention products is labelled as a payment-retention purchase
                // ("支付挽留"); all others are "正常".
                if (selectSku.getSku().contains("pro_monthly_d_20off") || selectSku.getSku().contains("pro_annual_20off_3dayfree_a") || selectSku.getSku().contains("pro_permanently_20off")) {
                    bntName = "支付挽留";
                }
                // Only result 1 counts as success; the 0 from onError and the 2 from onCancelled
                // both report a failed payment, and any tracking exception is caught and printed.
                TrackEvents.reportPayment(TrackEventManager.getPlanName(selectSku), result == 1, selectSku.getPrice(), bntName, "三天试用弹窗:去购买（Continue）");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError() {
        LogManager.debug(TAG, "purchase pro failed!!!");
        reportPurchaseResult(0);
    }

    @Override
    public void onCancelled() {
        // Counts cancellations toward the retention dialog only when the retention pop is enabled.
        if (isHasBuy) {
            boolean kUseDiscount = PreferenceStore.getInstance(this).getBoolean("sp_is_use_discount", false);
            Calendar calendar = Calendar.getInstance();
            String todayDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            String lastSaveDate = PreferenceStore.getInstance(this).getString("sp_last_show_pop_date");//上次弹窗的时间
            // If the dialog was already dismissed today, or a retention product was bought before,
            // the counter is reset instead of incremented.
            if (todayDate.equals(lastSaveDate) || kUseDiscount) {
                PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", 0);
            } else {
                int currentCount = PreferenceStore.getInstance(this).getInt("sp_cancel_subscribe_time_count");
                currentCount += 1;
                // The dialog opens on every second counted cancellation: a stored 0 becomes 1 and
                // is saved, the next cancel reaches 2, shows the dialog and stores 0 again.
                if (currentCount >= 2) {
                    showSubscribeDialog();
                    PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", 0);
                } else {
                    PreferenceStore.getInstance(this).putInt("sp_cancel_subscribe_time_count", currentCount);
                }
            }
        }
        LogManager.debug(TAG, "purchase pro cancel!!!");
        // The cancellation is reported after the counter update, whether or not the dialog was
        // shown.
        reportPurchaseResult(2);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close view finishes the screen after tracking the click.
        if (id == R.id.im_close) {
            TrialDialogTracker.trackTrialDialogClick(fromPage, "关闭");
            finish();
        } else if (id == R.id.iv_action) {
            // With no jumpUrl configured the action tap does nothing and is not tracked.
            if (!TextUtils.isEmpty(jumpUrl)) {
                TrialDialogTracker.trackTrialDialogClick(fromPage, "试用");
                handleJumpUrl(jumpUrl, TYPE_PURCHASE1);
            }
        } else if (id == R.id.tv_setup_privacy) {
            AppVersions.openBrowser(this, URL_PRIVACY);
            TrialDialogTracker.trackTrialDialogClick(fromPage, "setup privacy");
        } else if (id == R.id.tv_setup_user_agreement) {
            AppVersions.openBrowser(this, URL_USER_AGREEMENT);
            TrialDialogTracker.trackTrialDialogClick(fromPage, "setup_user_agreement");
        }
        // Reports the click to the auto-track helper for every view, including ones matched by no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrialDialogTracker.trackTrialDialogClick(fromPage);
        // The player is released here, so the video keeps looping until the activity is destroyed.
        releaseMediaPlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 首次返回键及其后两秒内的返回键均被拦截
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (0 == lastBackPressTime) {
                lastBackPressTime = currentTime;
                return true;
            } else if (currentTime - lastBackPressTime < 2000) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrialDialogTracker.trackTrialDialogExpose(fromPage);
        // On every resume the close button is hidden and shown again three seconds later; if
        // initView has not created the handler it is shown at once.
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
        // Registered in onStart and removed in onStop, so this screen receives purchase results
        // only while it is started.
        BillingManager.getInstance().addPurchaseListener((BillingManager.PurchaseListener) this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().removePurchaseListener(this);
    }

}
