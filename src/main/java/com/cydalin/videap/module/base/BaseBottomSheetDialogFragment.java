/*
 * Base bottom sheet fragment that inflates a given layout into a custom BottomSheetDialog. By
 * default the window background is transparent, there is no dim and the sheet cannot be hidden.
 * When bottomMargin() is positive, the dialog lifts its content by that margin and a touch-down in
 * the strip left below closes the sheet. An optional listener can consume any touch first. The
 * show methods ignore calls once the fragment is already added, and dismiss always allows state
 * loss.
 */
package com.cydalin.videap.module.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 自定义底部弹窗
 * Custom bottom popup window class
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * Layout resource inflated by onCreateView, fixed at construction.
     */
    private final int layoutId;
    private DialogInterface.OnDismissListener dismissListener;
    private TouchOutsideListener touchOutsideListener;

    public BaseBottomSheetDialogFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    private static class BottomDialog extends BottomSheetDialog {

        private View contentView;
        /**
         * A weak reference, so the dialog does not keep the fragment alive. Every use checks it
         * for null.
         */
        private final WeakReference<BaseBottomSheetDialogFragment> fragmentRef;

        public BottomDialog(@NonNull Context context, int theme, BaseBottomSheetDialogFragment fragment) {
            super(context, theme);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            BaseBottomSheetDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The listener gets each event first, and returning true consumes it before any
                // other handling.
                if (fragment.touchOutsideListener != null && fragment.touchOutsideListener.onTouchOutside(ev)) {
                    return true;
                }
                // Checked only on ACTION_DOWN, and only when a margin was applied in onCreate and
                // contentView was set.
                if (contentView != null && fragment.bottomMargin() > 0 && ev.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    contentView.getLocationOnScreen(location);
                    int left = location[0], right = location[0] + contentView.getWidth();
                    // The strip runs from the content's bottom edge down by bottomMargin. Content
                    // at screen y 800 that is 600 tall with a 120 margin gives 1400 to 1520.
                    int top = location[1] + contentView.getHeight();
                    int bottom = top + fragment.bottomMargin();
                    Rect rect = new Rect(left, top, right, bottom);
                    // Raw screen coordinates are used to match getLocationOnScreen above.
                    if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        fragment.dismiss();
                        return true;
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Window window = getWindow();
            BaseBottomSheetDialogFragment fragment = fragmentRef.get();
            // With no window, no fragment or no margin, the layout is left as is and contentView
            // stays null, which turns off the strip check.
            if (window == null || fragment == null || fragment.bottomMargin() <= 0) {
                return;
            }
            contentView = window.getDecorView().findViewById(android.R.id.content);
            if (contentView == null) {
                return;
            }
            final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // The margin is applied only when the params support margins. setLayoutParams is still
            // called to request a new layout.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = fragment.bottomMargin();
            }
            contentView.setLayoutParams(lp);
        }
    }

    private Drawable windowBackgroundDrawable() {
        // A transparent background, so only the inflated layout is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Subclasses return true to let the sheet be hidden.
     */
    protected boolean isHideable() {
        return false;
    }

    protected float dimAmount() {
        return 0;//设置为0以去掉蒙层
    }

    @Override
    public void dismiss() {
        // Routes every dismissal, including the strip tap, through the state-loss variant, so it
        // does not throw after state has been saved.
        super.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passes this fragment so the dialog can reach its listener and margin.
        BottomDialog dialog = new BottomDialog(requireContext(), getTheme(), this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(windowBackgroundDrawable());
            dialog.getWindow().setDimAmount(dimAmount()); //这里设置透明度改变后面背景颜色的透明度，主要是控制透明度
            dialog.getBehavior().d(isHideable());
        }
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the dialog framework places the view itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener runs after the base dismissal handling.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取当前bottomsheetdialogfragment的视图
        View view = getView();
        // Sizes are applied in onStart, once the view has layout params.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A value of 0 or less keeps the size from the layout XML.
        if (getDialogHeight() > 0) {
            params.height = getDialogHeight();
        }
        if (getDialogWidth() > 0) {
            params.width = getDialogWidth();
        }
        view.setLayoutParams(params);
    }

    protected int getDialogHeight() {
        return 0;
    }

    protected int getDialogWidth() {
        return 0;
    }

    public void setOnCanTouchOutsideListener(TouchOutsideListener touchOutsideListener) {
        this.touchOutsideListener = touchOutsideListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show on an already added fragment is ignored. Exceptions from super.show are
        // printed and swallowed, so the caller sees no failure.
        if (isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Ignored when already added, but unlike show, exceptions here propagate.
        if (isAdded()) {
            return;
        }
        super.showNow(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (isAdded()) {
            // Returns 0 in place of a back-stack id when nothing was shown.
            return 0;
        }
        return super.show(transaction, tag);
    }

    protected int bottomMargin() {
        // Defaults to 0, which disables both the lifted content and the strip-tap dismissal.
        return 0;
    }

    public interface TouchOutsideListener {
        /**
         * Return true to consume the event so the dialog handles it no further.
         */
        boolean onTouchOutside(MotionEvent ev);
    }
}
