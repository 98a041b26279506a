/*
 * DialogFragment base whose show methods build their own transactions rather than calling the
 * superclass show. They skip quietly on a null manager, a null transaction or saved state. Before
 * adding itself, each show sets DialogFragment's private mDismissed and mShownByMe flags by
 * reflection, the flags DialogFragment's own show sets. Dismissal always allows state loss and
 * then calls an optional listener. The lifecycle overrides forward resume, visibility, hidden and
 * view-created events to the Sensors analytics helper.
 */
package com.cydalin.common.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.log.LogManager;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {


    public static final String TAG = "BaseDialogFragment";


    /**
     * If either field cannot be found or set, the exception is logged and showing goes on; a
     * failure on the first field skips the second.
     */
    private void setDeclaredField() {
        try {
            //通过反射动态修改DialogFragment的两个私有变量mDismissed mShownByMe
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.setBoolean(this, false);

            field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (Exception e) {
            LogManager.error(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void dismiss() {
        // Always uses the state-loss variant, so dismissing after onSaveInstanceState does not
        // throw.
        super.dismissAllowingStateLoss();
    }

    public interface DismissListener {
        void dismiss();
    }

    public DismissListener mDismissListener;

    public void setOnDialogFragmentDismissListener(DismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    /**
     * Throws IllegalStateException whenever getView() is null, for example before onCreateView or
     * after the view is destroyed.
     */
    public final <V extends View> V findViewById(int id) {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has not created its view yet.");
        }
        return view.findViewById(id);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 for a null transaction, otherwise the id from commit.
        if (null == transaction) {
            return -1;
        }
        setDeclaredField();
        transaction.add(this, tag);
        return transaction.commit();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // Committing after state is saved would throw, so the call silently does nothing instead.
        if (manager.isStateSaved()) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        show(ft, tag);
        // Runs the just-committed add at once; any failure here is logged, not thrown.
        try {
            manager.executePendingTransactions();
        } catch (Exception e) {
            LogManager.error(TAG, "manager.executePendingTransactions err == " + Log.getStackTraceString(e));
        }

    }

    /**
     * The tag defaults to the runtime class name, so two dialogs of the same class share a tag.
     */
    public int show(FragmentTransaction transaction) {
        return show(transaction, getClass().getName());
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        if ((manager == null) || manager.isStateSaved()) {
            return;
        }
        setDeclaredField();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Commits synchronously, unlike show, so the dialog is added when this returns.
        ft.commitNowAllowingStateLoss();
    }


    public void showNow(FragmentManager manager) {
        showNow(manager, getClass().getName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after super.onDismiss, and only if one was set.
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
