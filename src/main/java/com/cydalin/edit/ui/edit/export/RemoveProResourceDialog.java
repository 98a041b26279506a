/*
 * A dialog fragment lists pro resources in a three-column grid and lets the user continue
 * exporting without them, use a free trial, open the subscription page or close. The host must
 * call setProResources before the view is created, because initView reads the list only once. The
 * host must also call setRemoveProListener, which onClick reads when a button is tapped.
 * VipManager's bonus state, checked when the view is built, decides which export button is shown.
 * The lifecycle overrides pair dialog-view tracking calls and forward to the Sensors Data
 * auto-track helper.
 */
package com.cydalin.edit.ui.edit.export;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.PrefsStore;
import app.common.ResourceUtils;
import edit.pro.removal.ProTrailHelper;
import edit.pro.removal.RemoveProAdapter;
import app.export.stats.ExportStatistics;
import purchase.google.VipManager;
import app.track2.TrackEvents;

import java.util.ArrayList;

public class RemoveProResourceDialog extends DialogFragment implements View.OnClickListener {
    /**
     * These view references are bound in initView and stay null until onCreateView has run.
     */
    public LinearLayout llContinueExport;
    public TextView tvBuyThreeFree, tvTimeFreeTail;
    public AppCompatImageButton btnBack;
    public RecyclerView rvProResources;

    /**
     * Both the continue button and the trial label call this listener. It may be null, and then
     * those buttons only report statistics.
     */
    public RemoveProListener mRemoveProListener;
    /**
     * The grid reads this list only when the view is built, so setting it afterwards does not
     * rebuild the adapter.
     */
    public ArrayList<ProTrailInfo> mProTrailInfoList;

    /**
     * The host implements this to resume exporting once the user picks a route that does not
     * involve buying.
     */
    public interface RemoveProListener {
        void onProceed();
    }

    /**
     * Binds the views, sends all four clickable views to onClick, fills the grid and picks between
     * the bonus label and the continue button.
     */
    private void initView(View v) {
        llContinueExport = v.findViewById(R.id.ll_continue_export);
        tvBuyThreeFree = v.findViewById(R.id.tv_three_day_buy);
        tvTimeFreeTail = v.findViewById(R.id.tv_time_free_tail);
        btnBack = v.findViewById(R.id.btn_back);
        rvProResources = v.findViewById(R.id.rv_pro_resource);

        llContinueExport.setOnClickListener(this);
        tvBuyThreeFree.setOnClickListener(this);
        tvTimeFreeTail.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        Context context = getContext();
        // With a null or empty list, neither an adapter nor a layout manager is set, so the grid
        // shows nothing.
        if (!CollectionUtils.isEmpty(mProTrailInfoList)) {
            RemoveProAdapter adapter = new RemoveProAdapter(context, mProTrailInfoList);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            rvProResources.setLayoutManager(layoutManager);
            rvProResources.setAdapter(adapter);
        }

        // Exactly one of the trial label and the continue button is visible. For example, with
        // bonus uses and a stored count of 2, the formatted count text is shown and
        // llContinueExport is hidden.
        if (VipManager.getInstance().hasBonusNum()){
            // The count is read from preferences apart from the hasBonusNum check and defaults to
            // 0 when the key is absent.
            int bonusNum = PrefsStore.getInt("user_has_bonus_num",0);
            String tailText = ResourceUtils.getString(R.string.lib_common_time_free_tail_count, bonusNum);
            tvTimeFreeTail.setText(tailText);
            tvTimeFreeTail.setVisibility(View.VISIBLE);
            llContinueExport.setVisibility(View.GONE);
        } else {
            llContinueExport.setVisibility(View.VISIBLE);
            tvTimeFreeTail.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Continue removes the pro clips through ProTrailHelper before notifying the listener, so
        // the host resumes with the pro content already gone.
        if (v.getId() == R.id.ll_continue_export) {
            ExportStatistics.reportProTools("导出");
            ProTrailHelper.removeProClips();
            if (mRemoveProListener != null) {
                mRemoveProListener.onProceed();
            }
            TrackEvents.reportDialogClick("编辑页","试衣间弹窗","contuine exporting without PRO");
        } else if (v.getId() == R.id.tv_time_free_tail) {
            ExportStatistics.reportProTools("导出");
            if (mRemoveProListener != null) {
                mRemoveProListener.onProceed();
            }
            TrackEvents.reportDialogClick("编辑页","试衣间弹窗","3times free trial");
        } else if (v.getId() == R.id.tv_three_day_buy) {
            ExportStatistics.reportProTools("购买");
            ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page", "编辑页").withString("from_action", "试衣间").navigation();
            TrackEvents.reportDialogClick("编辑页","试衣间弹窗","PRO export");
        } else if (v.getId() == R.id.btn_back) {
            dismiss();
            TrackEvents.reportDialogClick("编辑页","试衣间弹窗","关闭");
        }
        // This runs after every click, including ids that match no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remove_pro_resource, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window styling is skipped when there is no dialog or the dialog has no window.
        Dialog dialog = getDialog();
        if (null == dialog)
            return;
        Window window = dialog.getWindow();
        if (null == window)
            return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.RetentionDialogAnim;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Taps outside the dialog do not dismiss it, so it closes only through the back button
        // branch or other code.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setProResources(ArrayList<ProTrailInfo> proTrailInfoList) {
        this.mProTrailInfoList = proTrailInfoList;
    }

    public void setRemoveProListener(RemoveProListener listener) {
        mRemoveProListener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startDialogView in onResume, so each resume and pause cycle reports one
        // view.
        TrackEvents.reportDialogView("编辑页", "试衣间弹窗");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        TrackEvents.startDialogView("编辑页", "试衣间弹窗");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This override and its neighbours only add an auto-track call after the super call.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
