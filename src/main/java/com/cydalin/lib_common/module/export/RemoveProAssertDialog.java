/*
 * A dialog fragment that lists a project's pro-only assets and lets the user either delete them or
 * subscribe. The caller passes the list to setData and sets a RemoveProAssertListener before the
 * view is created. onCreateView then binds the buttons and fills the RecyclerView. Deleting goes
 * through a confirmation dialog that calls ProAssertHelper.removeProAssert and then
 * onAssertRemoved. The subscribe button opens the subscription route, and onResume checks pro
 * status so that a user who returns after buying triggers onProUnlocked and the dialog closes.
 */
package com.cydalin.lib_common.module.export;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.bean.ProAssert;
import com.cydalin.lib_common.module.common.helper.ProAssertHelper;

import purchase.google.VipManager;
import com.app.common.module.dialog.CommonDialog;
import com.app.common.module.export.DebugArrayAdapter2;

import java.util.ArrayList;
import java.util.List;

public class RemoveProAssertDialog extends DialogFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    /**
     * Must be set through setData before onCreateView, since initData hands it straight to the
     * adapter.
     */
    public List<ProAssert> mAssertList;
    /**
     * Assigned in initData and later used to build the confirmation dialog, so it is null until
     * the view has been created.
     */
    public Context mContext;
    public RemoveProAssertListener removeProAssertListener;
    public LinearLayout btnAssertPro;
    public AppCompatTextView btnAssertRemove;

    /**
     * Called from onCreateView once recyclerView is bound; the list is shown top to bottom through
     * a vertical LinearLayoutManager.
     */
    private void initData() {
        mContext = getContext();
        DebugArrayAdapter2 adapter = new DebugArrayAdapter2(getContext(), mAssertList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

    }

    /**
     * The removal and the listener callback happen only in the positive-button handler, so
     * cancelling leaves the assets and the listener untouched.
     */
    private void showDeleteConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.export_remove_pro_confirm_tip);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> {
            ProAssertHelper.removeProAssert();
            if (removeProAssertListener != null) {
                removeProAssertListener.onAssertRemoved();
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setNegativeButton(R.string.cancel);
        builder.create().show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // The confirmation is shown first, then this fragment dismisses itself, so only the
        // confirmation stays on screen.
        if (id == R.id.btn_assert_remove) {
            showDeleteConfirmDialog();
            dismiss();
        } else if (id == R.id.btn_assert_pro) {
            ARouter.getInstance().build("/module_subscribe/subscribe").navigation();
        } else if (id == R.id.iv_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // A transparent window background lets the inflated layout's own background show; both the
        // dialog and its window are checked because either can be null.
        if (null != dialog && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View root = inflater.inflate(R.layout.dialog_remove_pro_assert, null);
        recyclerView = root.findViewById(R.id.rv_remove_pro);
        btnAssertRemove = root.findViewById(R.id.btn_assert_remove);
        btnAssertPro = root.findViewById(R.id.btn_assert_pro);
        AppCompatImageView iv_close = root.findViewById(R.id.iv_close);
        btnAssertRemove.setOnClickListener(this);
        btnAssertPro.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onAssertRemoved fires after a confirmed delete; onProUnlocked fires from onResume when the
     * user has become pro.
     */
    public interface RemoveProAssertListener {
        void onAssertRemoved();

        void onProUnlocked();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Covers returning from the subscription screen; if no listener is set, the dialog stays
        // open even for a pro user.
        if (VipManager.getInstance().isPro()) {
            if (removeProAssertListener != null) {
                removeProAssertListener.onProUnlocked();
                dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    public void setData(ArrayList<ProAssert> assertList) {
        this.mAssertList = assertList;
    }

    public void setRemoveProAssertListener(RemoveProAssertListener removeProAssertListener) {
        this.removeProAssertListener = removeProAssertListener;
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
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
