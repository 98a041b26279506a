/*
 * Base for bottom-sheet dialog fragments: a subclass supplies a layout id and initView, and may
 * override the height, draggability and the initEvent and initData hooks. onCreateView removes the
 * title and dimming, hands draggability to the sheet behavior, inflates the layout and binds
 * ButterKnife. onViewCreated applies the shared window style and runs the three init hooks in
 * order, while onActivityCreated clears the sheet background and, for a fixed height, resizes the
 * sheet. The show overrides return without showing when the fragment is already added, and the
 * FragmentManager versions also do so when the tag is taken.
 */
package com.cydalin.videap.module.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cydalin.libcommon.util.DpUtil;
import com.cydalin.videap.R;

public abstract class BaseBottomDialog extends BottomSheetDialogFragment {

    /**
     * Exposed to subclasses; this class only stores it.
     */
    protected OnTouchInterceptListener mOnTouchInterceptListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private Unbinder mUnbinder;

    /**
     * WRAP_CONTENT leaves the sheet height alone; any other pixel value is applied to the sheet in
     * onActivityCreated.
     */
    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The result is handed to the sheet behavior in onCreateView.
     */
    protected boolean isDraggable() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected int dpToPx(float dipValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, dm);
    }

    protected abstract int getContentLayoutId();

    protected abstract void initView();

    protected void initEvent(){

    }

    protected void initData() {

    }

    /**
     * requireView throws when no view exists, so this is usable from initView until onDestroyView.
     */
    protected <T extends View> T findViewById(@IdRes int viewId) {
        return requireView().findViewById(viewId);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // 让BottomSheetDialogFragment使用透明背景
        FrameLayout bottomSheet = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackground(null);
            // 指定了高度时，设置高度并展开
            int height = getDialogHeight();
            // A subclass returning, say, dpToPx(400) takes this branch: both the container's
            // layout params and the behavior get that height, and the sheet is set expanded.
            if (height != WindowManager.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                params.height = height;
                bottomSheet.setLayoutParams(params);
                BottomSheetBehavior<FrameLayout> b = BottomSheetBehavior.from(bottomSheet);
                if (b != null) {
                    b.c(height);
                    b.e(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

        }
    }

    /**
     * 无标题
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog can be null when the fragment is not shown as a dialog, so the window changes
        // are skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // 不变暗
            window.setDimAmount(0f);
            // A window feature has to be requested before the dialog's content is set, which is
            // why this happens in onCreateView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if ((dialog instanceof BottomSheetDialog)) {
            ((BottomSheetDialog) dialog).getBehavior().a(isDraggable());
        }
        View rootView = inflater.inflate(getContentLayoutId(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before super tears the view down.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The outside listener runs after the fragment's own dismiss handling.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            DpUtil.applyWindowStyle(dialog.getWindow());
        }

        // Hook order lets initEvent and initData rely on views set up in initView.
        initView();
        initEvent();
        initData();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public void setOnTouchInterceptListener(OnTouchInterceptListener listener) {
        mOnTouchInterceptListener = listener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Returning early stops a second show of an already-added fragment, and the tag check
        // below stops a second instance under the same tag.
        if(isAdded()) {
            return;
        }

        if(manager.findFragmentByTag(tag) != null){
            return;
        }

        super.show(manager, tag);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if(isAdded()) {
            return;
        }

        if(manager.findFragmentByTag(tag) != null){
            return;
        }

        super.showNow(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns -1 in place of a back-stack id when already added; unlike the other show
        // overrides, it does not check the tag.
        if(isAdded()){
            return -1;
        }

        return super.show(transaction, tag);
    }
}
