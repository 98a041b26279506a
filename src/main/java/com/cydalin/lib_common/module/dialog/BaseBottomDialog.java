/*
 * Sets up a Material bottom sheet dialog fragment for subclasses, which supply a layout id and
 * view setup. onCreateView removes the dim and title, applies isDraggable, inflates
 * getContentLayoutId and binds it with ButterKnife. onViewCreated then runs the status bar setup
 * followed by initView, initEvent and initData. onActivityCreated clears the sheet background and,
 * if getDialogHeight is not WRAP_CONTENT, fixes the sheet to that height and expands it. The show
 * overrides return early if the fragment is already added, and two of them also skip a tag that is
 * already in use.
 */
package com.cydalin.lib_common.module.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.core.foundation.utils.StatusBarUtils;
import com.app.module.edit.listener.OnTouchInterceptListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cydalin.lib_common.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BaseBottomDialog extends BottomSheetDialogFragment {
    /**
     * Set in onCreateView and released in onDestroyView; it stays null until a view has been
     * created.
     */
    public Unbinder mUnbinder;
    public DialogInterface.OnDismissListener mOnDismissListener;
    public OnTouchInterceptListener mOnTouchInterceptListener;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the Material container view that holds the content; the cast below assumes it is
        // a FrameLayout.
        View view = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            FrameLayout bottomSheet = (FrameLayout) view;

            // With the container background cleared, only the inflated layout's own background is
            // drawn.
            bottomSheet.setBackground(null);

            int height = getDialogHeight();
            // WRAP_CONTENT keeps the sheet's default sizing. Any other value, such as dpToPx(400)
            // giving 1200 on a density of 3, becomes both the layout height and the peek height,
            // so the sheet opens fully expanded at that size.
            if (height != WindowManager.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

                layoutParams.height = height;
                bottomSheet.setLayoutParams(layoutParams);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                if (behavior != null) {
                    behavior.setPeekHeight(height);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();

        if (dialog != null) {
            // A dim amount of 0 leaves the screen behind the sheet unshaded.
            dialog.getWindow().setDimAmount(0);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The dialog may be null or of another type, so the draggable flag is applied only to a
        // BottomSheetDialog.
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setDraggable(isDraggable());
        }

        View view = inflater.inflate(getContentLayoutId(), container, false);
        // The binding targets this fragment, so the fields it fills are valid only until
        // onDestroyView unbinds them.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The check covers a fragment whose view was never created, where mUnbinder is still null.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismiss handling runs first, and the external listener is told
        // afterwards.
        super.onDismiss(dialog);

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            StatusBarUtils.setupStatusBar(dialog.getWindow());
        }
        // Views are set up first, then listeners, then data, so initData can rely on what initView
        // prepared.
        initView();
        initEvent();
        initData();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnTouchInterceptListener(OnTouchInterceptListener onTouchInterceptListener) {
        mOnTouchInterceptListener = onTouchInterceptListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Repeated calls are ignored when this fragment is already added or manager.findFragmentByTag(tag) is
        // non-null, so the same tag never shows two sheets.
        if (isAdded()) {
            return;
        }
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isAdded()) {
            return;
        }
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        super.showNow(manager, tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns -1 instead of a commit id when already added; unlike the other two overloads,
        // this one does not check the tag.
        if (isAdded()) {
            return -1;
        }
        return super.show(transaction, tag);
    }

    public abstract int getContentLayoutId();

    /**
     * Subclasses return a pixel height to get a fixed, expanded sheet.
     */
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public abstract void initView();

    public void initEvent() {
    }

    public void initData() {
    }

    public int dpToPx(float dp) {
        // The float result is truncated by the cast; for example, 3 dp at a density of 1.5 gives
        // 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    public <T extends View> T findViewById(@IdRes int id) {
        // requireView throws if no view exists, so call this only between onCreateView and
        // onDestroyView.
        return requireView().findViewById(id);
    }

}
