/*
 * Shows a two-button confirm dialog whose texts depend on its mode. The constructor fixes the mode
 * and builds the views at once. Each button click reports a choice to the listener and then closes
 * the dialog. Mode 1 and mode 2 fill in preset prompt and confirm texts. Any other mode keeps the
 * layout's own texts, which callers can replace through the two text setters.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

public class AlertDialog2 extends Dialog implements View.OnClickListener {

    public final Context context;
    public final int mode; // 0=none, 1=delete, 2=drop
    public TextView contentText;
    public TextView cancelButton;
    public TextView okButton;
    public OnChoiceListener choiceListener;

    public interface OnChoiceListener {
        void onChoice(int which);
    }

    public AlertDialog2(Context context, int mode) {
        super(context, R.style.DialogStyle);
        Window window = this.getWindow();
        if (window != null) {
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
            // around the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // Both fields are assigned before initViews, because it reads them to pick the preset
        // texts.
        this.mode = mode;
        this.context = context;

        initViews();
    }

    public void setContentText(int resId) {
        contentText.setText(resId);
    }

    public void setChoiceListener(OnChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public final void initViews() {
        setContentView(R.layout.dialog_alert);

        contentText = findViewById(R.id.tv_dialog_content);
        okButton = findViewById(R.id.tv_dialog_ok);
        cancelButton = findViewById(R.id.tv_dialog_cancel);

        if (mode == 1) { // delete
            String tip = context.getResources().getString(R.string.whether_to_delete_project_tip);
            contentText.setText(tip);
            tip = context.getResources().getString(R.string.menu_delete_tip);
            okButton.setText(tip);
        } else if (mode == 2) { // drop
            String tip = context.getResources().getString(R.string.tip_give_up_template);
            contentText.setText(tip);
            tip = context.getResources().getString(R.string.tip_give_up_ok);
            okButton.setText(tip);
        }

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_ok) {
            choiceListener.onChoice(1);
            dismiss();
        } else if (id == R.id.tv_dialog_cancel) {
            choiceListener.onChoice(0);
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
