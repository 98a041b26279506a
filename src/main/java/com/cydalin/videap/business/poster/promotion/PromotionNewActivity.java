/*
 * Shows a promotion page for one PromotionConfig carried in the launching Intent, with an
 * auto-scrolling image banner, a buy button and privacy and agreement links. loadData reads the
 * config and pulls the sku and type query parameters out of its jump links and discount
 * purchase_id. It asks PromotionPresenter for the matching products, and the presenter answers
 * through the PromotionView callbacks, which keep the first product of each list. Tapping buy
 * sends jumpUrl through handleLink, which starts a BillingManager purchase, opens an in-app page,
 * sends an email or opens a web page depending on the link type. Billing results reach this
 * activity only while it is registered, between onStart and onStop.
 */
package com.cydalin.videap.business.poster.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.o_2;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotion.adapter.BannerAdapter;
import com.cydalin.videap.business.poster.promotion.bean.PromotionConfig;
import com.cydalin.videap.business.user.GoogleLoginActivity;
import com.cydalin.videap.business.user.UserManager;
import com.cydalin.videap.core.billing.BillingManager;
import com.cydalin.videap.core.record.AppLaunchRecord;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.utils.feedback.ReviewHelper;
import com.cydalin.videap.utils.link.browser.BrowserHelper;
import com.cydalin.videap.utils.link.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so one onClick switch serves all four views wired up in
 * initViews.
 */
public class PromotionNewActivity extends BaseMvpActivity<PromotionPresenter> implements PromotionView, View.OnClickListener, BillingManager.BillingListener {
    public static final String TAG = PromotionNewActivity.class.getSimpleName();

    private ImageView closeButton;
    private AppCompatButton buyButton;
    private RecyclerView bannerRecycler;
    private TextView privacyText;
    private TextView userAgreementText;

    /**
     * Set by onSubsProductsLoaded to the first product of a successful, non-empty result; while it
     * is null, a buy on a purchase link ends in purchase's null check.
     */
    private o_2 subsProduct;
    private o_2 inAppProduct;
    /**
     * Chosen in handleLink just before the billing flow starts; onPurchaseSuccess passes it to the
     * presenter with the purchases, so it must be set before launchPurchase runs.
     */
    private o_2 selectedProduct;
    private PromotionConfig  promotionConfig;
    /**
     * Main link from pop_config; loadData parses it for a product query and the buy button passes
     * it to handleLink, doing nothing when it is empty.
     */
    private String jumpUrl;
    private String subheadJumpUrl;

    /**
     * True when AppLaunchRecord reports a first launch time of 0; together with a signed-out user
     * it makes purchase open the login screen instead of billing.
     */
    private boolean isNewUser;
    /**
     * Set near the end of loadData; the close click subtracts it from the current time to report
     * how long the page was shown.
     */
    private long pageStartTime;

