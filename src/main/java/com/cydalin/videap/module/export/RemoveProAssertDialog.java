/*
 * Shows a dialog listing the ProAssert items passed to setData and offers either to subscribe or
 * to remove them. Removal goes through a second confirm dialog, which calls
 * ProAssertHelper.removeProAssert and then the listener's onAssertRemoved. Subscribing opens the
 * subscription screen. When the user returns as a subscriber, onResume reports onProUnlocked and
 * closes this dialog. setData must be called before the view is built, because the list is read
 * then.
 */
package com.cydalin.videap.module.export;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.purchase.pro.ProManager;
import com.cydalin.videap.common.bean.ProAssert;
import com.cydalin.videap.module.common.helper.ProAssertHelper;
import com.cydalin.videap.module.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class RemoveProAssertDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in initData during onCreateView. The confirm dialog and the subscription launch use it,
     * so it is in place before any click.
     */
    private Context mContext;
    private RecyclerView recyclerView;
    private LinearLayout btnAssertPro;
    private AppCompatTextView btnAssertRemove;
    /**
     * Passed unchanged to the adapter; it is null if setData was never called.
     */
    private List<ProAssert> mAssertList;
    private RemoveProAssertListener removeProAssertListener;

    public interface RemoveProAssertListener {
        void onProUnlocked();

        void onAssertRemoved();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_assert_remove:
                // The confirm dialog is built from the saved context and shown first, then this
                // dialog is dismissed. Deletion is therefore confirmed on a separate dialog after
                // this one closes.
                showDeleteConfirmDialog();
                dismiss();
                break;

            case R.id.btn_assert_pro:
                SubscribeActivity.start(mContext);
                break;

            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window;
        Dialog dialog = getDialog();
        if (dialog != null && (window = dialog.getWindow()) != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_remove_pro_assert, null);
        recyclerView = view.findViewById(R.id.rv_remove_pro);
        btnAssertRemove = view.findViewById(R.id.btn_assert_remove);
        btnAssertPro = view.findViewById(R.id.btn_assert_pro);
        AppCompatImageView closeView = view.findViewById(R.id.iv_close);
        btnAssertRemove.setOnClickListener(this);
        btnAssertPro.setOnClickListener(this);
        closeView.setOnClickListener(this);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, which covers the return from the subscription screen. Without a
        // listener the dialog stays open even for a subscriber.
        if (ProManager.getInstance().isPro()) {
            if (removeProAssertListener != null) {
                removeProAssertListener.onProUnlocked();
                dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    private void initData() {
        mContext = getContext();
        // The adapter gets the list held at view creation; a later setData call does not reach it.
        ProAssertAdapter proAssertAdapter = new ProAssertAdapter(getContext(), mAssertList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(proAssertAdapter);
    }

    private void showDeleteConfirmDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(mContext);
        builder.setTitle(R.string.delete);
        builder.setMessage(R.string.export_remove_pro_confirm_tip);
        // Removal and the listener callback happen only on the positive button; cancel just closes
        // the confirm dialog.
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

    public void setData(ArrayList<ProAssert> assertArrayList){
        mAssertList = assertArrayList;
    }

    public void setRemoveProAssertListener(RemoveProAssertListener removeProAssertListener) {
        this.removeProAssertListener = removeProAssertListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the two overrides below call the framework first, then report the event to the
        // analytics helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
