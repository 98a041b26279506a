/*
 * Shows a confirm-or-cancel dialog and reports which button was pressed to an optional callback.
 * onCreateView inflates the layout, gives the window a transparent background and points both
 * buttons at onClick. onClick calls the matching callback method, dismisses the dialog and sends
 * the click to Sensors Data analytics. The remaining lifecycle overrides run the normal fragment
 * behaviour, then report the event to the same analytics helper.
 */
package com.cydalin.camera;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CloseConfirmDialog extends DialogFragment implements View.OnClickListener {
    public AppCompatButton mAbCancel;
    public AppCompatButton mAbConfirm;
    public ButtonClickListener listener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the two button ids do anything; any other view falls through to the tracking call
        // alone.
        switch (v.getId()) {
            case R.id.ab_cancel:
                if (listener != null) {
                    // The callback runs before dismiss, so it still sees the dialog as shown.
                    // Because listener is a plain field that is never saved, a recreated dialog
                    // has it null, and the null check then lets the button just close the dialog.
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.ab_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
        // Runs for every click, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on getDialog() being non-null, which holds when the fragment is shown as a
        // dialog. The transparent window lets the layout's own background and shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_close_confirm, container, false);
        mAbCancel = view.findViewById(R.id.ab_cancel);
        mAbConfirm = view.findViewById(R.id.ab_confirm);
        mAbCancel.setOnClickListener(this);
        mAbConfirm.setOnClickListener(this);
        return view;
    }

    /**
     * Both buttons dismiss the dialog after the call, so implementations need not close it
     * themselves.
     */
    public interface ButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Call before the dialog is shown; the last listener set replaces any earlier one, and null
     * means no callback.
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // The super call comes first in each of these overrides so normal fragment handling runs
        // before the analytics event.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
