/*
 * Hosts the caption text editor as a bottom panel that works like a dialog, with show, dismiss and
 * show/dismiss listeners. It is added to the activity's content view under the tag "text_dialog".
 * show records a start flag and onViewCreated opens the matching tab. Icon clicks go through
 * navigate, which creates one child fragment per tab on first use and swaps it in with
 * showFragment, while the soft-keyboard mode follows whether the edit tab is active. Scale changes
 * go to the current style or colour tab. On dismiss, analytics are read from the children, the
 * edit tab records undo, and clear removes every child before the dismiss listener runs.
 */
package com.cydalin.edit.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.edit.view.VideoFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.track.EventTracker;

public class TextDialog extends Fragment implements VideoFragment.OnScaleChangedListener {
    /**
     * Start flags passed to show. onViewCreated maps them in order to the edit, style, colour,
     * fancy and animation tabs, so FLAG_TEXT_FONT opens the style tab and FLAG_TEXT_STYLE opens
     * the fancy tab.
     */
    public static final int FLAG_TEXT_EDIT = 0;
    public static final int FLAG_TEXT_FONT = 1;
    public static final int FLAG_TEXT_COLOR = 2;
    public static final int FLAG_TEXT_STYLE = 3;
    public static final int FLAG_TEXT_ANIMATION = 4;
    public TextEditFragment mTextEditFragment = null;
    public TextStyleFragment mTextStyleFragment = null;
    public TextColorFragment mTextColorFragment = null;
    public TextFancyFragment mTextFancyFragment = null;
    public TextAnimationFragment mTextAnimationFragment = null;
    /**
     * The child currently shown in the container. It is hidden when another tab is shown, and it
     * decides which tab receives scale changes.
     */
    public Fragment mCurrentFragment = null;
    public ImageView ivTextEdit;
    public ImageView ivTextStyle;
    public ImageView ivTextColor;
    public ImageView ivTextFancy;
    public ImageView ivTextAnimation;
    public ImageView ivComplete;
    /**
     * The highlighted tab icon, deselected whenever another icon becomes current.
     */
    public ImageView mSelectedView;

    public DialogInterface.OnDismissListener mOnDismissListener;
    public DialogInterface.OnShowListener mOnShowListener;

    public TextTabListener mOnTextTabSelectedListener;
    public int mFlag = 0;

    /**
     * Set by a successful show commit and cleared by dismiss, so repeated show calls are ignored
     * even before the add transaction has run.
     */
    public boolean isShowing = false;

    @Override
    public void onScaleChanged(float factor) {
        // Only the style and colour tabs take a scale factor. With any other tab current, or no
        // tab at all, the value is dropped.
        if (mCurrentFragment instanceof TextStyleFragment) {
            ((TextStyleFragment) mCurrentFragment).setScaleFactor(factor);
        } else if (mCurrentFragment instanceof TextColorFragment) {
            ((TextColorFragment) mCurrentFragment).setScaleFactor(factor);
        }
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnTextTabSelectedListener(TextTabListener listener) {
        mOnTextTabSelectedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_text_settings, container, false);
    }

