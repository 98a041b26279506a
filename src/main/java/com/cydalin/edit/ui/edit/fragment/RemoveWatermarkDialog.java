/*
 * Offers a one-time in-app purchase that removes the watermark, plus a link to the subscription
 * screen. On view creation it asks BillingManager for the price of the remove_logo_roll product
 * and prepares a purchase listener. Tapping the buy row registers that listener and starts the
 * billing flow, but only after the price query has filled mSkuDetails. A matching purchase is
 * posted on the LiveEventBus key pro_remove_watermark_purchased and closes the dialog, and each
 * billing outcome is reported through paySkuTrack. onDestroy unregisters the listener, and the
 * remaining lifecycle overrides feed analytics hooks.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import com.cydalin.mid.utils.CollectionUtils;
import purchase.google.BillingManager;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoveWatermarkDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Built in initView but handed to BillingManager only when the buy row is tapped with details
     * already loaded.
     */
    public BillingManager.PurchaseListener mPurchaseCallBack;
    /**
     * Stays null until the SKU query returns a non-empty list. It gates both the purchase flow and
     * payment reporting.
     */
    public SkuDetails mSkuDetails;
    public TextView tvPrice;

    private void initView(View view) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_buy_remove_watermark);
        TextView textView = (TextView) view.findViewById(R.id.tv_three_day_buy);
        this.tvPrice = (TextView) view.findViewById(R.id.tv_remove_watermark_price);
        linearLayout.setOnClickListener(this);
        textView.setOnClickListener(this);
        ArrayList arrayList = new ArrayList();
        arrayList.add("remove_logo_roll");
        // The callback runs after the query completes, possibly once the view is gone. A null
        // getView() or an empty list leaves mSkuDetails null and the price text unchanged.
        BillingManager.getInstance().queryInAppSkuDetails(arrayList, (billingResult, list) -> {
            if (getView() != null && !CollectionUtils.isEmpty(list)) {
                // Only the first result is used, since a single product ID was requested.
                this.mSkuDetails = list.get(0);
                SkuDetails skuDetails = this.mSkuDetails;
                if (skuDetails == null) {
                    return;
                }
                String price = skuDetails.getPrice();
                this.tvPrice.setText(price);
            }
        });
        this.mPurchaseCallBack = new BillingManager.PurchaseListener() {
            @Override
            public void onPurchased(List<Purchase> list, int i2) {
                // Returns before any tracking, so a purchase that arrives after the view is gone
                // is neither announced nor reported.
                if (RemoveWatermarkDialog.this.getView() == null || list == null) {
                    return;
                }
                Iterator<Purchase> it = list.iterator();
                while (true) {
                    if (it.hasNext()) {
                        // Substring match on the SKU. The first match posts true and dismisses the
                        // dialog, then the loop stops.
                        if (it.next().getSku().contains("remove_logo_roll")) {
                            LiveEventBus.get("pro_remove_watermark_purchased").post(true);
                            RemoveWatermarkDialog.this.dismiss();
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Reached whether or not any purchase matched, so a list without this product
                // still reports a successful payment.
                RemoveWatermarkDialog.this.paySkuTrack(1);
            }

            @Override
            public void onCancelled() {
                RemoveWatermarkDialog.this.paySkuTrack(2);
            }

            @Override
            public void onError() {
                RemoveWatermarkDialog.this.paySkuTrack(0);
            }
        };
    }

    /**
     * Outcome codes are 1 for purchased, 2 for cancelled and 0 for error. Only 1 counts as
     * success, so cancel and error both report false. Nothing is reported while mSkuDetails is
     * null.
     */
    private void paySkuTrack(int i2) {
        SkuDetails skuDetails = this.mSkuDetails;
        if (skuDetails != null) {
            TrackEvents.reportPayment(TrackEventManager.getPlanName(skuDetails), i2 == 1, this.mSkuDetails.getPrice(), "去除水印", "编辑页:去除水印");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.ll_buy_remove_watermark) {
            // A tap before the price arrives only records the click. The early return keeps the
            // shared tracking call at the end from running a second time.
            if (this.mSkuDetails == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            } else {
                BillingManager.getInstance().addPurchaseListener(this.mPurchaseCallBack);
                BillingManager.getInstance().launchBillingFlow(this.mSkuDetails, getActivity());
                TrackEvents.reportDialogClick("编辑页", "去水印弹窗", "remove wartermark");
            }
        } else if (view.getId() == R.id.tv_three_day_buy) {
            // Opens the subscription route, passing fixed source labels as the from_page and
            // from_action extras.
            ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page", "编辑页").withString("from_action", "去除水印").navigation();
            TrackEvents.reportDialogClick("编辑页", "去水印弹窗", "PRO");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false, because DialogFragment attaches the returned view to
        // its dialog window itself.
        View inflate = layoutInflater.inflate(R.layout.dialog_remove_watermark, viewGroup, false);
        initView(inflate);
        // getDialog() is null when the fragment is shown without a dialog, and window styling is
        // skipped in that case. Otherwise it sets the enter and exit animation style and replaces
        // the window background with a transparent one.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.windowAnimations = R.style.RetentionDialogAnim;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BillingManager is reached through a shared instance, so without this removal it would
        // keep a listener that calls into a destroyed dialog.
        if (this.mPurchaseCallBack != null) {
            BillingManager.getInstance().removePurchaseListener(this.mPurchaseCallBack);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, z);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startDialogView in onResume, so each visible span of the dialog is bracketed
        // by a start and a report.
        TrackEvents.reportDialogView("编辑页", "去水印弹窗");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        TrackEvents.startDialogView("编辑页", "去水印弹窗");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, z);
    }
}
