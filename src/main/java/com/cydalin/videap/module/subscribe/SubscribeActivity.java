/*
 * Shows a subscription screen: a carousel that pages itself over a looping background video, up to
 * three product slots filled from the view model's product list, and a subscribe button that
 * starts a purchase for the selected product. The activity observes SubscribeViewModel LiveData
 * (product list, selected product, VIP flag, error code) and switches among the loading, product,
 * no-network and success layouts as values arrive. Loading begins at the end of observeData, after
 * every observer is attached. While started, the activity is registered as a BillingManager
 * purchase listener. A qualifying purchase reported through it sets the VIP flag, which the isVip
 * observer turns into the success layout, and the purchase is then consumed or acknowledged.
 */
package com.cydalin.videap.module.subscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.cydalin.libcommon.utils.DebugUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.ResUtils;
import com.cydalin.libcommon.utils.SpUtils;
import com.cydalin.libcommon.utils.TimeUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotionpop.PromotionConfigStore;
import com.cydalin.videap.view.dialog.promotion.PromotionDialogManager;
import com.cydalin.videap.purchase.billing.BillingManager;
import com.cydalin.videap.purchase.billing.VipStatusManager;
import com.cydalin.videap.module.base.BaseVmActivity;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchaseListener so BillingManager can report purchase outcomes; the registration
 * lasts only between onStart and onStop.
 */
