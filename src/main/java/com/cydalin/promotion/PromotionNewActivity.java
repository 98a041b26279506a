/*
 * Shows a promotion popup driven by a PromotionConfig passed in the launching intent. initData
 * reads the config, asks the presenter for the products named in its links and records an
 * exposure, while a horizontally scrolling banner list advances itself on a timer. Presenter
 * callbacks fill mainProduct and secondaryProduct. A tap on the buy button routes the stored jump
 * link through handleJumpUrl, which starts a purchase, opens an in-app deep link, composes an
 * email or opens an external link. Billing results arrive through the BillingManager listener,
 * registered from onStart to onStop, and each outcome is reported against selectedProduct.
 */
package com.cydalin.promotion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.base.BaseMvpActivity;
import com.cydalin.lib_common.business.poster.promotion.bean.PromotionConfig;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;

import app.billing.client.api.Product;
import app.billing.client.api.Purchase;
import app.core.base.app.AppContextHolder;
import app.core.base.log.Logger;
import app.core.base.util.EmailUtils;
import app.core.base.util.ListUtils;
import app.core.base.util.ResourceUtils;
import app.core.common.link.jump.route.JumpUtils;
import app.core.common.link.jump.web.WebPageUtils;
import app.core.common.purchase.account.AccountManager;
import app.core.common.purchase.billing.BillingManager;
import app.core.common.purchase.popup.track.PopupTracker;
import app.core.common.purchase.record.BillingAccountHelper;
import app.core.common.toast.ToastUtils;
import app.core.promotion.PromotionPresenter;
import app.core.promotion.PromotionView;
import app.core.promotion.adapter.BannerAdapter;
import app.core.promotion.report.PurchaseReporter;
import app.core.track.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/module_promotion/promotion_new")
public class PromotionNewActivity extends BaseMvpActivity<PromotionPresenter> implements PromotionView, View.OnClickListener, BillingManager.BillingListener {
    public static final String TAG = PromotionNewActivity.class.getSimpleName();
    public ImageView closeButton;
    public AppCompatButton buyButton;
    public RecyclerView promotionList;
    public TextView privacyText;
    public TextView userAgreementText;

    /**
     * Read from the intent extra in initData and used for the popup id and title in the tracked
     * events.
     */
    public PromotionConfig popConfig;
    public String jumpUrl;
    public String subheadJumpUrl;
    public Product mainProduct;
    public Product secondaryProduct;
    /**
     * Chosen in handleJumpUrl just before a purchase starts, so reportPurchaseResult and
     * onPurchaseSuccess know which product a billing result belongs to.
     */
    public Product selectedProduct;
    /**
     * Set at the end of initData; onClick subtracts it from the current time to bucket how long
     * the popup was visible before it was closed.
     */
    public long displayStartTime;
    /**
     * True when the recorded purchase count is zero; startPurchase sends such users to sign in
     * unless they are already logged in.
     */
    public boolean isNewUser;

