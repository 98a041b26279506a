/*
 * Shows a reward prompt after an export, in one of two variants chosen by mDialogType: first
 * export, or a regular create-one success. initView reads that type once while onCreateView builds
 * the view, so setDialogType must be called before the dialog is shown. A tap on the main button
 * reports a purchase statistic and a click event labelled by variant. It calls the listener only
 * for the first-export variant, then closes the dialog. show starts a dialog-view tracking event
 * and the overridden dismissAllowingStateLoss reports the view for the same page and dialog
 * labels. The other overrides pass lifecycle callbacks to the SensorsData helper.
 */
package com.cydalin.edit.ui.export;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.export.stats.ExportStatistics;
import app.track2.TrackEvents;

/**
 * 导出信息界面领取奖励弹窗
 */
public class CreateOneBonusDialog extends DialogFragment implements View.OnClickListener{


    /**
     * Read by initView and onClick, which test only for TYPE_FIRST_EXPORT, so any other int, such
     * as 7, takes the same path as TYPE_CREATE_ONE_SUCCESS.
     */
    public final static int TYPE_FIRST_EXPORT = 1;//第一次导出
    public final static int TYPE_CREATE_ONE_SUCCESS = 2;//正常导出奖励


    public TextView tvUseProTip;
    public TextView tvBonusContent;
    public TextView tvBonusSecond;
    public TextView tvCreateOneNow;
    public AppCompatImageButton btnBack;

    public Context mContext;
    /**
     * Defaults to the first-export variant; a later setDialogType call does not refresh text
     * already set by initView.
     */
    public int mDialogType = TYPE_FIRST_EXPORT;
    public CreateOneNowListener mCreateOneNowListener;

    public CreateOneBonusDialog() {
        super();
    }



    /**
     * Binds the views, routes both buttons to onClick, and fills in the text for the current type;
     * in the first-export branch tvBonusSecond keeps whatever text the layout gives it.
     */
    private void initView(@NonNull View view) {

        tvUseProTip = view.findViewById(R.id.tv_use_pro_tip);
        tvBonusContent = view.findViewById(R.id.tv_bonus_content);
        tvBonusSecond = view.findViewById(R.id.tv_bonus_second);

        tvCreateOneNow = view.findViewById(R.id.tv_create_one_now);
        btnBack = view.findViewById(R.id.btn_back);


        tvCreateOneNow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        mContext = getContext();
        if(mDialogType == TYPE_FIRST_EXPORT){
            tvUseProTip.setText(ResourceUtils.getString(R.string.module_edit_first_export_title));
            tvBonusContent.setText(ResourceUtils.getString(R.string.module_edit_first_export_content));
            tvCreateOneNow.setText(ResourceUtils.getString(R.string.module_edit_first_export_button));
        }else{
            tvUseProTip.setText(ResourceUtils.getString(R.string.module_edit_create_one_success_title));
            tvBonusContent.setText(ResourceUtils.getString(R.string.module_edit_create_one_success_content));
            tvBonusSecond.setText(ResourceUtils.getString(R.string.module_edit_create_one_start_tomorrow));
            tvCreateOneNow.setText(ResourceUtils.getString(R.string.lib_common_ok));
        }

    }

    /**
     * Both click paths close through this override, so every button-driven close also sends the
     * dialog-view report.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();

        TrackEvents.reportDialogView("\u5bfc\u51fa\u5b8c\u6210\u9875", "\u518d\u505a\u4e00\u6b21\u9886\u53d6\u5956\u52b1\u5f39\u7a97");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The purchase statistic is reported on every main-button tap, whatever the type; the
        // listener call below also requires a non-null listener.
        if(v.getId() == R.id.tv_create_one_now){
            ExportStatistics.reportProTools("\u8d2d\u4e70");
            if(mDialogType == TYPE_FIRST_EXPORT && mCreateOneNowListener != null){
                mCreateOneNowListener.onCreateOneNow();
            }

            // The click label tells the variants apart: "Create now" for first export, "Try now"
            // otherwise.
            if(mDialogType == TYPE_FIRST_EXPORT){
                TrackEvents.reportDialogClick("\u5bfc\u51fa\u5b8c\u6210\u9875", "\u518d\u505a\u4e00\u6b21\u9886\u53d6\u5956\u52b1\u5f39\u7a97", "Create now");
            }else{
                TrackEvents.reportDialogClick("\u5bfc\u51fa\u5b8c\u6210\u9875", "\u518d\u505a\u4e00\u6b21\u9886\u53d6\u5956\u52b1\u5f39\u7a97", "Try now");
            }
            // Reporting the click before dismissing keeps the click event ahead of the view report
            // that the override sends.
            dismissAllowingStateLoss();
        }else if( v.getId() == R.id.btn_back ){
            // The back button closes first, so here the view report comes before the click event,
            // the reverse of the main button's order.
            dismissAllowingStateLoss();

            TrackEvents.reportDialogClick("\u5bfc\u51fa\u5b8c\u6210\u9875", "\u518d\u505a\u4e00\u6b21\u9886\u53d6\u5956\u52b1\u5f39\u7a97", "\u5173\u95ed");
        }
        // Runs for every click, including ids that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_edit_dialog_create_one_bonus, container, false);
        initView(view);
        return view;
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
    public void onStart() {
        super.onStart();


        // getDialog can be null when the fragment is not shown as a dialog, and then no window
        // styling is applied.
        Dialog dialog = getDialog();
        if(dialog != null && dialog.getWindow() != null){
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sets the dialog's enter and exit animation style, and the transparent background
            // lets the layout's own shape show at the edges.
            layoutParams.windowAnimations = R.style.RetentionDialogAnim;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // A touch outside does not close the dialog, so the buttons are the usual way out.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * The listener is invoked only from first-export main-button taps.
     */
    public void setCreateOneNowListener(CreateOneNowListener listener){
        this.mCreateOneNowListener = listener;
    }

    public void setDialogType(int dialogType){
        this.mDialogType = dialogType;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
        // Called after super.show, so the tracking start is sent only if showing did not throw.
        TrackEvents.startDialogView("\u5bfc\u51fa\u5b8c\u6210\u9875", "\u518d\u505a\u4e00\u6b21\u9886\u53d6\u5956\u52b1\u5f39\u7a97");
    }

    public interface CreateOneNowListener{
        void onCreateOneNow();
    }
}
