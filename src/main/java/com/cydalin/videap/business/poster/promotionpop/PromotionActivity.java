/*
 * Shows a promotion pop-up built from a PromotionConfig passed as a serializable intent extra: it
 * styles and fills the countdown, subtitle, price and image views, then ticks the countdown once a
 * second and closes itself when the countdown reaches zero. During initData it parses purchase
 * links from the config and asks the presenter to look up products, and the presenter answers
 * through the PromotionView callbacks, which store products or fill the price texts. Clicks on the
 * action image or subtitle go through handleJumpUrl, which buys a stored product through
 * BillingManager, opens an in-app link, sends an email or opens an external link. Purchase results
 * arrive through the listener registered between onStart and onStop and are handed back to the
 * presenter.
 */
package com.cydalin.videap.business.poster.promotionpop;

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

import com.android.billingclient.api.k_2;
import com.android.billingclient.api.o_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.r.d.j_2;
import com.cydalin.libcommon.app.AppInfo;
import com.cydalin.libcommon.log.LogUtil;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.util.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotionpop.bean.PromotionConfig;
import com.cydalin.videap.component.billing.BillingManager;
import com.cydalin.videap.component.intent.ExternalIntents;
import com.cydalin.videap.component.jump.link.LinkUtils;
import com.cydalin.videap.module.base.BaseMvpActivity;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 促销弹窗页面，显示倒计时、价格并处理跳转与购买。
 */