    /**
     * The keyboard stays visible only when the dialog opens on the edit tab. Every mode uses
     * ADJUST_NOTHING, so the window is never resized for the keyboard. This needs an attached
     * activity.
     */
    public void setSoftInputMode() {
        if (mFlag == FLAG_TEXT_EDIT) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the tab is opened, so the window mode matches the starting tab.
        setSoftInputMode();
        ivTextEdit = view.findViewById(R.id.iv_text_edit);
        ivTextStyle = view.findViewById(R.id.iv_text_style);
        ivTextColor = view.findViewById(R.id.iv_text_color);
        ivTextFancy = view.findViewById(R.id.iv_text_fancy);
        ivTextAnimation = view.findViewById(R.id.iv_text_animation);
        ivComplete = view.findViewById(R.id.iv_complete);
        ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ivTextEdit.setOnClickListener(mOnTabClickListener);
        ivTextStyle.setOnClickListener(mOnTabClickListener);
        ivTextColor.setOnClickListener(mOnTabClickListener);
        ivTextFancy.setOnClickListener(mOnTabClickListener);
        ivTextAnimation.setOnClickListener(mOnTabClickListener);

        // A flag outside 0 to 4 opens no tab and leaves mSelectedView null.
        switch (mFlag) {
            case FLAG_TEXT_EDIT:
                navigate(R.id.iv_text_edit);
                ivTextEdit.setSelected(true);
                mSelectedView = ivTextEdit;
                break;

            case FLAG_TEXT_FONT:
                navigate(R.id.iv_text_style);
                ivTextStyle.setSelected(true);
                mSelectedView = ivTextStyle;
                break;

            case FLAG_TEXT_COLOR:
                navigate(R.id.iv_text_color);
                ivTextColor.setSelected(true);
                mSelectedView = ivTextColor;
                break;

            case FLAG_TEXT_STYLE:
                navigate(R.id.iv_text_fancy);
                ivTextFancy.setSelected(true);
                mSelectedView = ivTextFancy;
                break;

            case FLAG_TEXT_ANIMATION:
                navigate(R.id.iv_text_animation);
                ivTextAnimation.setSelected(true);
                mSelectedView = ivTextAnimation;
                break;
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * As a field initializer, this listener exists from construction. That is why it is already
     * set when onViewCreated registers it, even though it appears later in the class.
     */
    public View.OnClickListener mOnTabClickListener = v -> {
        int id = v.getId();
        navigate(id);
        // The tab is shown first, then the highlight moves from the old icon to the clicked one.
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        v.setSelected(true);
        mSelectedView = (ImageView) v;

        if (id == R.id.iv_text_edit) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (mOnTextTabSelectedListener != null) {
                mOnTextTabSelectedListener.onTextTabSelected("编辑（edit）");
            }
        } else {
            // Leaving the edit tab hides the keyboard. hideSoftKeyboard sets ALWAYS_HIDDEN, which
            // the next line replaces with HIDDEN.
            hideSoftKeyboard(getActivity());
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            // With no tab listener set, the click is still reported to analytics before returning.
            if (mOnTextTabSelectedListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (id == R.id.iv_text_style) {
                mOnTextTabSelectedListener.onTextTabSelected("样式（Style）");
            } else if (id == R.id.iv_text_color) {
                mOnTextTabSelectedListener.onTextTabSelected("颜色（Color）");
            } else if (id == R.id.iv_text_fancy) {
                mOnTextTabSelectedListener.onTextTabSelected("字体（Font）");
            } else if (id == R.id.iv_text_animation) {
                mOnTextTabSelectedListener.onTextTabSelected("动效（Animation）");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    /**
     * Refreshes every tab created in this session and skips tabs that were never opened.
     */
    public void notifySelectClipChanged() {
        if (null != mTextEditFragment) {
            mTextEditFragment.refreshUI();
        }
        if (null != mTextStyleFragment) {
            mTextStyleFragment.refreshUI();
        }
        if (null != mTextColorFragment) {
            mTextColorFragment.refreshUI();
        }
        if (null != mTextFancyFragment) {
            mTextFancyFragment.refreshUI();
        }
        if (null != mTextAnimationFragment) {
            mTextAnimationFragment.refreshUI();
        }
    }

    /**
     * Acts only when the edit tab is current: it switches to the style tab and keeps the keyboard
     * hidden. On any other tab it only hides the keyboard.
     */
    public void cancelEdit() {
        hideSoftKeyboard(getActivity());
        if (mSelectedView == ivTextEdit) {
            navigate(R.id.iv_text_style);
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            ivTextStyle.setSelected(true);
            mSelectedView = ivTextStyle;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * If a view has focus, hides the keyboard from that view's window, then sets the window to
     * keep the keyboard hidden. A null activity, as when the fragment is detached, does nothing.
     */
    private void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    }

    /**
     * Each tab fragment is created on its first visit and reused for the rest of the session.
     * clear drops them, so the next session creates new ones. An id that matches none of the five
     * tabs does nothing.
     */
    private void navigate(int id) {
        if (R.id.iv_text_edit == id) {
            if (mTextEditFragment == null) {
                mTextEditFragment = new TextEditFragment();
            }
            showFragment(mTextEditFragment, "text_edit");
        } else if (R.id.iv_text_style == id) {
            if (mTextStyleFragment == null) {
                mTextStyleFragment = new TextStyleFragment();
            }
            showFragment(mTextStyleFragment, "text_style");
        } else if (R.id.iv_text_color == id) {
            if (mTextColorFragment == null) {
                mTextColorFragment = new TextColorFragment();
            }
            showFragment(mTextColorFragment, "text_color");
        } else if (R.id.iv_text_fancy == id) {
            if (mTextFancyFragment == null) {
                mTextFancyFragment = new TextFancyFragment();
            }
            showFragment(mTextFancyFragment, "text_fancy");
        } else if (R.id.iv_text_animation == id) {
            if (mTextAnimationFragment == null) {
                mTextAnimationFragment = new TextAnimationFragment();
            }
            showFragment(mTextAnimationFragment, "text_anim");
        }
    }

    private void showFragment(Fragment f, String tag) {
        if (f == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            // The previous tab is hidden rather than removed, so its view and state are kept for
            // when it is shown again.
            if (mCurrentFragment != null && mCurrentFragment != f) {
                transaction.hide(mCurrentFragment);
            }
            // The fragment is added only when it is neither added nor found by its tag; otherwise
            // it is just shown. For example, a second visit to the colour tab takes the show
            // branch, which triggers its onHiddenChanged.
            if (!f.isAdded() && fm.findFragmentByTag(tag) == null) {
                transaction.add(R.id.container, f, tag);
            } else {
                transaction.show(f);
            }
            // commitAllowingStateLoss lets the switch happen even after state is saved.
            // mCurrentFragment is updated only if nothing above threw.
            transaction.commitAllowingStateLoss();
            mCurrentFragment = f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mFlag is stored before the guards, so a call while already added changes the flag but opens
     * no new tab. Three guards prevent a second add: the fragment is already added, it is marked
     * as showing, or a fragment with the same tag is already in fm.
     */
    public void show(FragmentManager fm, int flag) {
        mFlag = flag;
        if (isAdded()) {
            return;
        }
        if (isShowing) {
            return;
        }
        if (fm.findFragmentByTag("text_dialog") != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            transaction.add(android.R.id.content, this, "text_dialog");
            // commit only schedules the add, so onShow fires before this fragment's view exists.
            // If commit throws, for example after state is saved, isShowing stays false and onShow
            // is not called.
            transaction.commit();
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever fragment holds the "text_dialog" tag in the activity's support manager,
     * using the same animations. With no activity attached, nothing happens.
     */
    public void dismiss() {
        FragmentActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            try {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                transaction.remove(fm.findFragmentByTag("text_dialog"));
                transaction.commitAllowingStateLoss();
                isShowing = false;
                onDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True from a successful show until dismiss, and also whenever the fragment is visible.
     */
    public boolean isShowing() {
        return isShowing || isVisible();
    }

    /**
     * The listener receives null as its DialogInterface because there is no real dialog object.
     */
    public void onShow() {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(null);
        }
    }

    public void onDismiss() {
        hideSoftKeyboard(getActivity());
        // Analytics must run before clear, because they read the child fragments that clear sets
        // to null.
        trackEvent();
        // The edit tab records its pending undo step now, while its caption is still selected: the
        // dismiss listener puts the selection back to the timeline's before the tab is destroyed.
        if (mTextEditFragment != null) {
            mTextEditFragment.addUndoInfo();
        }
        // The children are removed before the dismiss listener is notified.
        clear();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
    }

    /**
     * Copies the fields to locals, then sends one group of events for each tab created this
     * session. Tabs that were never opened send nothing.
     */
    private void trackEvent() {
        TextStyleFragment textStyleFragment = mTextStyleFragment;
        TextColorFragment textColorFragment = mTextColorFragment;
        TextFancyFragment textFancyFragment = mTextFancyFragment;
        TextAnimationFragment textAnimationFragment = mTextAnimationFragment;
        if (textStyleFragment != null) {
            EventTracker.trackEventWithProps("text_data", "text_font_apply", textStyleFragment.getApplyFontProps());
        }

        if (textColorFragment != null) {
            EventTracker.trackEventWithProps("text_data", "text_color_apply", textColorFragment.getApplyColorProps());
        }

        if (textFancyFragment != null) {
            EventTracker.trackEvent("text_data", "text_format_apply", "text_format_apply_type", textFancyFragment.getTextFormatType());
            EventTracker.trackEvent("text_data", "text_format_apply_color_font", "text_format_apply_color_font_n", textFancyFragment.getTextBubbleName());
        }
        if (textAnimationFragment != null) {
            // animation type: 0 = in, 1 = out, 2 = cycle
            if (textAnimationFragment.getTextAnimType() == 0) {
                EventTracker.trackEvent("text_data", "text_animation_apply_in", "text_animation_apply_in_t", textAnimationFragment.getTextAnimValue() + "");
            } else if (textAnimationFragment.getTextAnimType() == 1) {
                EventTracker.trackEvent("text_data", "text_animation_apply_out", "text_animation_apply_out_t", textAnimationFragment.getTextAnimValue() + "");
            } else if (textAnimationFragment.getTextAnimType() == 2) {
                EventTracker.trackEvent("text_data", "text_animation_apply_cycle", "text_animation_apply_cycle_t", textAnimationFragment.getTextAnimValue() + "");
            }
        }
    }

    /**
     * Removes all created children in a single transaction. The finally block nulls every
     * reference and the selected icon even if the removal throws, so the next show starts with
     * fresh tabs.
     */
    private void clear() {
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            try {
                if (mTextEditFragment != null) {
                    transaction.remove(mTextEditFragment);
                }
                if (mTextStyleFragment != null) {
                    transaction.remove(mTextStyleFragment);
                }
                if (mTextColorFragment != null) {
                    transaction.remove(mTextColorFragment);
                }
                if (mTextFancyFragment != null) {
                    transaction.remove(mTextFancyFragment);
                }
                if (mTextAnimationFragment != null) {
                    transaction.remove(mTextAnimationFragment);
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mTextEditFragment = null;
                mTextStyleFragment = null;
                mTextColorFragment = null;
                mTextFancyFragment = null;
                mTextAnimationFragment = null;
                mCurrentFragment = null;
                mSelectedView = null;
            }
        }
    }

    /**
     * Called after tab icon clicks with a fixed label for the clicked tab.
     */
    public interface TextTabListener {
        void onTextTabSelected(String type);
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
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
