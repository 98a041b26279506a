/*
 * Base for bottom-anchored dialog fragments. onCreateView sizes the window to full screen and pins
 * the content to the bottom, getDialogHeight() tall and getDialogY() above the bottom edge. Taps
 * on the surrounding area dismiss the dialog, following separate rules for the strip below the
 * content and the area above it. Those touches are also forwarded to the host Activity. While the
 * view exists it observes four bus events: main-track dragging slides the window off screen and
 * back, full-screen playback dismisses, clip selection refreshes or dismisses, and undo/redo
 * refreshes through updateValue(). Subclasses supply the layout, sizes and setup, and the show
 * variants add the fragment through their own transactions.
 */
package com.cydalin.edit.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.log.LogManager;
import app.common.ScreenUtils;
import app.event.IntEvent;
import app.event.BooleanEvent;

import java.lang.reflect.Field;

/**
 * 底部dialog基类，主要是处理了dialog弹出时动画，以及点击空白区域的取消操作
 */
public abstract class BaseBottomDialog extends DialogFragment {

    public static final String TAG = "BaseBottomDialog";

    public Unbinder unbinder;

    public float downX;
    public float downY;
    /**
     * Distance a move must exceed on either axis from ACTION_DOWN before the gesture counts as a
     * scroll and no longer dismisses on click.
     */
    public final float scrollSlop = 30f;
    public boolean hasScroll;

    /**
     * Last clip id from the bus or the setter; only values above 0 are treated as a selection.
     */
    public int selectedClipId;

    private void animateToHideWhenMainTrackDragging() {
        if (getContext() == null) {
            return;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            final View decorView = getDialog().getWindow().getDecorView();
            // The offset pushes the content just off screen. With height 600, Y 200, screen 2400
            // and decor 2400, the content top sits at 2400-200-600=1600, and the shift of
            // 600+200+2400-2400=800 moves it to 2400.
            decorView
                    .animate()
                    .translationY(getDialogHeight() + getDialogY() + ScreenUtils.getRealScreenHeight(getContext()) - decorView.getHeight())
                    .start();
        }
    }

    private void animateToShowWhenMainTrackDraggingEnd() {
        if (getContext() == null) {
            return;
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            final View decorView = getDialog().getWindow().getDecorView();
            // Skips starting an animation when the window is already at rest.
            if (decorView.getTranslationY() != 0) {
                decorView.animate()
                        .translationY(0)
                        .start();
            }
        }
    }