    /**
     * Each message moves the banner to the item after the current one, then posts itself again
     * 3000 ms later. One pending message therefore keeps the loop alive, which is why onPause,
     * onDestroy and a touch-down all remove every message.
     */
    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The cast relies on initBanner having installed a LinearLayoutManager on the
            // recycler.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) bannerRecycler.getLayoutManager();
            int currentPosition = linearLayoutManager.I();
            bannerRecycler.h(currentPosition + 1); // 更新recyclerView滑动位置到下一个item
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000); // 重新执行自动滚动任务，每隔一定时间滚动一次
        }
    };


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the config travels as a
     * Serializable extra under "tag_pop_config", the key loadData reads back.
     */
    public static void start(Context context, PromotionConfig promotionConfig) {
        Intent intent = new Intent(context, PromotionNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tag_pop_config", promotionConfig);
        context.startActivity(intent);
    }


    @Override
    protected PromotionPresenter createPresenter() {
        return new PromotionPresenter();
    }

    /**
     * Fills the banner from six fixed drawables rather than from the config, and pauses
     * auto-scroll while a finger is on the banner.
     */
    private void initBanner(){
        List<Integer> bannerResIds = new ArrayList<>();
        bannerResIds.add(R.drawable.pro_banner_1);
        bannerResIds.add(R.drawable.pro_banner_2);
        bannerResIds.add(R.drawable.pro_banner_3);
        bannerResIds.add(R.drawable.pro_banner_4);
        bannerResIds.add(R.drawable.pro_banner_5);
        bannerResIds.add(R.drawable.pro_banner_6);

        bannerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bannerRecycler.setAdapter(new BannerAdapter(this, bannerResIds));

        bannerRecycler.setOnTouchListener((v, event) -> {
            if (autoScrollHandler != null) {
                // Clearing messages on touch-down keeps the banner from moving under the user's
                // finger; lift or cancel then restarts the 3000 ms countdown from zero.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    autoScrollHandler.removeCallbacksAndMessages(null); // 移除自动滚动任务
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3000); // 重新执行自动滚动任务，每隔一定时间滚动一次
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still handles the
            // drag itself.
            return false;
        });
    }


    @Override
    protected void initOptional() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_promotion;
    }

    /**
     * Applies the animate_dialog style to the window's animations, then binds the four clickable
     * views to this activity's onClick.
     */
    @Override
    public void initViews() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(params);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        buyButton = findViewById(R.id.btn_action_buy);
        bannerRecycler = (RecyclerView) findViewById(R.id.rv_promotion);
        privacyText = (TextView) findViewById(R.id.tv_setup_privacy);
        userAgreementText = (TextView) findViewById(R.id.tv_setup_user_agreement);

        closeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
    }


    /**
     * When the Intent carries no config, this stops before building the banner, querying products,
     * recording the show or sending tracking events.
     */
    @Override
    public void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            promotionConfig = (PromotionConfig) intent.getSerializableExtra("tag_pop_config");
            if (promotionConfig == null) {
                return;
            }
        }
        initBanner();

        isNewUser = AppLaunchRecord.getFirstLaunchTime() == 0;
        PromotionConfig.PopConfigBean popConfigBean = promotionConfig.getPop_config();
        if (popConfigBean != null) {
            jumpUrl = popConfigBean.getJump_url();
            // A product query goes out only for a valid URL whose sku and type are both non-empty
            // and whose type is exactly "inapp" or "subs". For example, a query string of
            // ?sku=abc&type=subs asks for subscription abc, while type=SUBS asks for nothing.
            if (UrlUtils.isValidUrl(jumpUrl)) {
                Uri uri = Uri.parse(jumpUrl);
                String skuParam = uri.getQueryParameter("sku");
                String typeParam = uri.getQueryParameter("type");

                if (!TextUtils.isEmpty(skuParam) && !TextUtils.isEmpty(typeParam)) {
                    if ("inapp".equals(typeParam)) {
                        presenter.queryMainProducts("inapp", skuParam);
                    }
                    if ("subs".equals(typeParam)) {
                        presenter.queryMainProducts("subs", skuParam);
                    }
                }
            }

            // The subhead link is parsed the same way, but its product goes through
            // querySubheadProducts.
            subheadJumpUrl = popConfigBean.getSubhead_jump_url();
            if (UrlUtils.isValidUrl(subheadJumpUrl)) {
                Uri uri = Uri.parse(subheadJumpUrl);
                String skuParam = uri.getQueryParameter("sku");
                String typeParam = uri.getQueryParameter("type");

                if (!TextUtils.isEmpty(skuParam) && !TextUtils.isEmpty(typeParam)) {
                    if ("inapp".equals(typeParam)) {
                        presenter.querySubheadProducts("inapp", skuParam);
                    }
                    if ("subs".equals(typeParam)) {
                        presenter.querySubheadProducts("subs", skuParam);
                    }
                }
            }
        }

        PromotionConfig.DiscountConfigBean discountConfigBean = promotionConfig.getDiscount_config();
        if (discountConfigBean != null) {
            handleDiscountConfig(discountConfigBean);
        }

        // The observer is tied to this activity's lifecycle. Source 5 is the value purchase passes
        // to GoogleLoginActivity.start, so the toast appears only for logins with that source.
        LiveEventBus.get("user_login_success", Integer.class).observe(this, source -> {
            if (source == 5) {
                ToastUtils.show(this,ResourceUtils.getString(R.string.sign_in_success));
            }
        });

        pageStartTime = System.currentTimeMillis();
        // The config and the current time are handed to PromotionCache every time the page loads
        // its data.
        PromotionCache.getInstance().recordShowTime(promotionConfig, System.currentTimeMillis());

        TrackEventUtil.trackEvent("promotion_data", "pmt_first_page",
                "pmt_first_page_name", promotionConfig.getId() + "-" + promotionConfig.getTitle());
        TrackEventUtil.trackEventWithProperty("operation_popup_expose", "popup_id", promotionConfig.getId() + "");
    }


    /**
     * Buy acts only when jumpUrl is non-empty and always calls handleLink with buyType 1, so the
     * main link buys subsProduct. Close tracks the display time and then finishes.
     * trackViewOnClick runs after the switch for every click, whichever branch was taken.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action_buy:
                if (!TextUtils.isEmpty(jumpUrl)) {
                    TrackEventUtil.trackEvent("promotion_data", "pmt_first_page_click",
                            "pmt_first_page_click_name", promotionConfig.getId() + "-" + promotionConfig.getTitle());
                    TrackEventUtil.trackEventWithProperty("operation_popup_pay", "popup_id", promotionConfig.getId() + "");
                    handleLink(jumpUrl, 1);
                }
                break;
            case R.id.iv_close:
                if (promotionConfig != null) {
                    Map<String, String> params = new HashMap<>(2);
                    params.put("popup_id", promotionConfig.getId() + "");
                    // Elapsed milliseconds go to formatDuration; for example, a page started at
                    // 10000 ms and closed at 13500 ms reports 3500 ms.
                    params.put("display_time", TrackEventUtil.formatDuration(System.currentTimeMillis() - pageStartTime));
                    TrackEventUtil.trackEventWithProperties("operation_popup_close", params);
                }
                finish();
                break;
            case R.id.tv_setup_privacy:
                BrowserHelper.openUrl(this, "https://www.videoeditor.example/privacy.html");
                TrackEventUtil.trackEvent("main_set", "main_set_ps", null, null);
                break;
            case R.id.tv_setup_user_agreement:
                BrowserHelper.openUrl(this, "https://www.videoeditor.example/company/end-user-license-agreement.html");
                TrackEventUtil.trackEvent("main_set", "main_set_ua", null, null);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        if (autoScrollHandler != null) {
            // Removing every pending message here stops the scroll loop from running after the
            // activity is destroyed.
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Restarts the 3000 ms scroll loop that onPause removed; on the first resume it starts the
     * loop for the first time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so purchase callbacks are received only while the
        // page is started.
        BillingManager.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance().removeListener(this);
    }


    /**
     * A failed or empty result leaves any product stored earlier in place.
     */
    @Override
    public void onSubsProductsLoaded(boolean success, List<o_2> products) {
        if(success  && !CollectionUtils.isEmpty(products)){
            subsProduct= products.get(0);
       }
    }

    @Override
    public void onInAppProductsLoaded(boolean success, List<o_2> products) {
        if(success  && !CollectionUtils.isEmpty(products)){
            inAppProduct= products.get(0);
        }
    }

    /**
     * Acts only when ack is true, the list is non-empty and a subscription product has already
     * been stored.
     */
    @Override
    public void onProductsAcknowledged(boolean ack, List<o_2> products) {
        if(ack  && !CollectionUtils.isEmpty(products)){
            o_2 product= products.get(0);
            if (subsProduct != null) {
                subsProduct.a();
                product.a();
            }
        }
    }

    /**
     * Tracks the purchase under the config's id and title, gives the purchases and the product
     * chosen in handleLink to the presenter, then closes the page; consumeCount is not read here.
     */
    @Override
    public void onPurchaseSuccess(List<com.android.billingclient.api.k_2> purchases, int consumeCount) {
        TrackEventUtil.trackEvent("promotion_data", "pmt_first_page_purchase",
                "pmt_first_page_purchase_name", promotionConfig.getId() + "-" + promotionConfig.getTitle());
        TrackEventUtil.trackEventWithProperty("operation_popup_pay_suc", "popup_id", promotionConfig.getId() + "");
        presenter.handlePurchases(purchases, selectedProduct);
        finish();
    }

    @Override
    public void onPurchaseFailed() {
        // Failure and cancel only log, so the page stays open and buy can be tapped again.
        LogUtils.log(TAG,  "purchase pro failed!!!");
    }

    @Override
    public void onPurchaseCanceled() {
        LogUtils.log(TAG, "purchase pro cancel!!!");
    }


    /**
     * Reads purchase_id as a URL and, like the jump links in loadData, needs non-empty sku and
     * type with type "inapp" or "subs" before asking for discount products.
     */
    private void handleDiscountConfig(PromotionConfig.DiscountConfigBean  discountConfigBean) {
        String purchased = discountConfigBean.getPurchase_id();
        if (UrlUtils.isValidUrl(purchased)) {
            Uri uri = Uri.parse(purchased);
            String skuParam = uri.getQueryParameter("sku");
            String typeParam = uri.getQueryParameter("type");

            if (!TextUtils.isEmpty(skuParam) && !TextUtils.isEmpty(typeParam)) {
                if ("inapp".equals(typeParam)) {
                    presenter.queryDiscountProducts("inapp", skuParam);
                }
                if ("subs".equals(typeParam)) {
                    presenter.queryDiscountProducts("subs", skuParam);
                }
            }
        }
    }

    /**
     * The login check runs before the null check, so a new, signed-out user is sent to login with
     * source 5 even if no product has loaded yet. Otherwise a null product ends the call silently.
     */
    private void purchase(o_2 productDetails) {
        if (!UserManager.getInstance().isLoggedIn() && isNewUser) {
            GoogleLoginActivity.start(this, 5);
            return;
        }

        if (productDetails == null) {
            return;
        }
        BillingManager.getInstance().launchPurchase(productDetails, this);
    }

    /**
     * getLinkType picks the branch: -1 is logged and dropped, 1 buys subsProduct for buyType 1 or
     * inAppProduct for buyType 2, 0 opens an in-app page, and 2 sends an email or opens a web
     * page. A buyType other than 1 or 2 on a purchase link does nothing.
     */
    private void handleLink(String link, int buyType) {
        int linkType = UrlUtils.getLinkType(link);
        if (linkType == -1) {
            LogUtils.log(TAG, "无效链接!!");
            return;
        }

        if (1 == linkType) { // 购买链接
            if (buyType == 1) {
                selectedProduct = subsProduct;
                purchase(selectedProduct);
            } else if (buyType == 2) {
                selectedProduct = inAppProduct;
                purchase(selectedProduct);
            }
        } else if (linkType == 0) { // 应用内跳转链接
            Uri uri = Uri.parse(link);
            // The page is started only when the scheme passes isSchemeAllowed. If starting it
            // throws, the exception is swallowed and the page stays open; on success the page
            // finishes.
            if (UrlUtils.isSchemeAllowed(AppContext.getInstance().getContext(), uri.getScheme())) {
                try {
                    startActivity(new Intent("videap.page.link.INTERLINK", uri));
                    finish();
                } catch (Exception e) {
                }
            }

        } else if (2 == linkType) { // 邮箱或网页链接
            if (ReviewHelper.isEmailAddress(link)) {
                // The address from fa_inside_email_address gets the feedback email flow; any other
                // address goes to sendEmail with both remaining arguments null, and the page stays
                // open in both cases.
                if (link.equals(ResourceUtils.getString(R.string.fa_inside_email_address))) {
                    ReviewHelper.sendFeedbackEmail(this);
                } else {
                    ReviewHelper.sendEmail(this, link, null, null);
                }
            } else {
                // The page closes only when openUrl reports success.
                if (UrlUtils.openUrl(this, link)) {
                    finish();
                }
            }
        }
    }
}
