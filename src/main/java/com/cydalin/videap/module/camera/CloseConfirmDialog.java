/*
 * Shows a two-button confirmation dialog over a transparent window and passes the user's choice to
 * an optional OnButtonClickListener. onCreateView inflates the layout and sends both buttons to
 * onClick. onClick calls onCancel or onConfirm, then dismisses the dialog whichever button was
 * pressed. The other lifecycle overrides call super and then report the event to the analytics
 * auto-track helper.
 */
package com.cydalin.videap.module.camera;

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
import com.cydalin.videap.R;

public class CloseConfirmDialog extends DialogFragment implements View.OnClickListener {

    //退出按钮
    private AppCompatButton mAbCancel;
    //确定按钮
    private AppCompatButton mAbConfirm;


    private OnButtonClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //设置背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.dialog_close_confirm, container, false);
        mAbCancel = root.findViewById(R.id.ab_cancel);
        mAbConfirm = root.findViewById(R.id.ab_confirm);
        mAbCancel.setOnClickListener(this);
        mAbConfirm.setOnClickListener(this);
        return root;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is optional: with none set, either button still dismisses the dialog. The
        // analytics report runs after the switch for every id, including ids neither case matches.
        switch (v.getId()) {
            case R.id.ab_cancel:
                if (listener != null) {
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
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Register the listener before the user can tap. A later call replaces the earlier listener,
     * and passing null leaves the buttons only dismissing.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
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