    // Scrolls the banner list one item further every three seconds
    @SuppressLint({"HandlerLeak"})
    public Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without a layout manager the handler returns without posting again, which stops the
            // cycle until onResume or a touch release posts a new message.
            LinearLayoutManager layoutManager = (LinearLayoutManager) PromotionNewActivity.this.promotionList.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int lastPosition = layoutManager.J();
            PromotionNewActivity.this.promotionList.h(lastPosition + 1);
            // Each run posts the next one 3000 ms later, so the loop continues until onPause,
            // onDestroy or a touch-down removes the pending messages.
            PromotionNewActivity.this.bannerHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_promotion;
    }

    @Override
    public void setupStatusBar() {
    }

    @Override
    public void initViews() {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(windowParams);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.buyButton = (AppCompatButton) findViewById(R.id.btn_action_buy);
        this.promotionList = (RecyclerView) findViewById(R.id.rv_promotion);
        this.privacyText = (TextView) findViewById(R.id.tv_setup_privacy);
        this.userAgreementText = (TextView) findViewById(R.id.tv_setup_user_agreement);
        // The activity handles all four taps itself in onClick, which tells them apart by view id.
        this.closeButton.setOnClickListener(this);
        this.buyButton.setOnClickListener(this);
        this.privacyText.setOnClickListener(this);
        this.userAgreementText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // If the intent exists but lacks the config extra, setup ends here, so no banners, product
        // queries or exposure tracking happen.
        if (intent != null) {
            this.popConfig = (PromotionConfig) intent.getSerializableExtra("tag_pop_config");
            if (this.popConfig == null) {
                return;
            }
        }
        initBanners();
        this.isNewUser = BillingAccountHelper.getPurchaseCount() == 0L;
        PromotionConfig.PopConfigBean popConfigBean = this.popConfig.getPop_config();
        if (popConfigBean != null) {
            this.jumpUrl = popConfigBean.getJump_url();
            // The product is named in the link's query. For example, a link with sku=pro_year and
            // type=subs leads to queryMainProduct("subs", "pro_year"). A missing parameter, or any
            // type other than inapp or subs, sends no query.
            if (JumpUtils.isValidLink(this.jumpUrl)) {
                Uri uri = Uri.parse(this.jumpUrl);
                String productId = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        ((PromotionPresenter) this.presenter).queryMainProduct("inapp", productId);
                    }
                    if ("subs".equals(type)) {
                        ((PromotionPresenter) this.presenter).queryMainProduct("subs", productId);
                    }
                }
            }
            // The subhead link is parsed the same way, but its product goes to
            // querySubheadProduct.
            this.subheadJumpUrl = popConfigBean.getSubhead_jump_url();
            if (JumpUtils.isValidLink(this.subheadJumpUrl)) {
                Uri uri2 = Uri.parse(this.subheadJumpUrl);
                String productId2 = uri2.getQueryParameter("sku");
                String type2 = uri2.getQueryParameter("type");
                if (!TextUtils.isEmpty(productId2) && !TextUtils.isEmpty(type2)) {
                    if ("inapp".equals(type2)) {
                        ((PromotionPresenter) this.presenter).querySubheadProduct("inapp", productId2);
                    }
                    if ("subs".equals(type2)) {
                        ((PromotionPresenter) this.presenter).querySubheadProduct("subs", productId2);
                    }
                }
            }
        }
        PromotionConfig.DiscountConfigBean discountConfigBean = this.popConfig.getDiscount_config();
        if (discountConfigBean != null) {
            applyDiscountConfig(discountConfigBean);
        }
        // Observed with this activity as lifecycle owner. The value 5 is the same login origin
        // that startPurchase passes when it sends a new user to sign in, so the toast shows only
        // for logins reported with that origin.
        LiveEventBus.get("user_login_success", Integer.class).observe(this, integer -> {
            if (integer == 5) {
                ToastUtils.show(PromotionNewActivity.this, ResourceUtils.getString(R.string.sign_in_success));
            }
        });
        // The start time is taken after all queries are issued; closing measures the display time
        // from it.
        this.displayStartTime = System.currentTimeMillis();
        PopupTracker.getInstance().recordShown(this.popConfig, System.currentTimeMillis());
        EventTracker.logEvent("promotion_data", "pmt_first_page", "pmt_first_page_name", this.popConfig.getId() + "-" + this.popConfig.getTitle());
        EventTracker.trackEvent("operation_popup_expose", "popup_id", "" + this.popConfig.getId());
    }

    public final void initBanners() {
        // Six fixed drawables make up the banners, shown in a horizontal list that is not
        // reversed.
        List<Integer> bannerResIds = new ArrayList<>();
        bannerResIds.add(Integer.valueOf(R.drawable.pro_banner_1));
        bannerResIds.add(Integer.valueOf(R.drawable.pro_banner_2));
        bannerResIds.add(Integer.valueOf(R.drawable.pro_banner_3));
        bannerResIds.add(Integer.valueOf(R.drawable.pro_banner_4));
        bannerResIds.add(Integer.valueOf(R.drawable.pro_banner_5));
        bannerResIds.add(Integer.valueOf(R.drawable.pro_banner_6));
        this.promotionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.promotionList.setAdapter(new BannerAdapter(this, bannerResIds));
        // Auto-scrolling pauses while the user touches the list
        this.promotionList.setOnTouchListener((v, event) -> {
            // Action 0 is a touch-down, which cancels pending scroll steps; 1 and 3 are release
            // and cancel, which restart the 3000 ms timer. Returning false leaves the event to the
            // list, so manual swiping still works.
            if (PromotionNewActivity.this.bannerHandler != null) {
                if (event.getAction() == 0) {
                    PromotionNewActivity.this.bannerHandler.removeCallbacksAndMessages(null);
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    PromotionNewActivity.this.bannerHandler.sendEmptyMessageDelayed(0, 3000L);
                }
            }
            return false;
        });
    }

    @Override
    public void onProductsRefreshed(boolean success, List<Product> products) {
        if (success && !ListUtils.isEmpty(products)) {
            Product mainProduct = products.get(0);
            if (this.mainProduct != null) {
                this.mainProduct.getProductId();
                mainProduct.getProductId();
            }
        }
    }

    @Override
    public void onMainProductLoaded(boolean success, List<Product> productList) {
        // Only the first product of a successful, non-empty result is kept. A failed or empty
        // result leaves any earlier product in place.
        if (success && !ListUtils.isEmpty(productList)) {
            this.mainProduct = productList.get(0);
        }
    }

    @Override
    public void onSecondaryProductLoaded(boolean success, List<Product> productList) {
        if (success && !ListUtils.isEmpty(productList)) {
            this.secondaryProduct = productList.get(0);
        }
    }

    public final void applyDiscountConfig(PromotionConfig.DiscountConfigBean discountConfigBean) {
        // The purchase id is treated as a link and parsed like the jump links in initData, with
        // the product going to queryDiscountProduct.
        String productUrl = discountConfigBean.getPurchase_id();
        if (JumpUtils.isValidLink(productUrl)) {
            Uri uri = Uri.parse(productUrl);
            String productId = uri.getQueryParameter("sku");
            String type = uri.getQueryParameter("type");
            if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(type)) {
                if ("inapp".equals(type)) {
                    ((PromotionPresenter) this.presenter).queryDiscountProduct("inapp", productId);
                }
                if ("subs".equals(type)) {
                    ((PromotionPresenter) this.presenter).queryDiscountProduct("subs", productId);
                }
            }
        }
    }

    /**
     * Callers pass 1 for success, 2 for cancel and 0 for failure; the report distinguishes only
     * success from everything else. Nothing is reported when no product was selected. Any
     * exception from building or sending the report is printed and dropped, so a billing callback
     * does not fail because of it.
     */
    public final void reportPurchaseResult(int result) {
        Product product = this.selectedProduct;
        if (product != null) {
            try {
                PurchaseReporter.reportPurchase(PurchaseReporter.buildPurchaseInfo(product), result == 1, product.getProductId(), "正常", "运营弹窗");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseCancel() {
        Logger.debug(TAG, "purchase pro cancel!!!");
        reportPurchaseResult(2);
    }

    @Override
    public void onPurchaseFailed() {
        Logger.debug(TAG, "purchase pro failed!!!");
        reportPurchaseResult(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            if (this.popConfig != null) {
                Map<String, String> extras = new HashMap<>(2);
                extras.put("popup_id", "" + this.popConfig.getId());
                // The time elapsed since initData is turned into a range label by
                // CommonTrackHelper and sent with the popup id.
                extras.put("display_time", CommonTrackHelper.getDurationRange(System.currentTimeMillis() - this.displayStartTime));
                EventTracker.trackEvent("operation_popup_close", extras);
            }
            finish();
        } else if (id == R.id.btn_action_buy) {
            // With no jump link the buy button does nothing. Otherwise the main link is handled
            // with product nature 1, which selects mainProduct.
            if (!TextUtils.isEmpty(this.jumpUrl)) {
                EventTracker.logEvent("promotion_data", "pmt_first_page_click", "pmt_first_page_click_name", this.popConfig.getId() + "-" + this.popConfig.getTitle());
                EventTracker.trackEvent("operation_popup_pay", "popup_id", "" + this.popConfig.getId());
                handleJumpUrl(this.jumpUrl, 1);
            }
        } else if (id == R.id.tv_setup_privacy) {
            WebPageUtils.openWebPage(this, "https://vendor.example/privacy.html");
            EventTracker.logEvent("main_set", "main_set_ps", null, null);
        } else if (id == R.id.tv_setup_user_agreement) {
            WebPageUtils.openWebPage(this, "https://vendor.example/company/end-user-license-agreement.html");
            EventTracker.logEvent("main_set", "main_set_ua", null, null);
        }
        // Runs after every branch, including close, so each click is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void startPurchase(Product product) {
        // New users who are not signed in are sent to the sign-in page instead
        if (AccountManager.getInstance().isLoggedIn() || !isNewUser) {
            // If the presenter has not delivered the product yet, the tap does nothing.
            if (product == null) {
                return;
            }
            BillingManager.getInstance().launchPurchase(product, this);
            return;
        }
        // Origin 5 is the same value the login event observer in initData checks for.
        ARouter.getInstance().build("/module_login/google_login").withInt("extra_key_login_from_type", 5).navigation();
    }

    public final void handleJumpUrl(String jumpUrl, int productNature) {
        // The link type picks the branch: -1 is only logged; 1 buys the product chosen by
        // productNature (1 main, 2 secondary, any other value nothing); 0 opens an in-app page; 2
        // sends an email or opens an external link.
        int jumpType = JumpUtils.getLinkType(jumpUrl);
        if (-1 == jumpType) {
            Logger.debug(TAG, "无效链接!!");
        } else if (1 == jumpType) {
            if (productNature == 1) {
                this.selectedProduct = this.mainProduct;
                startPurchase(this.selectedProduct);
            } else if (productNature == 2) {
                this.selectedProduct = this.secondaryProduct;
                startPurchase(this.selectedProduct);
            }
        } else if (jumpType == 0) {
            Uri uri = Uri.parse(jumpUrl);
            // Only links whose scheme matches the app's own scheme are forwarded. A failure to
            // start the activity is swallowed, and the popup stays open.
            if (JumpUtils.isSchemeMatched(AppContextHolder.getInstance().getAppScheme(), uri.getScheme())) {
                try {
                    Intent intent = new Intent("videap.page.link.INTERLINK");
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        } else if (2 == jumpType) {
            if (EmailUtils.isEmail(jumpUrl)) {
                // An address equal to the in-app feedback address opens the feedback email flow;
                // any other address gets a blank email.
                if (jumpUrl.equals(ResourceUtils.getString(R.string.fa_inside_email_address))) {
                    EmailUtils.openFeedbackEmail(this);
                } else {
                    EmailUtils.sendEmail(this, jumpUrl, null, null);
                }
            } else if (JumpUtils.openLink(this, jumpUrl)) {
                finish();
            }
        }
    }

    @Override
    public void onPurchaseSuccess(List<Purchase> purchaseList, int result) {
        EventTracker.logEvent("promotion_data", "pmt_first_page_purchase", "pmt_first_page_purchase_name", this.popConfig.getId() + "-" + this.popConfig.getTitle());
        EventTracker.trackEvent("operation_popup_pay_suc", "popup_id", "" + this.popConfig.getId());
        // The success report uses selectedProduct before the presenter processes the purchases,
        // and the popup closes after both.
        reportPurchaseResult(1);
        ((PromotionPresenter) this.presenter).handlePurchases(purchaseList, this.selectedProduct);
        finish();
    }

    @Override
    public void onBillingStateChanged(boolean success, List<Product> purchases) {
    }

    @Override
    public PromotionPresenter createPresenter() {
        return new PromotionPresenter();
    }

    @Override
    public void onDestroy() {
        // Pending scroll messages are removed before teardown, so none runs against a destroyed
        // view.
        if (this.bannerHandler != null) {
            this.bannerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while the popup is not in the foreground; onResume posts a fresh
        // message.
        if (this.bannerHandler != null) {
            this.bannerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timer after onPause cleared it, so the first step comes 3000 ms after the
        // popup becomes visible again.
        this.bannerHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so purchase results reach this popup only
        // while it is started.
        BillingManager.getInstance().addListener((BillingManager.BillingListener) this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().removeListener(this);
    }
}
