/*
 * A cancelable progress dialog with a transparent window background whose message can be updated
 * while it is shown. A touch outside does not close it, but back does. dismiss logs the call and
 * notifies the registered listener before the dialog closes.
 */
package d.q.h.d.b.touch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.cydalin.edit.R;

import app.log.LogManager;

public class RecognizingPortraitDialog extends Dialog {

    public TextView messageView;
    public DismissListener dismissListener;

    public RecognizingPortraitDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // The transparent window lets only the layout's own drawing show, without the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.module_edit_dialog_recognizing_portrait);
        messageView = findViewById(R.id.tv_loading_progress);
        TextView tipView = findViewById(R.id.tv_loading_tip);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setMessage(String message) {
        // The message view is null only if the layout lacks it, so the call is ignored in that
        // case.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void dismiss() {
        LogManager.debug("RecognizingPortraitDialog", "dismiss()");
        // The listener runs while the dialog is still showing. Back goes through cancel, which
        // calls dismiss, so the listener also runs on a back press.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        LogManager.debug("RecognizingPortraitDialog", "onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
    }

    public interface DismissListener {
        void onDismiss();
    }

}
