package app.media.ui;

import app.dialog.BaseDialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;

/**
 *描述: 素材库公共提示框
*/
public class CommonTipDialog extends BaseDialog {

    public TextView tipText;

    public CommonTipDialog(Context context) {
        super(context);
        // Runs in the constructor, so tipText is bound before setTipText can be called.
        initView();
    }
    public final void initView() {
        setContentView(R.layout.dialog_common_tip);
        tipText = findViewById(R.id.tv_resource_tip);
        Button confirmBtn = findViewById(R.id.btn_confirm);
        // Dismisses first, then reports the click to the analytics helper.
        confirmBtn.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setTipText(String tipText) {
        // Text set while the view is missing is dropped.
        if (this.tipText != null) {
            this.tipText.setText(tipText);
        }
    }

    // The views are set up by the constructor (initView), so the base's hooks have nothing left
    // to do; the background dims as a plain dialog's does.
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
}
