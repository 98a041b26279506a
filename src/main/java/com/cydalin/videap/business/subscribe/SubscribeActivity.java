/*
 * Shows the subscription screen: up to three purchasable products from SubscribeViewModel, a
 * self-scrolling banner of feature images, and a looping background video. The view model's
 * product list fills the three slots, its selected product drives the slot highlight and the
 * button text, and its error code swaps the slots for a notice. The continue button either asks
 * for Google login or launches a purchase through BillingManager. This activity receives billing
 * results only between onStart and onStop. On a successful purchase it disables ads, marks the
 * user purchased, and then acknowledges or consumes each purchase. Once the user is pro, the
 * options are hidden and a success panel shows the expiry date.
 */
package com.cydalin.videap.business.subscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.d_2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.mid.utils.CollectionUtils;
import app.json.JsonUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.TimeUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotion.PromotionCache;
import com.cydalin.videap.business.user.GoogleLoginActivity;
import com.cydalin.videap.business.user.UserManager;
import com.cydalin.videap.common.ads.core.AdManager;
import com.cydalin.videap.common.billing.BillingManager;
import com.cydalin.videap.common.billing.ProManager;
import com.cydalin.videap.common.config.AppConfig;
import com.cydalin.videap.module.base.BaseViewModelActivity;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends BaseViewModelActivity<SubscribeViewModel> implements BillingManager.BillingListener {
    private static final String TAG = SubscribeActivity.class.getSimpleName();

    private ViewPager viewPager;

    private ConstraintLayout clItemFirst;
    private ConstraintLayout clItemSecond;
    private ConstraintLayout clItemThird;

    private TextView tvSubsNameFirst;
    private TextView tvSubsNameSecond;
    private TextView tvSubsNameThird;

    private TextView tvSubsPriceFirst;
    private TextView tvSubsPriceSecond;
    private TextView tvSubsPriceThird;

    private Button btnSubscribe;

    private TextView tvNotNetwork;//网络不可用文案

    private ConstraintLayout clNotNetwork;
    private ConstraintLayout clSubsItems;
    private ConstraintLayout clSubscribeSuccess;

    private FrameLayout loadingLayout;
    private AppCompatImageView imgClose;

    private TextView tvExpireTime;//会员到期文案

    private VideoView videoView;//视频播放

    /**
     * Captured once at the end of observeViewModel and read only by updateButtonText, so later
     * vip_status_changed events do not change it.
     */
    private boolean isVip;

    /**
     * Set when AppConfig.getLoginConfig() returns 0. When true, the button demands login before
     * purchasing; when false, login is offered only after a successful purchase, in
     * handlePurchases.
     */
    private boolean isLoginRequired;//是否需要谷歌登录

    /**
     * Passed to GoogleLoginActivity.start and compared with the user_login_success payload, so the
     * screen reacts only to logins that carry this code.
     */
    private static final int LOGIN_RESULT_CODE = 4; //登录入口
    private List<Integer> pageItems = new ArrayList<>();

    /**
     * Each message advances the pager by one page and posts the next message 3000 ms later. Once
     * started, the loop keeps running until onDestroy clears the queue.
     */
    @SuppressLint("HandlerLeak") private Handler autoScrollHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    @Override protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override protected Class<SubscribeViewModel> getViewModelClass() {
        return SubscribeViewModel.class;
    }

    /**
     * Nothing happens when no product has been selected yet.
     */
    private void purchaseSelectedSku() {
        SkuDetails skuDetailsParams = viewModel.getSelectedSkuDetails().getValue();
        if (skuDetailsParams != null) {
            BillingManager.getInstance().launchPurchase(skuDetailsParams, this);
        }
    }

    @Override protected void observeViewModel() {
        isLoginRequired = AppConfig.getLoginConfig() == 0L;

        // Any result hides the spinner. A null or empty list shows the no-network panel; otherwise
        // items 0 to 2 fill the first, second and third slots. Extra items are ignored, and with a
        // shorter list the unused slots keep their layout text.
        viewModel.getSkuDetailsList().observe(this, skuDetailsParamsList -> {
            d_2.a(TAG, "SkuDetails()  observe= " + JsonUtils.toJson(skuDetailsParamsList));
            loadingLayout.setVisibility(View.GONE);
            if (CollectionUtils.isEmpty(skuDetailsParamsList)) {
                clSubsItems.setVisibility(View.GONE);
                clNotNetwork.setVisibility(View.VISIBLE);
            } else {
                if (!CollectionUtils.isEmpty(skuDetailsParamsList)) {
                    for (int i = 0; i < skuDetailsParamsList.size(); i++) {
                        if (i == 0) {
                            tvSubsPriceFirst.setText(skuDetailsParamsList.get(i).a());
                            tvSubsNameFirst.setText(getPeriodText(skuDetailsParamsList.get(i)));
                        } else if (i == 1) {
                            tvSubsPriceSecond.setText(skuDetailsParamsList.get(i).a());
                            tvSubsNameSecond.setText(getPeriodText(skuDetailsParamsList.get(i)));
                        } else if (i == 2) {
                            tvSubsPriceThird.setText(skuDetailsParamsList.get(i).a());
                            tvSubsNameThird.setText(getPeriodText(skuDetailsParamsList.get(i)));
                        }
                    }
                }
            }
        });

        // indexOf returns -1 for a product not in the current list, which leaves every slot
        // unselected. For example, selecting the second product gives index 1, so only
        // clItemSecond is highlighted.
        viewModel.getSelectedSkuDetails().observe(this, skuDetailsParams -> {
            if (skuDetailsParams != null) {
                List<SkuDetails> list = viewModel.getSkuDetailsList().getValue();
                int index = list.indexOf(skuDetailsParams);
                clItemFirst.setSelected(index == 0);
                clItemSecond.setSelected(index == 1);
                clItemThird.setSelected(index == 2);
                updateButtonText(skuDetailsParams.d());
            }
        });

        // Any non-null code hides the spinner, slots, success panel and button. Only codes 1 and 2
        // replace the notice text; any other code keeps the text already shown.
        viewModel.getErrorCode().observe(this, errorCode -> {
            if (errorCode == null) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            clSubscribeSuccess.setVisibility(View.GONE);
            clSubsItems.setVisibility(View.GONE);
            btnSubscribe.setVisibility(View.GONE);
            clNotNetwork.setVisibility(View.VISIBLE);
            if (errorCode == 1) {
                tvNotNetwork.setText(getString(R.string.activity_subscribe_no_network));
            }
            if (errorCode == 2) {
                tvNotNetwork.setText(getString(R.string.activity_subscribe_no_google_service));
            }
        });

        // A user who is already pro skips the product query entirely; otherwise the spinner stays
        // up until the list or error observer hides it.
        if (ProManager.getInstance().isProValid()) {
            setVipState(true);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            viewModel.querySkuDetails(this);
        }

        // After this screen's login completes, the pro status is read again, because the account
        // may already own a subscription.
        LiveEventBus.get("user_login_success", Integer.class).observe(this, code -> {
            if (code == LOGIN_RESULT_CODE) {
                ToastUtils.showToast(this, ResourceUtils.getString(R.string.sign_in_success));
                setVipState(ProManager.getInstance().isProValid());
            }
        });

        // Only true values have an effect, because setVipState ignores null and false.
        LiveEventBus.get("vip_status_changed", Boolean.class).observe(this, this::setVipState);
        LiveEventBus.get("vip_expiry_time_notify", Long.class).observe(this, aLong -> {
            if (aLong != null) {
                updateExpireTime();
            }
        });

        isVip = ProManager.getInstance().isVip();
    }

    /**
     * The seven images form the banner pages in this order.
     */
    @Override protected void initView() {
        pageItems.add(R.mipmap.pro_watermark);
        pageItems.add(R.mipmap.pro_hd);
        pageItems.add(R.mipmap.pro_effect);
        pageItems.add(R.mipmap.pro_sticker);
        pageItems.add(R.mipmap.pro_filter);
        pageItems.add(R.mipmap.pro_track);
        pageItems.add(R.mipmap.pro_music);

        imgClose = findViewById(R.id.im_colse);
        imgClose.setOnClickListener(this);


        viewPager = findViewById(R.id.viewpager);

        clItemFirst = findViewById(R.id.cl_subs_item_first);
        clItemFirst.setOnClickListener(this);
        clItemSecond = findViewById(R.id.cl_subs_item_second);
        clItemSecond.setOnClickListener(this);
        clItemThird = findViewById(R.id.cl_subs_item_third);
        clItemThird.setOnClickListener(this);


        tvSubsNameFirst = findViewById(R.id.tv_subs_name_first);
        tvSubsNameSecond = findViewById(R.id.tv_subs_name_second);
        tvSubsNameThird = findViewById(R.id.tv_subs_name_third);

        tvSubsPriceFirst = findViewById(R.id.tv_subs_price_first);
        tvSubsPriceSecond = findViewById(R.id.tv_subs_price_second);
        tvSubsPriceThird = findViewById(R.id.tv_subs_price_third);

        btnSubscribe = findViewById(R.id.btn_subscribe);
        btnSubscribe.setOnClickListener(this);
        clNotNetwork = findViewById(R.id.cl_not_network);
        clSubsItems = findViewById(R.id.cl_subs_items);
        clSubscribeSuccess = findViewById(R.id.cl_subscribe_success);
        tvNotNetwork = findViewById(R.id.tv_not_network);
        tvExpireTime = findViewById(R.id.tv_expireTime);

        loadingLayout = findViewById(R.id.lyt_subscribe_loading);
        loadingLayout.setBackground(new ColorDrawable(ResourceUtils.getColor(R.color.subs_loading_background)));

        viewPager.setPageTransformer(false, new PageChangeListener(this));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new BannerPagerAdapter(this, pageItems));
        // start in the middle so the banner can be scrolled endlessly
        viewPager.setCurrentItem(Integer.MAX_VALUE/2 - (Integer.MAX_VALUE/2)%pageItems.size());
        // The first automatic page change happens 3 seconds after setup.
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);

        videoView = findViewById(R.id.sf_play);
        playBackgroundVideo();
    }

    /**
     * The video is addressed by an android.resource URI built from the package and raw id. Looping
     * is enabled in the prepared listener. The error listener returns true, which marks the error
     * as handled, so VideoView shows no error dialog.
     */
    private void playBackgroundVideo() {
        String path = "android.resource://" + getResources().getResourcePackageName(R.raw.pro_page_bg_video) + "/" + R.raw.pro_page_bg_video;
        d_2.a(TAG, "videoPath: " + path);
        videoView.setVideoPath(path);
        videoView.start();
        videoView.setOnPreparedListener(mp -> {
            d_2.a(TAG, "mVideoView setOnPreparedListener: ");
            // 所有视频循环播放
            mp.setLooping(true);
            mp.start();
        });
        videoView.setOnErrorListener((p, what, extra) -> {
            d_2.a(TAG, "mVideoView setOnErrorListener: ");
            return true;
        });
    }

    /**
     * The stored expiry is in milliseconds, and the default of 0 means no expiry is stored. A
     * future time is shown as yyyy.MM.dd; anything else hides the label with INVISIBLE, which
     * keeps its layout space.
     */
    private void updateExpireTime() {
        long expireTime = PreferenceUtil.getLong("pro_vip_expire_time", 0L);
        d_2.a(TAG, "接收到的会员到期时间为: " + TimeUtils.formatTime(expireTime));
        if (expireTime > System.currentTimeMillis()) {
            String text = ResourceUtils.formatString(R.string.activity_subscribe_expired_date, new Object[]{TimeUtils.formatDate(expireTime, "yyyy.MM.dd")});
            tvExpireTime.setText(text);
            tvExpireTime.setVisibility(View.VISIBLE);
        } else {
            tvExpireTime.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The value from d() is tested for substrings in a fixed order, and the first match wins. For
     * example, pro_annual_3dayfree contains pro_annual and yields the per-year text. A null
     * argument or no match returns an empty string.
     */
    private String getPeriodText(SkuDetails dp) {
        if (dp != null) {
            if (dp.d().contains("pro_weekly")) {
                return getString(R.string.activity_subscribe_per_week);
            } else if (dp.d().contains("pro_monthly")) {
                return getString(R.string.activity_subscribe_per_month);
            } else if (dp.d().contains("pro_annual")) {
                return getString(R.string.activity_subscribe_per_year);
            } else if (dp.d().contains("pro_permanently")) {
                return getString(R.string.activity_subscribe_one_time_purchase);
            }
        }
        return "";
    }

    /**
     * Null and false return immediately, so the screen never switches back from the success panel
     * to the purchase options.
     */
    private void setVipState(Boolean vip) {
        if (vip == null || !vip) return;
        clSubsItems.setVisibility(View.GONE);
        clNotNetwork.setVisibility(View.GONE);
        btnSubscribe.setVisibility(View.GONE);
        clSubscribeSuccess.setVisibility(View.VISIBLE);
        updateExpireTime();
    }

    /**
     * The free-trial text appears only for the exact id pro_annual_3dayfree and only for a non-VIP
     * user. Any other id, or a VIP user, gets the continue text.
     */
    private void updateButtonText(String subsId) {
        if (TextUtils.isEmpty(subsId)) return;
        boolean guideFreeTrial = "pro_annual_3dayfree".equals(subsId) && !isVip;
        btnSubscribe.setText(ResourceUtils.getString(guideFreeTrial ? R.string.activity_subscribe_3_day_free_tips : R.string.activity_subscribe_continue));
    }

    /**
     * Result codes sent to tracking are 0 for failure, 1 for success and 2 for cancellation.
     */
    @Override public void onPurchaseFailed() {
        d_2.a(TAG, "购买失败!");
        trackPurchaseResult(0);
    }

    @Override public void onPurchaseCancelled() {
        d_2.a(TAG, "购买取消!");
        trackPurchaseResult(2);

    }

    @Override public void onPurchaseSuccess(List<Purchase> purchases, int unacknowledgedCount) {
        d_2.a(TAG, "购买返回成功!");
        handlePurchases(purchases);
        trackPurchaseResult(1);
    }

    /**
     * Login is offered here only in the case the button did not require it. Ads are disabled and
     * the purchased flag is set before the loop for any non-empty list, even if every entry is
     * then skipped. Products whose g() value contains pro_permanently are consumed; the rest are
     * acknowledged, and both callbacks ignore the result.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (CollectionUtils.isEmpty(purchases)) return;

        if (!UserManager.getInstance().isLoggedIn() && !isLoginRequired) {
            GoogleLoginActivity.start(this, LOGIN_RESULT_CODE);
        }

        AdManager.getInstance().setAdEnabled(this, false);

        ProManager.getInstance().setPurchased(true);
        for (Purchase purchase : purchases) {
            if (purchase == null) continue;
            if (purchase.c() != 1) continue;
            if (purchase.h()) continue;
            if (purchase.g().contains("pro_permanently")) {
                BillingManager.getInstance().consumePurchase(purchase, (billingResult, purchaseToken) -> {
                });
            } else {
                BillingManager.getInstance().acknowledgePurchase(purchase, billingResult -> {
                });
            }
        }
    }

    @SensorsDataInstrumented
    @Override public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.im_colse:
                trackClick("back");
                finish();
                break;
            case R.id.btn_subscribe:
                trackClick("continue");
                // A logged-out user is sent to login first when login is required; an already-pro
                // user gets only the click tracked.
                if (!UserManager.getInstance().isLoggedIn() && isLoginRequired) {
                    GoogleLoginActivity.start(this, LOGIN_RESULT_CODE);
                } else if (!ProManager.getInstance().isProValid()) {
                    purchaseSelectedSku();
                }
                break;
            case R.id.cl_subs_item_first:
                trackClick("subject1");
                // Slot clicks pass index 0, 1 or 2 to the view model, whose selected product then
                // drives the highlight observer.
                viewModel.selectSku(0);
                break;
            case R.id.cl_subs_item_second:
                trackClick("subject2");
                viewModel.selectSku(1);
                break;
            case R.id.cl_subs_item_third:
                trackClick("subject3");
                viewModel.selectSku(2);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Removing every pending message stops the banner loop, which would otherwise keep re-posting
     * itself.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        autoScrollHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is tracked like the close icon, and the default handling still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            trackClick("back");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Nothing is sent when no product is selected; sku_name carries the period text, not the
     * product id.
     */
    private void trackPurchaseResult(int result) {
        SkuDetails skuDetails = viewModel.getSelectedSkuDetails().getValue();
        if (skuDetails != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("sku_name", getPeriodText(skuDetails));
                object.put("result", result);
                TrackEventUtil.trackEvent("pro_purchase", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void trackClick(String content) {
        try {
            JSONObject object = new JSONObject();
            object.put("button", content);
            TrackEventUtil.trackEvent("pro_click", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        TrackEventUtil.trackPageView(this, "exp_pro", null, null);
    }

    /**
     * Registering here and removing in onStop means purchase results arriving while the screen is
     * stopped do not reach this activity.
     */
    @Override protected void onStart() {
        super.onStart();
        BillingManager.getInstance().addBillingListener(this);
        PromotionCache.getInstance().checkPromotion(this, 2);
    }

    @Override protected void onStop() {
        super.onStop();
        BillingManager.getInstance().removeBillingListener(this);
    }

    /**
     * A null context is ignored.
     */
    public static void start(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, SubscribeActivity.class));
    }


}
