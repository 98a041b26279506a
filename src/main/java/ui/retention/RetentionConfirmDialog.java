/*
 * Confirmation dialog for leaving the retention offer, with two buttons, reconsider and give up;
 * each dismisses the dialog and then notifies the optional ConfirmCloseListener.
 */
package ui.retention;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.R;

/**
 * 留存弹窗-返回时确认弹窗
 */
public class RetentionConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmCloseListener listener;

    public void setListener(ConfirmCloseListener listener) {
        this.listener = listener;
    }

    public RetentionConfirmDialog(Context context) {
        // The themed constructor sets the content view first, so the buttons found here exist;
        // clicks are wired only through this constructor.
        this(context, R.style.DialogStyle);
        findViewById(R.id.tv_again).setOnClickListener(this);
        findViewById(R.id.tv_give_up).setOnClickListener(this);
    }

    public RetentionConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.RetentionDialogAnim);
            // With a transparent window background, only the layout's drawn content is visible,
            // and the custom animation applies to show and dismiss.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initContentView();
    }

    public final void initContentView() {
        setContentView(R.layout.lib_common_pop_confirm_close_retention);
    }

    public interface ConfirmCloseListener {
        /**
         * 再想想
         */
        void onAgain();

        /**
         * 确认退出
         */
        void onGiveUp();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // dismiss runs before the callback, so the listener sees an already closed dialog. Every
        // click, matched or not, is reported to the analytics helper at the end.
        int id = view.getId();
        if (id == R.id.tv_again) {
            dismiss();
            if (listener != null) {
                listener.onAgain();
            }
        } else if (id == R.id.tv_give_up) {
            dismiss();
            if (listener != null) {
                listener.onGiveUp();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
