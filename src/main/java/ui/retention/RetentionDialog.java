/*
 * Retention offer dialog for a Play Billing product. It shows the monthFirst product's price split
 * into amount, currency text and period label, with the origin product's price struck through
 * beside it. The close button opens a RetentionConfirmDialog and reports onClose. The confirm
 * dialog's buttons lead to onRetain, or to onExit plus a delayed dismissal of this dialog, and its
 * show and dismiss are forwarded to the RetentionDialogListener. The subscribe button passes
 * monthFirst to onSubscribe without closing anything.
 */
package ui.retention;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.R;

import com.android.billingclient.api.SkuDetails;

/**
 * 关闭离开挽留二次转题弹窗
 */
public class RetentionDialog extends Dialog implements View.OnClickListener {

    public TextView priceView;
    public TextView cycleView;
    public TextView onceView;
    public TextView originPriceView;
    public TextView companyView;
    /**
     * Set from monthFirst and passed to onSubscribe.
     */
    public SkuDetails product;

    public RetentionConfirmDialog confirmDialog;
    public RetentionDialogListener dismissListener;
    public RetentionActionListener listener;

    /**
     * Main-looper handler used to delay dismissal after giving up; it stays null when only the
     * two-argument constructor runs.
     */
    public Handler handler;

    public RetentionDialog(Context context, SkuDetails origin, SkuDetails monthFirst) {
        // this(...) inflates the layout first, so the findViewById calls below find the views.
        this(context, R.style.DialogStyle);
        product = monthFirst;
        priceView = findViewById(R.id.tv_price);
        companyView = findViewById(R.id.tv_company);
        cycleView = findViewById(R.id.tv_cycle);
        onceView = findViewById(R.id.tv_once);
        // tv_once 文字使用渐变色
        TextPaint onceViewTextPaint = onceView.getPaint();
        onceViewTextPaint.setAntiAlias(true);
        onceViewTextPaint.setAlpha(0x01);
        // Horizontal gradient from the first color to the second over the first 200 px; CLAMP
        // keeps the end color for text beyond that.
        Shader shader = new LinearGradient(
                0f, 0f, 200f, 0f, new int[]{0xFFFF83A1, 0xFF7976FF},
                null,
                Shader.TileMode.CLAMP);
        onceViewTextPaint.setShader(shader);
        originPriceView = findViewById(R.id.tv_origin_rice);
        originPriceView.getPaint().setAntiAlias(true);
        // setFlags replaces the paint flags with exactly anti-alias and strike-through.
        originPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_subscribe).setOnClickListener(this);
        updatePrices(origin, monthFirst);
        handler = new Handler(Looper.getMainLooper());
    }

    public final String removeDigits(String string) {
        // The greedy pattern removes everything from the first digit to the last, keeping the
        // currency text, so "$4.99" gives "$" and "HK$38.00" gives "HK$". The span needs at least
        // three characters, so "$50" comes back unchanged.
        return string.replaceAll("\\d.+\\d", "");
    }

    public final String periodLabel(SkuDetails productDetail) {
        String label = "";
        if (productDetail != null) {
            // Matches the SKU by substring, checked in the order monthly, annual, permanently; a
            // null product or any other SKU gives an empty label.
            if (productDetail.getSku().contains("pro_monthly")) {
                label = getContext().getString(R.string.lib_common_retention_per_month);
            } else if (productDetail.getSku().contains("pro_annual")) {
                label = getContext().getString(R.string.lib_common_retention_per_year);
            } else if (productDetail.getSku().contains("pro_permanently")) {
                label = getContext().getString(R.string.lib_common_retention_one_time_purchase);
            }
        }
        return label;
    }

    @SuppressLint("SetTextI18n")
    public final void updatePrices(SkuDetails origin, SkuDetails monthFirst) {
        // If either product is missing, the views keep the layout's text.
        if (monthFirst == null || origin == null) {
            return;
        }
        String periodStr = "/" + periodLabel(monthFirst);
        String priceStr = monthFirst.getPrice();
        //获取价格单位
        String company = removeDigits(priceStr);
        //获取具体的价格数值
        String number = priceStr.replace(company, "");
        // Trailing zeros are trimmed only when a dot appears after the first character. "4.90"
        // becomes "4.9", and "5.00" becomes "5." and then "5"; "10" and comma-decimal prices stay
        // as they are.
        if (number.indexOf(".") > 0) {
            number = number.replaceAll("0+?$", "");//去掉多余的0
            number = number.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        priceView.setText(number);
        companyView.setText(company);
        cycleView.setText(periodStr);
        // The original price carries its own period label, which can differ from the offer's.
        originPriceView.setText(origin.getPrice() + "/" + periodLabel(origin));
    }

    public void setDismissListener(RetentionDialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setListener(RetentionActionListener listener) {
        this.listener = listener;
    }

    public RetentionDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.RetentionDialogAnim);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initContentView();
    }

    public final void initContentView() {
        setContentView(R.layout.lib_common_pop_retention);
    }

    /**
     * 离开页面时的确认弹窗
     */
    public final void showConfirmDialog() {
        // A confirm dialog still on screen is dismissed first; this fires its dismiss listener and
        // so dismissListener.onDismiss.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new RetentionConfirmDialog(getContext());
        confirmDialog.setListener(new RetentionConfirmDialog.ConfirmCloseListener() {
            @Override
            public void onAgain() {
                // The confirm dialog has already dismissed itself; this dialog stays open.
                if (listener != null) {
                    listener.onRetain();
                }
            }

            @Override
            public void onGiveUp() {
                //点击确认离开，延迟关闭当前弹窗
                if (handler != null) {
                    handler.postDelayed(() -> {
                        dismiss();
                    }, 150);
                } else {
                    dismiss();
                }
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        // Fires for either button, since both dismiss the confirm dialog.
        confirmDialog.setOnDismissListener(dialog -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        confirmDialog.show();
        if (dismissListener != null) {
            dismissListener.onShow();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Closing does not dismiss this dialog; it stays behind the confirm dialog until the user
        // gives up.
        if (id == R.id.iv_close) {
            //离开前二次确认
            showConfirmDialog();
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.tv_subscribe) {
            if (listener != null) {
                listener.onSubscribe(product);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    public interface RetentionDialogListener {
        /**
         * 确认弹窗消失时回调
         */
        void onDismiss();

        /**
         * 确认弹窗显示时回调
         */
        void onShow();
    }

    public interface RetentionActionListener {
        /**
         * 点击关闭
         */
        void onClose();

        /**
         * 点击订阅
         */
        void onSubscribe(SkuDetails monthFirst);

        /**
         * 放弃挽留，确认退出
         */
        void onExit();

        /**
         * 挽留
         */
        void onRetain();

    }
}
