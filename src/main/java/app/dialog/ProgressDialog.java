/*
 * Shows a progress popup whose text is set from outside, with a cancel button as the only way for
 * the user to cancel it. The constructor builds the views and records the start time. dismiss
 * clears that time and resets the text.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

import app.media.ui.BaseMediaDialog;

import java.util.Locale;

public class ProgressDialog extends BaseMediaDialog {

    public TextView progressText;
    public Button cancelButton;

    public long startTime = 0;

    public ProgressDialog(Context context) {
        super(context);

        initViews();
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    @SuppressLint("SetTextI18n")
    public void setMessage(String message) {
        progressText.setText(message);
    }

    @SuppressLint("SetTextI18n")
    public void setProgressText(String message, int progress) {
        // Appends the percentage with US digits, so "Importing " and 42 give "Importing 42%"; %%
        // is a literal percent sign.
        progressText.setText(message + String.format(Locale.US, "%d%%", progress));
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public final void initViews() {
        setContentView(R.layout.dialog_import_resource_progress);

        cancelButton = findViewById(R.id.pop_import_cancel);
        progressText = findViewById(R.id.pop_import_progress);

        // The back key and outside touches are disabled, so cancelling goes through the cancel
        // button unless it has been hidden.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        cancelButton.setOnClickListener(v -> {
            cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void dismiss() {
        startTime = 0;
        // Exceptions from closing the window are printed and swallowed, so a dismiss call does not
        // throw an Exception to its caller.
        try {
            super.dismiss();
            setProgressText("", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