    private void clearHideAnimator() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            View decorView = getDialog().getWindow().getDecorView();
            if (decorView.animate() != null) {
                // Stops a pending slide so it does not keep running after dismissal.
                decorView.animate().cancel();
            }
        }
    }

    public Observer<BooleanEvent> observerMainTrackDragging;
    private void registerEvent() {
        // Every observer uses observeForever, which ignores lifecycles, so each is kept in a field
        // for unregisterEvent to remove.
        observerMainTrackDragging = event->{
            if(event.getFlag()){
                animateToHideWhenMainTrackDragging();
            }else{
                animateToShowWhenMainTrackDraggingEnd();
            }
        };

        observerFullScreen = isFullScreen -> {
            if (isFullScreen) {
                dismissAllowingStateLoss();
            }
        };

        observerClipSelectedStateChanged = event->{
            selectedClipId = event.value;
            // A positive id refreshes values. Zero or below means the clip was deselected and
            // dismisses unless a subclass opts out.
            if(selectedClipId > 0){
                // dailog没消失期间可以调整参数，此处进行参数的更新
                updateValue();
            }else if(enableAutoDismissWhenClipUnSelect()) {
                dismissAllowingStateLoss();
            }
        };

        observerUndoRedo = o -> updateValue();

        // Registered on each onCreateView and removed in onDestroyView, so the two calls stay
        // paired per view.
        LiveEventBus.get(BooleanEvent.class).observeForever(observerMainTrackDragging);
        LiveEventBus.get("play_full_screen", Boolean.class).observeForever(observerFullScreen);
        LiveEventBus.get(IntEvent.class).observeForever(observerClipSelectedStateChanged);
        LiveEventBus.get("undo_redo", Object.class).observeForever(observerUndoRedo);
    }

    /**
     * The show overrides add the fragment themselves instead of calling the superclass show. So
     * this sets DialogFragment's private dismissed and shown-by-me flags to match a shown dialog.
     */
    private void setDeclaredField() {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.setBoolean(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.setBoolean(this, true);
        } catch (Exception e) {
            // Failures are only logged, and showing continues.
            LogManager.error(TAG, Log.getStackTraceString(e));
        }
    }

    private void unregisterEvent(){
        if(observerMainTrackDragging != null) {
            LiveEventBus.get(BooleanEvent.class).removeObserver(observerMainTrackDragging);
        }
        if (observerFullScreen != null) {
            LiveEventBus.get("play_full_screen", Boolean.class).removeObserver(observerFullScreen);
        }
        if(observerClipSelectedStateChanged != null){
            LiveEventBus.get(IntEvent.class).removeObserver(observerClipSelectedStateChanged);
        }
        if (observerUndoRedo != null) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(observerUndoRedo);
        }
    }

    /**
     * 获取对话框View
     */
    public abstract int getLayoutId();

    /**
     * Height in pixels given to the content view.
     */
    public abstract int getDialogHeight();

    public abstract void initContentView(View view);

    public abstract void initData();

    /**
     * Pixels between the window's bottom edge and the content's bottom. It also splits taps into
     * the bottom and top rules.
     */
    public abstract int getDialogY();

    public DialogInterface.OnDismissListener onDismissListener;
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 点击对话框以外的区域是否让对话框消失，默认点击消失
     */
    public boolean cancelableWhenTouchBottom() {
        // Applies to taps in the strip within getDialogY() of the bottom edge, below the content.
        return true;
    }

    public boolean cancelableWhenTouchTop() {
        // Applies to taps above that strip.
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // 去掉dialog默认的padding
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                // A full-screen window lets the area around the content receive the touches that
                // decide dismissal.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // 设置dialog的位置在底部
                lp.y = getDialogY();
                lp.windowAnimations = R.style.BottomDialogAnimation;// 添加动画
                View conentView = decorView.findViewById(android.R.id.content);
                ViewGroup.LayoutParams lpView = conentView.getLayoutParams();
                // The cast requires the content view's params to be FrameLayout params; anything
                // else throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lpView;
                layoutParams.height = getDialogHeight();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = getDialogY();
                conentView.setLayoutParams(layoutParams);
                conentView.setFocusable(true);
                conentView.setFocusableInTouchMode(true);

                View topView = (View) conentView.getParent();
                topView.setOnClickListener(v -> {
                    // Uses downY recorded by the touch listener. With view height 2400 and Y 200,
                    // downY 2300 > 2200 falls under the bottom rule, while 1000 falls under the
                    // top rule.
                    boolean cancelable = downY > v.getHeight() - getDialogY()
                            ? cancelableWhenTouchBottom() : cancelableWhenTouchTop();
                    if (cancelable && !hasScroll) {
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                topView.setOnTouchListener((v, event) -> {
                    Activity activity = null;

                    if (getContext() instanceof Activity) {
                        activity = (Activity)getContext();
                        // Forwarding lets the screen behind respond to the same gesture.
                        activity.dispatchTouchEvent(event);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getY() > v.getHeight() - getDialogY()) {
                            // Returns true when the bottom strip is not cancelable, consuming the
                            // UP so no click, and so no dismiss, follows.
                            return !cancelableWhenTouchBottom();
                        } else if (activity != null) {
                            View view = activity.findViewById(CENTER_NAVIGATION_VIEW_ID);
                            if (view != null) {
                                // get location on screen
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);

                                // create rect
                                Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
                                        location[1] + view.getHeight());

                                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                                    // Turns the UP into CANCEL after the Activity has received it,
                                    // so the view registers no click and a tap on the center
                                    // navigation does not dismiss.
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                    }else if (event.getAction() == MotionEvent.ACTION_MOVE){
                        if(Math.abs(event.getX()-downX) > scrollSlop  || Math.abs(event.getY()-downY) > scrollSlop){
                            hasScroll = true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN){
                        downX = event.getX();
                        downY = event.getY();
                        hasScroll = false;
                    }
                    return false;
                });

                window.setAttributes(lp);

                if(isNoBackGround()){
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }

                // An empty ColorDrawable is transparent, so only the content's own layout is
                // visible.
                window.setBackgroundDrawable(new ColorDrawable());

            }
        }

        // Inflated without a parent, so the root's layout params are ignored; sizing comes from
        // the content params set above.
        View view = inflater.inflate(getLayoutId(), null);
        view.setFocusable(true);
        view.setClickable(true);

        // Bound before initContentView so subclasses can use the bound fields there.
        unbinder = ButterKnife.bind(this, view);

        initContentView(view);
        initData();

        // Registered after setup, so event-driven updateValue calls see initialized views.
        registerEvent();

        return view;
    }

    public final int CENTER_NAVIGATION_VIEW_ID = R.id.cl_center_navigation;

    public abstract boolean isNoBackGround();

    public boolean enableAutoDismissWhenClipUnSelect(){
        // Return false to keep the dialog open when the clip is deselected.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null) {
            unbinder.unbind();
        }
        unregisterEvent();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        clearHideAnimator();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public Observer<IntEvent> observerClipSelectedStateChanged;
    public Observer<Object> observerUndoRedo;
    public int getSelectedClipId() {
        return selectedClipId;
    }

    public void setSelectedClipId(int selectedClipId) {
        this.selectedClipId = selectedClipId;
        // Refreshes for any id, including 0 or below, unlike the bus path.
        updateValue();
    }

    /**
     * Hook for subclasses to reload values; the default does nothing.
     */
    public void updateValue(){

    }

    public Observer<Boolean> observerFullScreen;

    @Override
    public void dismiss() {
        // Always allows state loss, so dismissing after state is saved does not throw.
        super.dismissAllowingStateLoss();
    }

    public int show(FragmentTransaction transaction) {
        return show(transaction, getClass().getName());
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Returns -1 without adding anything when there is no transaction.
        if (transaction == null) return -1;
        setDeclaredField();
        transaction.add(this, tag);
        return transaction.commit();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Skipped silently once state is saved, since committing then would throw.
        if (manager == null || manager.isStateSaved()) return ;
        show(manager.beginTransaction(), tag);
        try {
            // Flushes the commit so the dialog is added before returning; errors are only logged.
            manager.executePendingTransactions();
        } catch (Exception e) {
            LogManager.error(TAG, "manager.executePendingTransactions err == " + Log.getStackTraceString(e));
        }
    }

    public void showNow(FragmentManager manager) {
        showNow(manager, getClass().getName());
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager == null || manager.isStateSaved()) return ;
        setDeclaredField();
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitNow adds the fragment synchronously.
        ft.commitNow();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
