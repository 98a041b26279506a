/*
 * Shows a full-screen promotional popup built from a PromotionConfig that arrives in the launching
 * Intent. initData styles the countdown, images, subtitle and price views from that config,
 * records the SKUs found in its jump links with the presenter, and starts a one-second Handler
 * tick that closes the screen when the remaining time reaches zero. Taps on the action button or
 * subtitle go through handleJumpUrl, which starts a BillingManager purchase or opens an in-app,
 * review, feedback or external link. Billing callbacks reach this activity only between onStart
 * and onStop, while it is registered as a listener.
 */
package com.cydalin.videap.business.poster.promotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.o_2;
import com.bumptech.glide.c;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotion.bean.PromotionConfig;
import com.cydalin.videap.business.user.GoogleLoginActivity;
import com.cydalin.videap.business.user.UserManager;
import com.cydalin.videap.manager.billing.BillingManager;
import com.cydalin.videap.manager.session.SessionManager;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.util.review.ReviewHelper;
import com.cydalin.videap.util.web.link.LinkUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, as the click handler for the close, action and subtitle views, and
 * as a BillingManager listener that receives product details and purchase outcomes.
 */
public class PromotionActivity extends BaseMvpActivity<PromotionPresenter> implements PromotionView,
        View.OnClickListener, BillingManager.BillingListener {

    public static final String TAG = PromotionActivity.class.getSimpleName();
    /**
     * Intent extra key under which start stores the Serializable PromotionConfig and initData
     * reads it back.
     */
    private static final String PARAMS_PROMOTION_CONFIG = "tag_pop_config";

    private ImageView backgroundImage;
    private ImageView titleImage;
    private ImageView actionButton;
    private ImageView closeButton;

    private ConstraintLayout timeContainer;
    private TextView dayView, hoursView, minsView, secsView;
    private TextView daysTipView, hoursTipView, minsTipView, secsTipView;
    private TextView promoNumberView1, promoNumberView2, promoNumberView3;

    private TextView subtitleView;
    private TextView originalPriceView;
    private TextView currentPriceView;

    /**
     * Seconds left on the countdown: seeded from the config in startCountdown and lowered by one
     * on each handler tick.
     */
    private long remainingSeconds;
    private PromotionConfig promotionConfig;

    /**
     * True when SessionManager reports a last login time of 0; purchase uses it together with
     * UserManager's login state to decide whether to send the user to sign-in first.
     */
    private boolean needsLogin;
    /**
     * Wall-clock time at the end of initData, used to compute how long the popup was shown when it
     * is closed.
     */
    private long openTime;
    /**
     * Jump links for the action button (payJumpUrl) and the subtitle (subheadJumpUrl). An empty
     * value makes the matching click do nothing.
     */
    private String payJumpUrl, subheadJumpUrl;

    private o_2 inappDetails, subsDetails;
    /**
     * Details handed to the last purchase launch, kept so onPurchaseSuccess can pass them to the
     * presenter's report.
     */
    private o_2 purchasingDetails;

    public static void start(Context context, PromotionConfig promotionConfig) {
        Intent intent = new Intent(context, PromotionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAMS_PROMOTION_CONFIG, promotionConfig);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    protected void onPostInit() {
    }

    @Override
    public void initViews() {
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // Sets the window's enter and exit animation before any view lookup, so the popup uses the
        // dialog-style transition.
        windowLayoutParams.windowAnimations = R.style.animate_dialog;
        getWindow().setAttributes(windowLayoutParams);
        backgroundImage = findViewById(R.id.im_main_bg);
        closeButton = findViewById(R.id.im_close);
        titleImage = findViewById(R.id.im_main_title);
        timeContainer = findViewById(R.id.cl_cut_time_view);
        dayView = findViewById(R.id.tv_time_day);
        hoursView = findViewById(R.id.tv_time_hours);
        minsView = findViewById(R.id.tv_time_mins);
        secsView = findViewById(R.id.tv_time_secs);
        daysTipView = findViewById(R.id.tv_days);
        hoursTipView = findViewById(R.id.tv_hours);
        minsTipView = findViewById(R.id.tv_mins);
        secsTipView = findViewById(R.id.tv_secs);
        promoNumberView1 = findViewById(R.id.textView4);
        promoNumberView2 = findViewById(R.id.textView8);
        promoNumberView3 = findViewById(R.id.textView9);
        actionButton = findViewById(R.id.im_action);
        subtitleView = findViewById(R.id.tv_sub_title);
        originalPriceView = findViewById(R.id.tv_text_original_price);
        // Turns on strike-through for the original price only; the current price keeps its normal
        // paint.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        currentPriceView = findViewById(R.id.tv_text_current_price);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            promotionConfig = (PromotionConfig) intent.getSerializableExtra(PARAMS_PROMOTION_CONFIG);
            // With no config extra there is nothing to render, so setup stops here and no
            // countdown, tracking or link parsing runs.
            if (promotionConfig == null) {
                return;
            }
        }

        needsLogin = SessionManager.getLastLoginTime() == 0;
        // Styling, images and the countdown all read promotionConfig, so they must run after it
        // has been loaded above.
        applyTimeStyle();
        loadPopImages();
        startCountdown();

        PromotionConfig.PopConfigBean popConfigBean = promotionConfig.getPop_config();
        if(popConfigBean != null) {
            payJumpUrl = popConfigBean.getJump_url();
            // Only a link that LinkUtils accepts is parsed for its sku and type query parameters,
            // and only when both are present. A type other than inapp or subs records nothing.
            if (LinkUtils.isValidLink(payJumpUrl)) {
                Uri uri = Uri.parse(payJumpUrl);
                String sku = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        presenter.recordJumpSku("inapp", sku);
                    }
                    if ("subs".equals(type)) {
                        presenter.recordJumpSku("subs", sku);
                    }
                }
            }
            // The subtitle text and style are applied before its jump link is read, so a popup
            // with a link but empty text still stores subheadJumpUrl while the subtitle shows no
            // configured text.
            applySubhead(popConfigBean);
            subheadJumpUrl = popConfigBean.getSubhead_jump_url();
            if(LinkUtils.isValidLink(subheadJumpUrl)) {
                Uri uri = Uri.parse(subheadJumpUrl);
                String sku = uri.getQueryParameter("sku");
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        presenter.recordSubheadSku("inapp", sku);
                    }
                    if ("subs".equals(type)) {
                        presenter.recordSubheadSku("subs", sku);
                    }
                }
            }
        }

        PromotionConfig.DiscountConfigBean discountConfigBean = promotionConfig.getDiscount_config();
        if(discountConfigBean != null) {
            applyDiscountStyle(discountConfigBean);
            applyPurchaseLink(discountConfigBean);
        }

        // The login screen is started with code 5 in purchase; a user_login_success event carrying
        // 5 therefore marks a sign-in that began here, and only that case shows the success toast.
        LiveEventBus.get("user_login_success", Integer.class).observe(this, integer -> {
            if (integer == 5) {
                ToastUtils.show(this, ResourceUtils.getString(R.string.sign_in_success));
            }
        });

        openTime = System.currentTimeMillis();
        // Stores the show time in PromotionCache and sends the exposure events once per initData
        // call.
        PromotionCache.getInstance().recordShowTime(promotionConfig, System.currentTimeMillis());
        TrackEventUtil.logEvent("promotion_data", "pmt_first_page", "pmt_first_page_name",
                promotionConfig.getId() + "-" + promotionConfig.getTitle());
        TrackEventUtil.trackEvent("operation_popup_expose", "popup_id", promotionConfig.getId() + "");
    }

    @Override
    public void onInappDetailsReady(boolean result, List<o_2> list) {
        if (result && !CollectionUtils.isEmpty(list)) {
            subsDetails = list.get(0);
        }
    }

    @Override
    public void onSubsDetailsLoaded(boolean result, List<o_2> list) {
        if (result && !CollectionUtils.isEmpty(list)) {
            o_2 originalDetails = list.get(0);
            if (inappDetails != null) {
                String currentPrice = inappDetails.a();
                String originalPrice = originalDetails.a();
                currentPriceView.setText(currentPrice);
                originalPriceView.setText(originalPrice);
            }
        }
    }

    @Override
    public void onPurchaseSuccess(List<com.android.billingclient.api.k_2> result, int type) {
        TrackEventUtil.logEvent("promotion_data",
                "pmt_first_page_purchase", "pmt_first_page_purchase_name",
                promotionConfig.getId() + "-" + promotionConfig.getTitle());
        TrackEventUtil.trackEvent("operation_popup_pay_suc", "popup_id", promotionConfig.getId() + "");
        presenter.reportPurchase(result, purchasingDetails);
        finish();
    }

    /**
     * Keeps the first loaded entry; it is the product bought from the action button and the source
     * of the current price shown in onSubsDetailsLoaded.
     */
    @Override
    public void onInappDetailsLoaded(boolean result, List<o_2> list) {
        if (result && !CollectionUtils.isEmpty(list)) {
            inappDetails = list.get(0);
        }
    }

    @Override
    public void onPurchaseCancelled() {
        LogUtils.debug(TAG, "purchase pro cancel!!!");
    }

    @Override
    public void onPurchaseFailed() {
        LogUtils.debug(TAG, "purchase pro failed!!!");
    }

    //拦截返回键：首次按下后2秒内的返回键均被忽略
    public long lastBackPressTime = 0;

    /**
     * The first back press only records its time and is consumed. Every later press within 2000 ms
     * of that first press is also consumed, and after that window back behaves normally. Example:
     * presses at 0 ms and 1500 ms are swallowed, and one at 2500 ms reaches super.
     * lastBackPressTime is never reset.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long ct = System.currentTimeMillis();
                if (lastBackPressTime == 0) {
                    lastBackPressTime = ct;
                    return true;
                }

                if (ct - lastBackPressTime < 2000) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop limits billing callbacks to the time the
        // activity is visible.
        BillingManager.getInstance().addListener((BillingManager.BillingListener)this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance().removeListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // updateCountdown calls finish once the value reaches 0, but the next tick is still
            // posted; only onDestroy stops the loop.
            updateCountdown(--remainingSeconds);
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    protected PromotionPresenter createPresenter() {
        return new PromotionPresenter();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Close reports the popup id and how long it was shown. Action reports the click and
        // follows payJumpUrl as type 1, and the subtitle follows subheadJumpUrl as type 2. Every
        // click is then passed to the analytics auto-tracker.
        switch (v.getId()) {
            case R.id.im_close: {
                Map<String, Object> data = new HashMap<>(2);
                data.put("popup_id", promotionConfig.getId() + "");
                data.put("display_time", TrackEventUtil.formatDuration(System.currentTimeMillis() - openTime));
                TrackEventUtil.trackEventWithParams("operation_popup_close", data);
                finish();
                break;
            }

            case R.id.im_action: {
                if (!TextUtils.isEmpty(payJumpUrl)) {
                    TrackEventUtil.logEvent("promotion_data", "pmt_first_page_click",
                            "pmt_first_page_click_name",
                            promotionConfig.getId() + "-" + promotionConfig.getTitle());
                    TrackEventUtil.trackEvent("operation_popup_pay", "popup_id", promotionConfig.getId() + "");
                    handleJumpUrl(payJumpUrl, 1);
                }
                break;
            }

            case R.id.tv_sub_title: {
                if (!TextUtils.isEmpty(subheadJumpUrl)) {
                    handleJumpUrl(subheadJumpUrl, 2);
                }
                break;
            }

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A user who is not logged in while needsLogin is true is sent to GoogleLoginActivity with
     * code 5 and must tap again after signing in. Null details, for example product details that
     * never loaded, silently skip the purchase.
     */
    private void purchase(o_2 details) {
        // 未登录且需要登录时先跳转登录页
        if(!UserManager.getInstance().isLoggedIn() && needsLogin) {
            GoogleLoginActivity.start(this, 5);
            return;
        }

        if (details == null) {
            return;
        }

        BillingManager.getInstance().launchPurchase(details, this);
    }

    /**
     * The type argument selects which stored product a purchase link buys: 1 means inappDetails
     * from the action button, 2 means subsDetails from the subtitle. Link type -1 is rejected, 0
     * opens an in-app page through the INTERLINK action, and 2 opens review, feedback or an
     * external link.
     */
    private void handleJumpUrl(String jumpUrl, int type) {
        int linkType = LinkUtils.getLinkType(jumpUrl);
        if (linkType == -1) {
            LogUtils.debug(TAG, "无效链接!!");
            return;
        }

        if (1 == linkType) {
            if (type == 1) {
                // purchasingDetails is set before the purchase starts so the success callback
                // reports the same product that was launched.
                purchasingDetails = inappDetails;
                purchase(inappDetails);
            } else if (type == 2) {
                purchasingDetails = subsDetails;
                purchase(subsDetails);
            }
        } else if (0 == linkType) {
            Uri uri = Uri.parse(jumpUrl);
            // An in-app link is started only when its scheme is supported. The popup closes after
            // startActivity returns, and any exception from startActivity is caught so the popup
            // simply stays open.
            if (LinkUtils.isSchemeSupported(AppContext.getInstance().getContext(), uri.getScheme())) {
                try {
                    Intent intent = new Intent("videap.page.link.INTERLINK", uri);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        } else if (2 == linkType) {
            if (ReviewHelper.isReviewLink(jumpUrl)) {
                // A review link equal to the configured feedback address string opens feedback;
                // any other review link is passed to openReview. An external link closes the popup
                // only when openLink reports success.
                if (jumpUrl.equals(ResourceUtils.getString(R.string.fa_inside_email_address))) {
                    ReviewHelper.openFeedback(this);
                } else {
                    ReviewHelper.openReview(this, jumpUrl, null, null);
                }
            } else {
                if (LinkUtils.openLink(this, jumpUrl)) {
                    finish();
                }
            }
        }
    }

    /**
     * Each style value is optional. Empty colors and sizes of 0 or less leave the layout defaults
     * in place. Color.parseColor throws on an unparseable string, so configured colors must use a
     * form it accepts, such as #RRGGBB.
     */
    private void applyDiscountStyle(PromotionConfig.DiscountConfigBean discountConfigBean) {
        String discount_price_color = discountConfigBean.getDiscount_price_color(); // 折扣价颜色
        if (!TextUtils.isEmpty(discount_price_color)) {
            currentPriceView.setTextColor(Color.parseColor(discount_price_color));
        }
        float discount_price_size = discountConfigBean.getDiscount_price_size(); // 折扣价字体大小
        if (discount_price_size > 0) {
            currentPriceView.setTextSize(discount_price_size);
        }
        String original_price_color = discountConfigBean.getOriginal_price_color(); // 原价颜色
        if (!TextUtils.isEmpty(original_price_color)) {
            originalPriceView.setTextColor(Color.parseColor(original_price_color));
        }
        float original_price_size = discountConfigBean.getOriginal_price_size(); // 原价字体大小
        if (original_price_size > 0) {
            originalPriceView.setTextSize(original_price_size);
        }
    }

    /**
     * purchase_id is read as a link whose sku and type query parameters are recorded with the
     * presenter, following the same rules as the two jump links in initData.
     */
    private void applyPurchaseLink(PromotionConfig.DiscountConfigBean discountConfigBean) {
        String purchase_link = discountConfigBean.getPurchase_id(); // 购买链接or购买商品id
        if(LinkUtils.isValidLink(purchase_link)) {
            Uri uri = Uri.parse(purchase_link);
            String sku = uri.getQueryParameter("sku");
            String type = uri.getQueryParameter("type");
            if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                if ("inapp".equals(type)) {
                    presenter.recordPurchaseSku("inapp", sku);
                }
                if ("subs".equals(type)) {
                    presenter.recordPurchaseSku("subs", sku);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the self-rescheduling tick, and setting the handler
        // to null keeps later calls from reusing it.
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    /**
     * 时间展示样式配置
     */
    private void applyTimeStyle() {
        // The countdown block is hidden when there is no time config, or when the background,
        // number color and tips text color are all null. An empty but non-null string does not
        // hide it.
        PromotionConfig.TimeConfigBean configBean = promotionConfig.getTime_config();
        if(configBean == null) {
            timeContainer.setVisibility(View.GONE);
            return;
        }

        String bg_color = configBean.getBg_color();
        String border_color = configBean.getBorder_color();
        String tips_bg_color = configBean.getTips_bg_color();
        String number_color = configBean.getNumber_color();
        String tips_txt_color = configBean.getTips_txt_color();
        if(bg_color == null && number_color == null && tips_txt_color == null) {
            timeContainer.setVisibility(View.GONE);
            return;
        }

        // The day view's GradientDrawable is changed in place. When a background color is set,
        // that same drawable object is given to the hour, minute and second views, so all four
        // share one border and fill. If the background color is empty, the border applies to the
        // day view only.
        GradientDrawable gradientDrawable = (GradientDrawable) dayView.getBackground();
        if(!TextUtils.isEmpty(border_color)) {
            gradientDrawable.setStroke(2, Color.parseColor(border_color));
        }
        if(!TextUtils.isEmpty(bg_color)) {
            gradientDrawable.setColor(Color.parseColor(bg_color));
            hoursView.setBackground(gradientDrawable);
            minsView.setBackground(gradientDrawable);
            secsView.setBackground(gradientDrawable);
        }
        if(!TextUtils.isEmpty(number_color)) {
            int color = Color.parseColor(number_color);
            dayView.setTextColor(color);
            hoursView.setTextColor(color);
            minsView.setTextColor(color);
            secsView.setTextColor(color);
            // The number color also tints the three promo number views outside the countdown
            // block.
            promoNumberView1.setTextColor(color);
            promoNumberView2.setTextColor(color);
            promoNumberView3.setTextColor(color);
        }
        if(!TextUtils.isEmpty(tips_txt_color)) {
            int color = Color.parseColor(tips_txt_color);
            daysTipView.setTextColor(color);
            hoursTipView.setTextColor(color);
            minsTipView.setTextColor(color);
            secsTipView.setTextColor(color);
        }
        if(!TextUtils.isEmpty(tips_bg_color)) {
            int color = Color.parseColor(tips_bg_color);
            daysTipView.setBackgroundColor(color);
            hoursTipView.setBackgroundColor(color);
            minsTipView.setBackgroundColor(color);
            secsTipView.setBackgroundColor(color);
        }
    }

    private void startCountdown() {
        // If the config gives 0 or fewer seconds, updateCountdown finishes the activity
        // immediately, although one tick is still scheduled on the next line.
        remainingSeconds = promotionConfig.getRemaining_seconds();
        updateCountdown(remainingSeconds);
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Splits the total seconds into days, hours, minutes and seconds. Example: 90061 gives mins
     * 1501 and hours 25, so 1 day, 1 hour (25 % 24), 1 minute (1501 % 60) and 1 second (90061 %
     * 60). The day count has no upper cap.
     */
    private void updateCountdown(long remainingSeconds) {
        if (remainingSeconds <= 0) {
            finish();
            return;
        }

        long sumSeconds = remainingSeconds;
        long mins = sumSeconds / 60;
        long hours = mins / 60;
        int day = (int) (hours / 24);
        int hour = (int) (hours % 24);
        int min = (int) (mins % 60);
        int second = (int) (sumSeconds % 60);
        LogUtils.debug(TAG, day + "-" + hour + "-" + min + "-" + second);
        dayView.setText(formatTwoDigits(day));
        hoursView.setText(formatTwoDigits(hour));
        minsView.setText(formatTwoDigits(min));
        secsView.setText(formatTwoDigits(second));
    }

    /**
     * The "00" pattern pads to at least two digits without truncating: 5 becomes "05" and 123
     * stays "123".
     */
    private String formatTwoDigits(int value) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(value);
    }

    /**
     * 加载弹窗图片
     */
    private void loadPopImages() {
        PromotionConfig.PopConfigBean popConfigBean = promotionConfig.getPop_config();
        if (popConfigBean == null) {
            return;
        }

        // 主背景图
        String mainBgUrl = popConfigBean.getImg_url();
        // The background is set only from a local path returned by PromotionCache. When nothing is
        // cached, the background view is left as it is, while the title, close and action images
        // below are requested directly from their URLs.
        String cacheImagepath = PromotionCache.getInstance().getCachedImagePath(mainBgUrl);
        if (!TextUtils.isEmpty(cacheImagepath)) {
            c.a(this).a(cacheImagepath).a(backgroundImage);
        }

        // 标题图片
        String titleUrl = popConfigBean.getImg_title_url();
        c.a(this).a(titleUrl).b(new com.bumptech.glide.load.r.d.j_2()).a(titleImage);

        // 关闭按钮
        String closeUrl = popConfigBean.getImg_close_url();
        // The close and action requests also name a mipmap drawable in their chains, so those
        // buttons have a packaged resource associated with them besides the configured URL.
        c.d(closeButton.getContext()).a(closeUrl).b(new com.bumptech.glide.load.r.d.j_2())
                .c(R.mipmap.promotion_close_default_icon)
                .a(closeButton);

        // 操作按钮图
        String actionBtnUrl = popConfigBean.getImg_button_url();
        c.a(this).a(actionBtnUrl).b(new com.bumptech.glide.load.r.d.j_2())
                .c(R.mipmap.promotion_action_btn)
                .a(actionButton);
    }

    private void applySubhead(PromotionConfig.PopConfigBean configBean) {
        String subhead_txt = configBean.getSubhead_txt();    // 副标题文字
        // Without subtitle text, the color and size settings are ignored too. A font size of 0 or
        // less keeps the layout's default size.
        if (TextUtils.isEmpty(subhead_txt)) {
            return;
        }
        subtitleView.setText(subhead_txt);

        String subhead_color = configBean.getSubhead_color();   // 副标题文字颜色
        if (!TextUtils.isEmpty(subhead_color)) {
            subtitleView.setTextColor(Color.parseColor(subhead_color));
        }
        float subhead_font_size = configBean.getSubhead_font_size(); // 副标题字体大小
        if (subhead_font_size > 0) {
            subtitleView.setTextSize(subhead_font_size);
        }
    }
}