public class SubscribeActivity extends BaseVmActivity<SubscribeViewModel> implements
        BillingManager.PurchaseListener {

    private static final String TAG = SubscribeActivity.class.getSimpleName();

    private AppCompatImageView closeButton;
    private ViewPager viewPager;
    private ConstraintLayout itemFirst;
    private ConstraintLayout itemSecond;
    private ConstraintLayout itemThird;
    private TextView nameFirst;
    private TextView nameSecond;
    private TextView nameThird;
    private TextView priceFirst;
    private TextView priceSecond;
    private TextView priceThird;
    private Button subscribeButton;
    private TextView noNetworkText;
    private TextView expireText;
    private ConstraintLayout noNetworkLayout;
    private ConstraintLayout itemsLayout;
    private ConstraintLayout successLayout;
    private FrameLayout loadingLayout;
    private VideoView videoView;

    /**
     * Carousel images in display order. They are added in initViews before the adapter gets the
     * list, and the list's size sets the starting page.
     */
    private List<Integer> pageIcons = new ArrayList<>();

    /**
     * Drives the carousel. Each message moves the pager forward one page with animation and posts
     * the next message three seconds later, so the single send in initViews starts a cycle that
     * runs until onDestroy clears the queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            pageHandler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
    };
    /**
     * A null context makes this a no-op instead of a crash.
     */
    public static void start(Context context) {
        if(context == null) {
            return;
        }
        context.startActivity(new Intent(context, SubscribeActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void initViews() {
        pageIcons.add(R.mipmap.pro_watermark);
        pageIcons.add(R.mipmap.pro_hd);
        pageIcons.add(R.mipmap.pro_effect);
        pageIcons.add(R.mipmap.pro_sticker);
        pageIcons.add(R.mipmap.pro_filter);
        pageIcons.add(R.mipmap.pro_track);
        pageIcons.add(R.mipmap.pro_music);

        // The activity itself handles clicks for the close button, the three product slots and the
        // subscribe button; onClick tells them apart by view id.
        closeButton = findViewById(R.id.im_colse);
        closeButton.setOnClickListener(this);
        viewPager = findViewById(R.id.viewpager);
        itemFirst = findViewById(R.id.cl_subs_item_first);
        itemFirst.setOnClickListener(this);
        itemSecond = findViewById(R.id.cl_subs_item_second);
        itemSecond.setOnClickListener(this);
        itemThird = findViewById(R.id.cl_subs_item_third);
        itemThird.setOnClickListener(this);
        nameFirst = findViewById(R.id.tv_subs_name_first);
        nameSecond = findViewById(R.id.tv_subs_name_second);
        nameThird = findViewById(R.id.tv_subs_name_third);
        priceFirst = findViewById(R.id.tv_subs_price_first);
        priceSecond = findViewById(R.id.tv_subs_price_second);
        priceThird = findViewById(R.id.tv_subs_price_third);
        subscribeButton = findViewById(R.id.btn_subscribe);
        subscribeButton.setOnClickListener(this);
        noNetworkLayout = findViewById(R.id.cl_not_network);
        itemsLayout = findViewById(R.id.cl_subs_items);
        successLayout = findViewById(R.id.cl_subscribe_success);
        noNetworkText = findViewById(R.id.tv_not_network);
        expireText = findViewById(R.id.tv_expireTime);
        loadingLayout = findViewById(R.id.lyt_subscribe_loading);
        loadingLayout.setBackground(new ColorDrawable(ResUtils.getColor(R.color.subs_loading_background)));

        viewPager.setPageTransformer(false, new SubscribePageTransformer(this));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new SubscribePagerAdapter(this, pageIcons));
        // Start near the middle of the range so the pager can keep scrolling endlessly
        viewPager.setCurrentItem(1073741823 - (1073741823) % pageIcons.size());
        pageHandler.sendEmptyMessageDelayed(0, 3 * 1000);

        videoView = findViewById(R.id.sf_play);
        initVideo();
    }

    private void initVideo() {
        // Builds an android.resource URI from the package that owns the raw video and the video's
        // resource id.
        String videoPath = "android.resource://" + getResources().getResourcePackageName(R.raw.pro_page_bg_video) + "/" + R.raw.pro_page_bg_video;
        d_2.a(TAG, "videoPath: " + videoPath);
        videoView.setVideoPath(videoPath);
        videoView.start();
        // The prepared callback turns on looping and restarts playback, so the background video
        // repeats without further calls.
        videoView.setOnPreparedListener(mp -> {
            d_2.a(TAG, "mVideoView setOnPreparedListener: ");
            mp.setLooping(true);
            mp.start();
        });
        // Returning true marks the error as handled, so VideoView takes no default error action
        // and the screen stays usable without the video.
        videoView.setOnErrorListener((mp, what, extra) -> {
            d_2.a(TAG, "mVideoView setOnErrorListener: ");
            return true;
        });
    }

    @Override
    protected void observeData() {
        // Each product-list update ends the loading state, whether or not the list has items.
        viewModel.getSkuList().observe(this, skuDetailsList -> {
            d_2.a(TAG, "SkuDetails()  observe= " + DebugUtils.describe(skuDetailsList));
            loadingLayout.setVisibility(View.GONE);
            // An empty or null list is treated like a failed load and shows the no-network layout
            // with its current text.
            if (CollectionUtils.isEmpty(skuDetailsList)) {
                itemsLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (!CollectionUtils.isEmpty(skuDetailsList)) {
                // Only indexes 0 to 2 have slots, so items past the third are ignored. With fewer
                // than three items, the unused slots keep their layout text.
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    if (i == 0) {
                        priceFirst.setText(skuDetailsList.get(i).a());
                        nameFirst.setText(getPeriodText(skuDetailsList.get(i)));

                    } else if (i == 1) {
                        priceSecond.setText(skuDetailsList.get(i).a());
                        nameSecond.setText(getPeriodText(skuDetailsList.get(i)));
                    } else if (i == 2) {
                        priceThird.setText(skuDetailsList.get(i).a());
                        nameThird.setText(getPeriodText(skuDetailsList.get(i)));
                    }
                }
            }
        });

        // A null or false value changes nothing, so the layouts are only ever switched toward the
        // success state here.
        viewModel.isVip().observe(this, isVip -> {
            d_2.a(TAG, "isVip = " + isVip);
            if (isVip != null && isVip) {
                itemsLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
                subscribeButton.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                updateExpireText();
            }
        });

        viewModel.getSelectedItem().observe(this, selectedItem -> {
            d_2.a(TAG, "getSelectedItem()  observe= " + DebugUtils.describe(selectedItem));
            if (selectedItem != null) {
                // The slot index is the selected item's position in the current product list; an
                // index of -1 leaves all three slots unselected.
                int index = viewModel.getSkuList().getValue().indexOf(selectedItem);
                itemFirst.setSelected(index == 0);
                itemSecond.setSelected(index == 1);
                itemThird.setSelected(index == 2);
                updateSubscribeButton(selectedItem.b());
            }
        });

        // Any non-null code hides every other layout and shows the no-network layout.
        viewModel.getErrorCode().observe(this, errorCode -> {
            if (errorCode == null) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.GONE);
            itemsLayout.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            // Code 1 and code 2 each set their own message; any other code keeps whatever text the
            // layout already shows.
            if (errorCode == 1) {
                noNetworkText.setText(getString(R.string.activity_subscribe_no_network));
            }
            if (errorCode == 2) {
                noNetworkText.setText(getString(R.string.activity_subscribe_no_google_service));
            }
        });

        // The posted value only needs to be non-null. The expiry date itself is re-read from
        // SpUtils by updateExpireText.
        LiveEventBus.get("vip_expiry_time_notify", Long.class).observe(this, expiryTime -> {
            if (expiryTime == null) {
                return;
            }
            updateExpireText();
        });
        // Users who are not yet VIP see the loading layout while products load. VIP users skip it
        // and call retryLoad instead.
        if (!VipStatusManager.getInstance().isVip()) {
            loadingLayout.setVisibility(View.VISIBLE);
            viewModel.loadProducts(this);
        } else {
            viewModel.retryLoad();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_colse:
                finish();
                break;
            case R.id.cl_subs_item_first:
                viewModel.selectItem(0);
                break;
            case R.id.cl_subs_item_second:
                viewModel.selectItem(1);
                break;
            case R.id.cl_subs_item_third:
                viewModel.selectItem(2);
                break;
            // A VIP user's tap is ignored, so no second purchase can be started from this screen.
            case R.id.btn_subscribe:
                if (VipStatusManager.getInstance().isVip()) {
                    return;
                }
                launchPurchase();
                break;
        }
    }

    @Override
    protected Class<SubscribeViewModel> getViewModelClass() {
        return SubscribeViewModel.class;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending carousel messages so the handler stops advancing a destroyed pager.
        pageHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen fires the event again.
        TrackEventUtil.trackEvent(this, "exp_pro", null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop. Purchase results that arrive while the activity is
        // stopped are not delivered to handlePurchases.
        BillingManager.getInstance().addPurchaseListener(this);
        PromotionConfigStore.getInstance().showPopup(this, 2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BillingManager.getInstance().removePurchaseListener(this);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int billingResponseCode) {
        d_2.a(TAG, "购买返回成功!");
        // The response code is not checked; handlePurchases decides from the purchases themselves.
        handlePurchases(purchases);
    }

    @Override
    public void onPurchaseFailed() {
        // Failure and cancellation change no screen state, so the user stays on the current
        // layout.
        d_2.a(TAG, "购买失败!");
    }

    @Override
    public void onPurchaseCancelled() {
        d_2.a(TAG, "购买取消!");
    }

    private void updateExpireText() {
        // A stored value of 0 (the default) or any past time counts as expired.
        long expireTime = SpUtils.getLong("pro_vip_expire_time", 0L);
        d_2.a(TAG, "接收到的会员到期时间为: " + TimeUtils.formatDateTime(expireTime));
        if (expireTime > System.currentTimeMillis()) {
            String expiredFormat = ResUtils.getString(R.string.activity_subscribe_expired_date, TimeUtils.formatDate(expireTime, "yyyy.MM.dd"));
            expireText.setText(expiredFormat);
            expireText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout.
            expireText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateSubscribeButton(String skuId) {
        if (TextUtils.isEmpty(skuId)) {
            return;
        }
        // Only an exact match on "pro_annual_3dayfree" shows the free-trial text; any other
        // non-empty id shows the continue text.
        int strRes = "pro_annual_3dayfree".equals(skuId) ? R.string.activity_subscribe_3_day_free_tips : R.string.activity_subscribe_continue;
        subscribeButton.setText(ResUtils.getString(strRes));
    }

    private void launchPurchase() {
        SkuDetails selectedItem = viewModel.getSelectedItem().getValue();
        // With no selection, tapping subscribe does nothing.
        if (selectedItem != null) {
            BillingManager.getInstance().purchase(selectedItem, this);
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        // A first pass checks whether any purchase has b() equal to 1; if none does, no state
        // changes.
        if (CollectionUtils.isEmpty(purchases)) {
            return;
        }
        boolean hasPurchased = false;
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.b() == 1) {
                hasPurchased = true;
                break;
            }
        }
        if (!hasPurchased) {
            return;
        }
        // The view model's VIP flag is set here, which triggers the isVip observer to show the
        // success layout and expiry text. VipStatusManager is updated too, so later subscribe taps
        // return early.
        PromotionDialogManager.getInstance().show(this, false);
        viewModel.isVip().setValue(true);
        VipStatusManager.getInstance().setVip(true);
        for (Purchase purchase : purchases) {
            // The second pass handles only purchases with b() equal to 1 and g() false. For
            // example, a list holding one such purchase whose f() contains "pro_monthly" gets a
            // single acknowledgePurchase call.
            if (purchase == null || purchase.b() != 1
                    || purchase.g()) {
                continue;
            }
            // Items whose f() contains "pro_permanently" are consumed, and all others are
            // acknowledged. Both callbacks are empty, so the outcome of either call is not
            // checked.
            if (purchase.f().contains("pro_permanently")) {
                BillingManager.getInstance().consumePurchase(purchase, (billingResult, outToken) -> {
                });
            } else {
                BillingManager.getInstance().acknowledgePurchase(purchase, billingResult -> {

                });
            }
        }
    }

    private String getPeriodText(SkuDetails skuDetails) {
        if (skuDetails != null) {
            // The checks run in this order and the first match wins. For example,
            // "pro_annual_3dayfree" contains "pro_annual" and gets the per-year text.
            if (skuDetails.b().contains("pro_weekly")) {
                return getString(R.string.activity_subscribe_per_week);
            } else if (skuDetails.b().contains("pro_monthly")) {
                return getString(R.string.activity_subscribe_per_month);
            } else if (skuDetails.b().contains("pro_annual")) {
                return getString(R.string.activity_subscribe_per_year);
            } else if (skuDetails.b().contains("pro_permanently")) {
                return getString(R.string.activity_subscribe_one_time_purchase);
            }
        }
        // A null argument or an id with none of the four markers gives an empty label.
        return "";
    }
}