public class PromotionActivity extends BaseMvpActivity<PromotionPresenter>
        implements PromotionView, View.OnClickListener, BillingManager.PurchaseListener {
    /**
     * Log tag for the countdown trace, link errors and purchase failure messages.
     */
    public static final String TAG = PromotionActivity.class.getSimpleName();

    /**
     * Zero means no back press yet; onKeyDown sets it on the first back press and never moves it
     * afterwards.
     */
    public long lastBackPressTime = 0;

    private ImageView mainBgView;               // 主背景图
    private ImageView closeView;                // 关闭按钮
    private ImageView titleView;                // 标题
    private ConstraintLayout timeContainer;     // 时间
    private TextView dayView;
    private TextView hoursView, minsView, secsView;
    private TextView daysTipView, hoursTipView, minsTipView, secsTipView;
    private TextView extraLabelOne, extraLabelTwo, extraLabelThree;
    private ImageView actionImage;
    private TextView subtitleView, originalPriceView, currentPriceView;

    // 剩余秒数
    private long remainingSeconds;

    /**
     * inappProduct is filled by onInappLoaded and subsProduct by onSubsLoaded, each only on a
     * successful non-empty result. selectedProduct records which one handleJumpUrl last tried to
     * buy, so onPurchaseSuccess can pass it to the presenter.
     */
    private o_2 inappProduct, subsProduct, selectedProduct;
    /**
     * jumpUrl is opened by the action image and subheadJumpUrl by the subtitle; when either is
     * empty, its click is ignored.
     */
    private String jumpUrl, subheadJumpUrl;
    private PromotionConfig promotionConfig;

    /**
     * Entry point for showing the pop-up with a given config; the config travels as a serializable
     * extra.
     */
    public static void start(Context context, PromotionConfig promotionConfig) {
        Intent intent = new Intent(context, PromotionActivity.class);
        // NEW_TASK lets the caller pass a non-activity context, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key must equal TAG_POP_CONFIG, which initData reads back.
        intent.putExtra("tag_pop_config", promotionConfig);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    protected PromotionPresenter createPresenter() {
        return new PromotionPresenter();
    }

    @Override
    protected void onReady() {

    }

    /**
     * Runs before initData, which relies on every view field assigned here being non-null.
     */
    @Override
    public void initViews() {
        // 初始化页面动画
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The dialog-style enter and exit animation is applied through the window attributes, so
        // it affects how this activity appears and closes.
        layoutParams.windowAnimations = R.style.animate_dialog;
        this.getWindow().setAttributes(layoutParams);

        mainBgView = (ImageView) findViewById(R.id.im_main_bg);
        closeView = findViewById(R.id.im_close);
        titleView = findViewById(R.id.im_main_title);

        timeContainer = findViewById(R.id.cl_cut_time_view);
        dayView = findViewById(R.id.tv_time_day);
        hoursView = findViewById(R.id.tv_time_hours);
        minsView = findViewById(R.id.tv_time_mins);
        secsView = findViewById(R.id.tv_time_secs);
        daysTipView = findViewById(R.id.tv_days);
        hoursTipView = findViewById(R.id.tv_hours);
        minsTipView = findViewById(R.id.tv_mins);
        secsTipView = findViewById(R.id.tv_secs);
        extraLabelOne = findViewById(R.id.textView4);
        extraLabelTwo = findViewById(R.id.textView8);
        extraLabelThree = findViewById(R.id.textView9);

        actionImage = findViewById(R.id.im_action);
        subtitleView = findViewById(R.id.tv_sub_title);
        originalPriceView = findViewById(R.id.tv_text_original_price);
        // The original price is drawn struck through so it reads as the price before the discount.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        currentPriceView = findViewById(R.id.tv_text_current_price);

        // All three clickable views share this activity as listener; onClick tells them apart by
        // view id.
        closeView.setOnClickListener(this);
        actionImage.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
    }


    /**
     * The order matters: the time style runs before startCountdown, which writes the first values
     * into the styled views, and the purchase links are parsed last so the presenter queries start
     * after the views are ready.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Reads back the extra written by start; when it is missing the method returns before
            // any view is filled or any timer starts.
            promotionConfig = (PromotionConfig) intent.getSerializableExtra(TAG_POP_CONFIG);
            if (promotionConfig == null) {
                return;
            }
        }
        // 初始化时间部分
        applyTimeStyle();
        // 加载背景图and按钮
        loadPopImages();
        // 开始计时
        startCountdown();

        // 主标题一跳转链接
        PromotionConfig.PopConfigBean popConfig = promotionConfig.getPop_config();
        if (popConfig != null) {
            jumpUrl = popConfig.getJump_url();
            // Only a purchase link with non-empty "type" and "sku" query parameters triggers a
            // lookup, and only the types "inapp" and "subs"; any other type is ignored.
            if (LinkUtils.isPurchaseLink(jumpUrl)) {
                Uri uri = Uri.parse(jumpUrl);
                String type = uri.getQueryParameter("type");
                String sku = uri.getQueryParameter("sku");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        presenter.queryJumpSku("inapp", sku);
                    }
                    if ("subs".equals(type)) {
                        presenter.queryJumpSku("subs", sku);
                    }
                }
            }

            // 设置副标题
            applySubheadStyle(popConfig);
            //  副标题跳转链接
            subheadJumpUrl = popConfig.getSubhead_jump_url();
            // Same parsing as for the main link, but the lookup goes through querySubheadSku so
            // the presenter can keep the two answers apart.
            if (LinkUtils.isPurchaseLink(subheadJumpUrl)) {
                Uri uri = Uri.parse(subheadJumpUrl);
                String type = uri.getQueryParameter("type");
                String sku = uri.getQueryParameter("sku");
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                    if ("inapp".equals(type)) {
                        presenter.querySubheadSku("inapp", sku);
                    }
                    if ("subs".equals(type)) {
                        presenter.querySubheadSku("subs", sku);
                    }
                }
            }
        }

        // 设置折扣相关
        PromotionConfig.DiscountConfigBean discountConfigBean = promotionConfig.getDiscount_config();
        // Without a discount config the price views keep their layout style and no discount
        // product is looked up.
        if (discountConfigBean != null) {
            // 设置折扣样式
            applyDiscountStyle(discountConfigBean);
            // 内购链接
            handlePurchaseLink(discountConfigBean);
        }

        // Stores the time of this showing for the config in PromotionConfigStore.
        PromotionConfigStore.getInstance().setLastShowTime(promotionConfig, System.currentTimeMillis());

        // The event label is the config id and title joined by a dash, the same label the click
        // and purchase events use.
        TrackEventUtil.trackEvent("promotion_data", "pmt_first_page", "pmt_first_page_name",
                promotionConfig.getId() + "-" + promotionConfig.getTitle());
    }

    @Override
    public void onInappLoaded(boolean success, List<o_2> productList) {
        // Only the first product of the list is kept; a failed or empty result leaves the earlier
        // value, possibly null, and a purchase click then does nothing.
        if (success && !CollectionUtils.isEmpty(productList)) {
            inappProduct = productList.get(0);
        }
    }

    @Override
    public void onSubsLoaded(boolean success, List<o_2> productList) {
        if (success && !CollectionUtils.isEmpty(productList)) {
            subsProduct = productList.get(0);
        }
    }

    @Override
    public void onPricesLoaded(boolean success, List<o_2> productList) {
        // Prices are filled only when inappProduct has already been set by onInappLoaded;
        // otherwise this result is dropped. The a() value of inappProduct becomes the current
        // price text and the a() value of the first loaded item becomes the struck-through
        // original price.
        if (success && !CollectionUtils.isEmpty(productList)) {
            o_2 localProductDetails = productList.get(0);
            if (inappProduct != null) {
                String localPrice = inappProduct.a();
                String overseaPrice = localProductDetails.a();
                currentPriceView.setText(localPrice);
                originalPriceView.setText(overseaPrice);
            }
        }
    }

    /**
     * Each style value is applied only when present: colors must be non-empty, and sizes must be
     * above zero, given in sp as TextView.setTextSize(float) takes them. A color string that
     * Color.parseColor cannot read throws.
     */
    private void applyDiscountStyle(PromotionConfig.DiscountConfigBean discountConfigBean) {
        // 折扣价颜色
        String discountPriceColor = discountConfigBean.getDiscount_price_color();
        if (!TextUtils.isEmpty(discountPriceColor)) {
            currentPriceView.setTextColor(Color.parseColor(discountPriceColor));
        }
        // 折扣价文字大小
        float discountPriceSize = discountConfigBean.getDiscount_price_size();
        if (discountPriceSize > 0) {
            currentPriceView.setTextSize(discountPriceSize);
        }
        // 原价颜色
        String originalPriceColor = discountConfigBean.getOriginal_price_color();
        if (!TextUtils.isEmpty(originalPriceColor)) {
            originalPriceView.setTextColor(Color.parseColor(originalPriceColor));
        }
        // 原价文字大小
        float originalSize = discountConfigBean.getOriginal_price_size();
        if (originalSize > 0) {
            originalPriceView.setTextSize(originalSize);
        }
    }

    /**
     * The discount purchase id is treated as a purchase link with the same type and sku parsing as
     * the title links.
     */
    private void handlePurchaseLink(PromotionConfig.DiscountConfigBean discountConfigBean) {
        String purchaseId = discountConfigBean.getPurchase_id();
        if (LinkUtils.isPurchaseLink(purchaseId)) {
            Uri uri = Uri.parse(purchaseId);
            String type = uri.getQueryParameter("type");
            String sku = uri.getQueryParameter("sku");
            if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(type)) {
                if ("inapp".equals(type)) {
                    presenter.queryDiscountSku("inapp", sku);
                }
                if ("subs".equals(type)) {
                    presenter.queryDiscountSku("subs", sku);
                }
            }
        }
    }

    /**
     * With no subtitle text the method returns early, so color and size are skipped and the view
     * keeps its layout text.
     */
    private void applySubheadStyle(PromotionConfig.PopConfigBean popConfig) {
        String subheadText = popConfig.getSubhead_txt();
        if (TextUtils.isEmpty(subheadText)) {
            return;
        }
        subtitleView.setText(subheadText);
        // 文字颜色
        String textColor = popConfig.getSubhead_color();
        if (!TextUtils.isEmpty(textColor)) {
            subtitleView.setTextColor(Color.parseColor(textColor));
        }
        // 文字大小
        float textSize = popConfig.getSubhead_font_size();
        if (textSize > 0) {
            subtitleView.setTextSize(textSize);
        }
    }

    /**
     * The background image is loaded only from a local path that PromotionConfigStore maps from
     * the image URL; when no path is found the background is left unset. The title, close icon and
     * action button are loaded straight from their URLs.
     */
    private void loadPopImages() {
        PromotionConfig.PopConfigBean popConfig = promotionConfig.getPop_config();
        if (popConfig == null) {
            return;
        }
        PromotionConfigStore promotionConfigSP = PromotionConfigStore.getInstance();
        String mainImgUrl = popConfig.getImg_url();
        String mainImgPath = promotionConfigSP.getLocalImagePath(mainImgUrl);
        if (!TextUtils.isEmpty(mainImgPath)) {
            // 背景主图
            Glide.with(this).load(mainImgPath).into(mainBgView);
        }
        // 主标题
        String mainTitleUrl = popConfig.getImg_title_url();
        Glide.with(this)
                .load(mainTitleUrl)
                .b(new j_2())
                .into(titleView);
        // 关闭按钮
        String closeIconUrl = popConfig.getImg_close_url();
        Glide.with(closeView.getContext())
                .load(closeIconUrl)
                .b(new j_2())
                .c(R.mipmap.promotion_close_default_icon)
                .into(closeView);
        // 操作图标
        String bottomBtnUrl = popConfig.getImg_button_url();
        Glide.with(this)
                .load(bottomBtnUrl)
                .b(new j_2())
                .c(R.mipmap.promotion_action_btn)
                .into(actionImage);
    }

    /**
     * Hides the whole countdown block when there is no time config, or when the background, number
     * and tip text colors are all null.
     */
    private void applyTimeStyle() {
        PromotionConfig.TimeConfigBean timeConfig = promotionConfig.getTime_config();
        if (timeConfig == null) {
            timeContainer.setVisibility(View.GONE);
            return;
        }

        String bgColor = timeConfig.getBg_color(),
                borderColor = timeConfig.getBorder_color(),
                tipBgColor = timeConfig.getTips_bg_color(),
                numberColor = timeConfig.getNumber_color(),
                tipTextColor = timeConfig.getTips_txt_color();

        // Only null hides the block here; empty strings keep it visible and the checks below then
        // skip them.
        if (bgColor == null && numberColor == null && tipTextColor == null) {
            timeContainer.setVisibility(View.GONE);
            return;
        }

        // The cast expects the day view's background to be a GradientDrawable. When a background
        // color is given, that one drawable is also set on the hour, minute and second views, so
        // its stroke and color show on all four.
        GradientDrawable bg = (GradientDrawable) dayView.getBackground();
        if (!TextUtils.isEmpty(borderColor)) {
            // A border color alone, without a background color, strokes only the day view, since
            // the drawable is shared only in the next branch.
            bg.setStroke(2, Color.parseColor(borderColor));
        }
        if (!TextUtils.isEmpty(bgColor)) {
            bg.setColor(Color.parseColor(bgColor));
            hoursView.setBackground(bg);
            minsView.setBackground(bg);
            secsView.setBackground(bg);
        }
        if (!TextUtils.isEmpty(numberColor)) {
            int numberColorInt = Color.parseColor(numberColor);
            dayView.setTextColor(numberColorInt);
            hoursView.setTextColor(numberColorInt);
            minsView.setTextColor(numberColorInt);
            secsView.setTextColor(numberColorInt);

            // The three extra labels in the countdown row take the number color instead of the tip
            // color.
            extraLabelOne.setTextColor(numberColorInt);
            extraLabelTwo.setTextColor(numberColorInt);
            extraLabelThree.setTextColor(numberColorInt);
        }
        if (!TextUtils.isEmpty(tipTextColor)) {
            int tipTextColorInt = Color.parseColor(tipTextColor);
            daysTipView.setTextColor(tipTextColorInt);
            hoursTipView.setTextColor(tipTextColorInt);
            minsTipView.setTextColor(tipTextColorInt);
            secsTipView.setTextColor(tipTextColorInt);
        }
        if (!TextUtils.isEmpty(tipBgColor)) {
            int tipBgColorInt = Color.parseColor(tipBgColor);
            daysTipView.setBackgroundColor(tipBgColorInt);
            hoursTipView.setBackgroundColor(tipBgColorInt);
            minsTipView.setBackgroundColor(tipBgColorInt);
            secsTipView.setBackgroundColor(tipBgColorInt);
        }
    }

    private static final String TAG_POP_CONFIG = "tag_pop_config";

    /**
     * Each message lowers remainingSeconds by one, redraws, and schedules the next message a
     * second later, so one message is in flight at a time until onDestroy clears the queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            remainingSeconds--;
            updateCountdown(remainingSeconds);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Shows the starting value at once, then leaves further ticks to countdownHandler.
     */
    private void startCountdown() {
        remainingSeconds = promotionConfig.getRemaining_seconds();
        updateCountdown(remainingSeconds);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Splits a second count into days, hours, minutes and seconds. For example 93784 gives 1563
     * total minutes and 26 total hours, so days 1, hours 2, minutes 3 and seconds 4, shown as 01,
     * 02, 03, 04.
     */
    private void updateCountdown(long totalSecs) {
        // Zero or a negative count closes the pop-up without updating the texts.
        if (totalSecs <= 0) {
            finish();
            return;
        }
        long totalMins = totalSecs / 60;
        long totalHours = totalMins / 60;
        int days = (int) (totalHours / 24);
        int hours = (int) (totalHours % 24);
        int mins = (int) (totalMins % 60);
        int secs = (int) (totalSecs % 60);

        LogUtil.log(TAG, days + "-" + hours + "-" + mins + "-" + secs);

        dayView.setText(formatTwoDigits(days));
        hoursView.setText(formatTwoDigits(hours));
        minsView.setText(formatTwoDigits(mins));
        secsView.setText(formatTwoDigits(secs));
    }

    private String formatTwoDigits(int num) {
        // The pattern "00" pads to at least two digits without capping: 5 becomes "05" and 120
        // days stays "120".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(num);
    }

    /**
     * The action image and subtitle pass different product indexes, so each link buys the product
     * looked up for it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_action) {
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            // The click event is sent only when a jump URL exists, before the link type is
            // checked.
            TrackEventUtil.trackEvent("promotion_data", "pmt_first_page_click", "pmt_first_page_click_name",
                    promotionConfig.getId() + "-" + promotionConfig.getTitle());

            handleJumpUrl(jumpUrl, 1);

        } else if (id == R.id.im_close) {
            finish();

        } else if (id == R.id.tv_sub_title) {
            if (TextUtils.isEmpty(subheadJumpUrl)) {
                return;
            }

            handleJumpUrl(subheadJumpUrl, 2);
        }
    }

    /**
     * LinkUtils decides the link type. For type 1 the index picks the stored product: 1 means
     * inappProduct and 2 means subsProduct. Types 0 and 2 open a link, and -1 only logs.
     */
    private void handleJumpUrl(String jumpUrl, int productIndex) {
        // -1 无效链接, 1 购买, 0 应用内跳转, 2 外部链接
        int jumpType = LinkUtils.getLinkType(jumpUrl);
        if (jumpType == -1) {
            LogUtil.log(TAG, "无效链接!!");
            return;
        }
        // A product still missing because its lookup failed or has not returned makes
        // purchaseProduct return at once.
        if (1 == jumpType) {
            if (productIndex == 1) {
                selectedProduct = inappProduct;
                purchaseProduct(selectedProduct);
            } else if (productIndex == 2) {
                selectedProduct = subsProduct;
                purchaseProduct(selectedProduct);
            }

        } else if (0 == jumpType) {
            Uri inside = Uri.parse(jumpUrl);
            // Only links whose scheme matches the app's own link scheme are opened, through the
            // interlink action; if starting the activity throws, the error is dropped and the
            // pop-up stays open.
            if (LinkUtils.isSchemeMatched(AppInfo.getInstance().getLinkScheme(), inside.getScheme())) {
                Intent intent = new Intent("videap.page.link.INTERLINK", inside);
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }

        } else if (2 == jumpType) {
            // The app's own feedback address gets the prepared feedback email; any other address
            // opens a plain email with no subject or body. The pop-up stays open in both cases.
            if (ExternalIntents.isEmailAddress(jumpUrl)) {
                if (jumpUrl.equals(ResourceUtils.getString(R.string.fa_inside_email_address))) {
                    ExternalIntents.sendFeedbackEmail(this);
                } else {
                    ExternalIntents.sendEmail(this, jumpUrl, null, null);
                }
            } else if (LinkUtils.openOutsideLink(this, jumpUrl)) {
                finish();
            }
        }
    }

    /**
     * Purchase results come back through the listener methods below, which are only registered
     * while the activity is started.
     */
    private void purchaseProduct(o_2 productDetails) {
        if (productDetails == null) {
            return;
        }
        BillingManager.getInstance().purchase(productDetails, PromotionActivity.this);
    }

    @Override
    public void onPurchaseFailed() {
        LogUtil.log(TAG, "purchase pro failed!!!");
    }

    @Override
    public void onPurchaseCancelled() {
        LogUtil.log(TAG, "purchase pro cancel!!!");
    }

    /**
     * Closes the pop-up after handing the purchases and the product chosen at click time to the
     * presenter.
     */
    @Override
    public void onPurchaseSuccess(List<k_2> purchaseList, int billType) {
        TrackEventUtil.trackEvent("promotion_data", "pmt_first_page_purchase", "pmt_first_page_purchase_name",
                promotionConfig.getId() + "-" + promotionConfig.getTitle());

        presenter.handlePurchases(purchaseList, selectedProduct);
        finish();
    }

    /**
     * Removing every pending message stops the countdown loop; nulling the field makes this
     * cleanup run only once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    /**
     * The first back press is swallowed and its time recorded; presses within two seconds of that
     * first one are swallowed too, and any later press goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastBackPressTime == 0) {
                lastBackPressTime = currentTimeMillis;
                return true;
            }
            if (currentTimeMillis - lastBackPressTime < 2000) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs with onStop, so purchase callbacks reach this activity only while it is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BillingManager.getInstance().addPurchaseListener((BillingManager.PurchaseListener) this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance().removePurchaseListener(this);
    }
}
