/*
 * Shows a star-rating prompt with two panels: a rating panel and a confirm panel. Each time the
 * dialog is constructed, one show is recorded with the manager. A full five-star rating opens the
 * store page after a short delay and closes the dialog. A lower nonzero rating swaps to the
 * confirm panel, whose sure button opens the market page. Any nonzero rating also turns off future
 * prompts. Cancel actions are passed to an optional listener.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.user.R;
import com.cydalin.user.market.poster.rating.view.AndRatingBar;

public class RatingDialog extends Dialog implements View.OnClickListener, AndRatingBar.OnRatingChangeListener {
    public Context context;
    public Button sureButton;
    public Button cancelButton;
    public ImageView closeButton;
    public AndRatingBar ratingBar;
    public ConstraintLayout ratingLayout;
    public ConstraintLayout confirmLayout;
    /**
     * May be null; it is notified by the cancel button, the close icon and the back key.
     */
    public OnCancelClickListener cancelListener;

    public RatingDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    /**
     * initViews runs before recordShow, so a show is counted as soon as the dialog is built, even
     * if show() is never called.
     */
    public RatingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
        RatingManager.getInstance().recordShow();
    }

    @Override
    public void onRatingChange(AndRatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of zero is ignored, so clearing the bar neither switches panels nor closes the
        // prompt.
        if (rating == 0) {
            return;
        }
        if (rating >= 5) {
            // new Handler() binds to the calling thread's looper, so the store launch and dismiss
            // run there about 500 ms later.
            new Handler().postDelayed(() -> {
                // 跳转GooglePlay
                RatingManager.getInstance().openGooglePlay(context);
                dismiss();
            }, 500);
        } else {
            new Handler().postDelayed(() -> {
                // 跳转提示
                ratingLayout.setVisibility(View.GONE);
                confirmLayout.setVisibility(View.VISIBLE);
            }, 500);
        }
        // This runs at once, before either delayed action, so any nonzero rating stops the prompt
        // from being offered again.
        RatingManager.getInstance().markShown();
    }

    public final void initViews() {
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.lib_user_dialog_rating);
        ratingLayout = findViewById(R.id.cl_rating);
        confirmLayout = findViewById(R.id.cl_confirm);
        ratingLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        sureButton = findViewById(R.id.btn_sure);
        cancelButton = findViewById(R.id.btn_cancel);
        closeButton = findViewById(R.id.im_cancel);
        ratingBar = findViewById(R.id.andRatingBar);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sure) {
            // This opens the market page through the manager rather than the fixed store link used
            // for five-star ratings.
            RatingManager.getInstance().openRatingPage(context);
            dismiss();
        } else if (id == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } else if (id == R.id.im_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        }
        // Tracking is recorded after the click is handled, including after dismiss.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed. The listener is told, but the dialog is not dismissed and
        // super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 取消按钮监听
     */
    public interface OnCancelClickListener {
        void onCancel();
    }

    public void setOnCancelClickListener(OnCancelClickListener listener){
        this.cancelListener = listener;
    }
}
