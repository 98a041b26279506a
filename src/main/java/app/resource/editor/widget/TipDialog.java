package app.resource.editor.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.resource.R;

import app.dialog.BaseDialog;

/**
 * Shows a dialog with a message line and a confirm button that dismisses it. The layout is set and
 * the views are found in the constructor through initView, because the BaseDialog hooks are left
 * empty here. The background is dimmed while it shows.
 */
public class TipDialog extends BaseDialog {
    public TextView titleView;

    public TipDialog(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        setContentView(R.layout.module_resource_dialog_common_tip);
        titleView = findViewById(R.id.tv_resource_tip);
        Button confirmButton = findViewById(R.id.btn_confirm);
        // Dismissing happens before the analytics call, so the dialog closes even if tracking is
        // slow.
        confirmButton.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void setLayout() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean isDimEnabled() {
        return true;
    }

    /**
     * Because this takes a String, String calls resolve here and set the message text view, not
     * the window title. The null check covers a layout without that view.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
