/*
 * A bottom sheet dialog fragment that inflates a given layout and lets subclasses tune dim,
 * hideability, size and a bottom gap through overridable getters. onCreateDialog builds a
 * TouchOutsideDialog that holds the fragment weakly and reads bottomMargin and
 * touchOutsideListener from it. That dialog lifts the content by the margin and dismisses on a
 * press in the gap below. The show variants return early when the fragment is already added,
 * dismiss tolerates a saved state, and onDismiss forwards to the registered listener.
 */
package com.cydalin.lib_common.base;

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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.ref.WeakReference;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public final int layoutId;
    public DialogInterface.OnDismissListener dismissListener;
    public TouchOutsideListener touchOutsideListener;

    public BaseBottomSheetDialogFragment(int layoutId) {
        this.layoutId = layoutId;
    }
    private Drawable windowBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the fragment's theme. It gets a transparent background, the dimAmount
        // value (0 by default, so nothing behind is darkened), and isHideable for swipe-down
        // hiding (false by default).
        TouchOutsideDialog dialog = new TouchOutsideDialog(requireContext(), getTheme(), this);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(windowBackgroundDrawable());
            dialog.getWindow().setDimAmount(dimAmount());
            dialog.getBehavior().setHideable(isHideable());
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        View appBarLayout = getView();
        if (appBarLayout != null && appBarLayout.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
            // Only positive overrides resize the root view, so the defaults of 0 keep the inflated
            // size. This runs in onStart, when the view is already attached in the dialog.
            if (getDialogHeight() > 0) {
                layoutParams.height = getDialogHeight();
            }
            if (getDialogWidth() > 0) {
                layoutParams.width = getDialogWidth();
            }
            appBarLayout.setLayoutParams(layoutParams);
        }
    }

    public float dimAmount() {
        return 0.0f;
    }

    public int getDialogHeight() {
        return 0;
    }

    public int getDialogWidth() {
        return 0;
    }

    public int bottomMargin() {
        return 0;
    }

    public boolean isHideable() {
        return false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnCanTouchOutsideListener(TouchOutsideListener touchOutsideListener) {
        this.touchOutsideListener = touchOutsideListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public interface TouchOutsideListener {
        boolean onTouchOutside(MotionEvent ev);
    }

    public static class TouchOutsideDialog extends BottomSheetDialog {
        /**
         * Held weakly so the dialog does not keep the fragment alive; each use checks for null.
         */
        public final WeakReference<BaseBottomSheetDialogFragment> fragmentRef;

        public TouchOutsideDialog(Context context, int themeResId, BaseBottomSheetDialogFragment sheetDialogFragment) {
            super(context, themeResId);
            fragmentRef = new WeakReference<>(sheetDialogFragment);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Window window = this.getWindow();
            BaseBottomSheetDialogFragment fragment = fragmentRef.get();
            if (window == null || fragment == null) {
                return;
            }
            if (fragment.bottomMargin() > 0 ) {
                // Pushes the content frame up by bottomMargin when its params support margins.
                // contentView stays null when no margin is set, which also turns off the gap
                // check.
                contentView = window.getDecorView().findViewById(android.R.id.content);
                if (contentView == null) {
                    return;
                }
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin = fragment.bottomMargin();
                }
                contentView.setLayoutParams(params);
            }
        }

        public View contentView;

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            BaseBottomSheetDialogFragment fragment = fragmentRef.get();
            if (fragment!= null) {
                // The listener sees every event first, not only outside touches, and returning
                // true consumes the event.
                if (fragment.touchOutsideListener != null
                        && fragment.touchOutsideListener.onTouchOutside(event)) {
                    return true;
                }
                if (contentView != null && fragment.bottomMargin() > 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int location[] = new int[2];
                        contentView.getLocationOnScreen(location);
                        int left = location[0];
                        int right = location[0] + contentView.getWidth();
                        // The gap spans the content's width and lies just below it. For content at
                        // screen y 1000, 600 px tall, with a margin of 120, the gap runs from 1600
                        // to 1720.
                        int top = location[1] + contentView.getHeight();
                        int bottom = top + fragment.bottomMargin();
                        Rect clickRect = new Rect(left, top, right, bottom);
                        // Only a press inside the gap dismisses, and Rect.contains excludes the
                        // right and bottom edges.
                        if (clickRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            fragment.dismiss();
                            return true;
                        }
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A fragment that is already added is ignored, so repeat calls do not show a second
        // instance.
        if (isAdded()) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        if (isAdded()) {
            return;
        }
        super.showNow(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (isAdded()) {
            // Returns 0 in place of a back stack id when nothing is committed.
            return 0;
        }
        return super.show(transaction, tag);
    }
}
