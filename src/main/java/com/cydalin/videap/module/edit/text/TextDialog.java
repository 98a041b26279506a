/*
 * Hosts the text settings panel as a fragment that passes itself, android.R.id.content and the tag
 * "text_dialog" to a transaction. It has five image tabs, and each tab shows one child page in
 * R.id.container. show records a flag, and onViewCreated wires the tabs and opens the page that
 * flag picks. Tab clicks go through navigate and showFragment, which create child pages on first
 * use and track the current one. dismiss looks the panel up by tag; afterwards onDismiss sends
 * apply analytics from the pages that were created, clears them and calls the dismiss listener.
 * The window's soft input mode follows the tab: visible for the edit tab and hidden for the
 * others.
 */
package com.cydalin.videap.module.edit.text;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydalin.videap.R;
import com.cydalin.videap.module.edit.view.VideoFragment;
import com.cydalin.videap.module.track.TrackEventUtil;

/**
 * 文字设置面板，以Fragment的形式覆盖在界面上，包含编辑、字体、颜色、花字、动画五个页签
 */
public class TextDialog extends Fragment implements VideoFragment.ScaleChangeListener {

    /**
     * Both listeners are invoked with null as their DialogInterface argument.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;

    /**
     * navigate creates child pages lazily and clear sets them back to null, so a null field means
     * that page was not opened since the last clear; trackEvent and notifySelectClipChanged skip
     * null pages.
     */
    private TextEditFragment mTextEditFragment = null;
    private TextStyleFragment mTextStyleFragment = null;
    private TextColorFragment mTextColorFragment = null;
    private TextFancyFragment mTextFancyFragment = null;
    private TextAnimationFragment mTextAnimationFragment = null;
    /**
     * The page last shown by showFragment; onScaleChanged forwards the scale only to this page.
     */
    private Fragment mCurrentFragment = null;

    /**
     * Set by show before the view exists, then read by setSoftInputMode and onViewCreated to pick
     * the first page. FLAG_TEXT_FONT opens the style tab and FLAG_TEXT_STYLE opens the fancy tab.
     */
    private int mFlag = 0;
    public static final int FLAG_TEXT_EDIT = 0;
    public static final int FLAG_TEXT_FONT = 1;
    public static final int FLAG_TEXT_COLOR = 2;
    public static final int FLAG_TEXT_STYLE = 3;
    public static final int FLAG_TEXT_ANIMATION = 4;

    /**
     * The tab icon drawn as selected; clear sets it to null, so the next showing starts with no
     * icon selected.
     */
    private ImageView mSelectedView;
    private ImageView ivComplete;
    private ImageView ivTextEdit, ivTextStyle, ivTextColor, ivTextFancy, ivTextAnimation;
    /**
     * True from a show call that does not throw until dismiss; isShowing() ORs it with
     * isVisible(), so the panel counts as showing before it becomes visible.
     */
    private boolean isShowing = false;

    /**
     * The page is shown first, then the selected state moves from the old icon to the clicked one.
     */
    private View.OnClickListener mOnTabClickListener = view -> {
        int id = view.getId();
        navigate(id);
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        view.setSelected(true);
        mSelectedView = (ImageView) view;
        if (id == R.id.iv_text_edit) {
            // The edit tab asks for a visible keyboard without resizing the window.
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_VISIBLE | SOFT_INPUT_ADJUST_NOTHING);
            TrackEventUtil.trackEvent("text_data", "text_edit",
                    "text_edit_scene", "tab");
        } else {
            // hideSoftKeyboard sets STATE_ALWAYS_HIDDEN, and the next line replaces it with
            // STATE_HIDDEN.
            hideSoftKeyboard(getActivity());
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_NOTHING);
            // Each non-edit tab logs its own event with "text_data" as the first argument and
            // "tab" as the scene; an unknown id logs nothing.
            if (id == R.id.iv_text_style) {
                TrackEventUtil.trackEvent("text_data", "text_font",
                        "text_font_scene", "tab");
            } else if(id == R.id.iv_text_color) {
                TrackEventUtil.trackEvent("text_data", "text_color",
                        "text_color_scene", "tab");
            } else if(id == R.id.iv_text_fancy) {
                TrackEventUtil.trackEvent("text_data", "text_format",
                        "text_format_scene", "tab");
            } else if(id == R.id.iv_text_animation) {
                TrackEventUtil.trackEvent("text_data", "text_animation",
                        "text_animation_scene", "tab");
            }
        }
    };

    private void clear() {
        // Every non-null child page is passed to one shared transaction.
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            try {
                if (mTextEditFragment != null) {
                    transaction.d(mTextEditFragment);
                }
                if (mTextStyleFragment != null) {
                    transaction.d(mTextStyleFragment);
                }
                if (mTextColorFragment != null) {
                    transaction.d(mTextColorFragment);
                }
                if (mTextFancyFragment != null) {
                    transaction.d(mTextFancyFragment);
                }
                if (mTextAnimationFragment != null) {
                    transaction.d(mTextAnimationFragment);
                }
                transaction.c();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The fields are set to null even when the transaction throws, so the next showing
                // builds new child pages instead of reusing old ones.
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

    private void hideSoftKeyboard(Activity activity) {
        // getActivity() returns null when the fragment is not attached, and then nothing is done.
        if (activity != null) {
            View current = activity.getCurrentFocus();
            // The keyboard is hidden through the window token of the focused view; with no focused
            // view, only the soft input mode changes.
            if (current != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
            }
            Window window = activity.getWindow();
            if (window != null) {
                // STATE_ALWAYS_HIDDEN keeps the keyboard hidden when the window gets focus;
                // callers that want STATE_HIDDEN set it afterwards.
                window.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN | SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    }

    private void navigate(int selectedId) {
        // Each tab id maps to one page and one fixed tag; the same instance is reused while its
        // field is non-null, so a tab shows the same page again on return.
        if (R.id.iv_text_edit == selectedId) {
            if (mTextEditFragment == null) {
                mTextEditFragment = new TextEditFragment();
            }
            showFragment(mTextEditFragment, "text_edit");
        } else if (R.id.iv_text_style == selectedId) {
            if (mTextStyleFragment == null) {
                mTextStyleFragment = new TextStyleFragment();
            }
            showFragment(mTextStyleFragment, "text_style");
        } else if (R.id.iv_text_color == selectedId) {
            if (mTextColorFragment == null) {
                mTextColorFragment = new TextColorFragment();
            }
            showFragment(mTextColorFragment, "text_color");
        } else if (R.id.iv_text_fancy == selectedId) {
            if (mTextFancyFragment == null) {
                mTextFancyFragment = new TextFancyFragment();
            }
            showFragment(mTextFancyFragment, "text_fancy");
        } else if (R.id.iv_text_animation == selectedId) {
            if (mTextAnimationFragment == null) {
                mTextAnimationFragment = new TextAnimationFragment();
            }
            showFragment(mTextAnimationFragment, "text_anim");
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            // 打开显示
            if (mCurrentFragment != null && mCurrentFragment != fragment) {
                // The previous page is handled only when it differs from the target, so a click on
                // the current tab leaves it alone.
                transaction.c(mCurrentFragment);
            }
            // The first branch runs only when the page is not added and no fragment holds its tag,
            // so a page opened before is never passed with the container and tag again.
            if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
                transaction.a(R.id.container, fragment, tag);
            } else {
                transaction.e(fragment);
            }
            transaction.c();
            // mCurrentFragment changes only if nothing above threw.
            mCurrentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackEvent() {
        // Only pages opened since the last clear report apply events, because pages that were
        // never opened are still null.
        TextStyleFragment style = mTextStyleFragment;
        TextColorFragment color = mTextColorFragment;
        TextFancyFragment fancy = mTextFancyFragment;
        TextAnimationFragment anim = mTextAnimationFragment;
        if (style != null) {
            TrackEventUtil.trackEventProps("text_data", "text_font_apply",
                    style.getApplyFontProps());
        }
        if (color != null) {
            TrackEventUtil.trackEventProps("text_data", "text_color_apply",
                    color.getApplyColorProps());
        }
        if (fancy != null) {
            TrackEventUtil.trackEvent("text_data", "text_format_apply",
                    "text_format_apply_type", fancy.getTextFormatType());
            TrackEventUtil.trackEvent("text_data", "text_format_apply_color_font",
                    "text_format_apply_color_font_n", fancy.getTextBubbleName());
        }
        if (anim != null) {
            // Animation types 0, 1 and 2 each log under their own event, and any other type logs
            // nothing; the value is sent as text, e.g. 500 becomes "500".
            if (anim.getTextAnimType() == 0) {
                TrackEventUtil.trackEvent("text_data", "text_animation_apply_in",
                        "text_animation_apply_in_t", anim.getTextAnimValue()+"");
            } else if (anim.getTextAnimType() == 1) {
                TrackEventUtil.trackEvent("text_data", "text_animation_apply_out",
                        "text_animation_apply_out_t", anim.getTextAnimValue()+"");
            } else if (anim.getTextAnimType() == 2) {
                TrackEventUtil.trackEvent("text_data", "text_animation_apply_cycle",
                        "text_animation_apply_cycle_t", anim.getTextAnimValue()+"");
            }
        }
    }


    void cancelEdit() {
        // From the edit tab, this switches to the style tab with a hidden keyboard; from any other
        // tab, it only hides the keyboard.
        hideSoftKeyboard(getActivity());
        if (mSelectedView == ivTextEdit) {
            navigate(R.id.iv_text_style);
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            ivTextStyle.setSelected(true);
            mSelectedView = ivTextStyle;
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_HIDDEN | SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    public void dismiss() {
        // The host activity must be an AppCompatActivity for this cast to succeed.
        FragmentActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            try {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                // The panel is found by the tag that show used, not by this instance.
                fragmentTransaction.d(fm.findFragmentByTag("text_dialog"));
                fragmentTransaction.c();
                // isShowing is cleared and onDismiss runs only if nothing above threw; otherwise
                // the child pages and the flag stay as they were.
                isShowing = false;
                onDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        // True as soon as show succeeds, even before isVisible turns true.
        return isShowing || isVisible();
    }

    public void notifySelectClipChanged() {
        // Pages not yet opened are skipped, and each opened page re-reads the newly selected clip.
        if (mTextEditFragment != null) {
            mTextEditFragment.refreshUI();
        }
        if (mTextStyleFragment != null) {
            mTextStyleFragment.refreshUI();
        }
        if (mTextColorFragment != null) {
            mTextColorFragment.refreshUI();
        }
        if (mTextFancyFragment != null) {
            mTextFancyFragment.refreshUI();
        }
        if (mTextAnimationFragment != null) {
            mTextAnimationFragment.refreshUI();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_text_settings, container, false);
    }


    protected void onDismiss() {
        // trackEvent must read the child pages before clear sets them to null, so this order is
        // required.
        hideSoftKeyboard(getActivity());
        trackEvent();
        clear();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
    }

    @Override
    public void onScaleChanged(float scaleFactor) {
        // Only the style and color pages take the scale; for any other page, or before a page is
        // shown, the value is dropped and not kept.
        if(mCurrentFragment instanceof TextStyleFragment) {
            ((TextStyleFragment)mCurrentFragment).setScaleFactor(scaleFactor);
        } else if(mCurrentFragment instanceof TextColorFragment) {
            ((TextColorFragment)mCurrentFragment).setScaleFactor(scaleFactor);
        }
    }


    protected void onShow() {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first, so the window mode matches mFlag before any tab is shown.
        setSoftInputMode();
        ivTextEdit = view.findViewById(R.id.iv_text_edit);
        ivTextStyle = view.findViewById(R.id.iv_text_style);
        ivTextColor = view.findViewById(R.id.iv_text_color);
        ivTextFancy = view.findViewById(R.id.iv_text_fancy);
        ivTextAnimation = view.findViewById(R.id.iv_text_animation);
        ivComplete= view.findViewById(R.id.iv_complete);
        ivComplete.setOnClickListener(view1 -> dismiss());
        ivTextEdit.setOnClickListener(mOnTabClickListener);
        ivTextStyle.setOnClickListener(mOnTabClickListener);
        ivTextColor.setOnClickListener(mOnTabClickListener);
        ivTextFancy.setOnClickListener(mOnTabClickListener);
        ivTextAnimation.setOnClickListener(mOnTabClickListener);

        // Opens the page that the flag picks and marks its icon; a flag outside 0 to 4 opens no
        // page and selects no icon.
        switch (mFlag) {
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
            case FLAG_TEXT_EDIT:
                navigate(R.id.iv_text_edit);
                ivTextEdit.setSelected(true);
                mSelectedView = ivTextEdit;
                break;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }


    public void setSoftInputMode() {
        // Follows the flag given to show, not the tab selected later, and needs an attached
        // activity.
        if(mFlag == FLAG_TEXT_EDIT) {
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_VISIBLE | SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getActivity().getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN | SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    public void show(FragmentManager fragmentManager, int flag) {
        // mFlag is stored before the early returns, so a call that returns early still changes it.
        mFlag = flag;
        // A second showing is stopped when this instance is already added or marked showing, or
        // when the given manager already holds a "text_dialog" fragment.
        if (isAdded() || isShowing) {
            return;
        }
        if (fragmentManager.findFragmentByTag("text_dialog") != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses the same animation pair as dismiss.
        fragmentTransaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            fragmentTransaction.a(android.R.id.content, this, "text_dialog");
            fragmentTransaction.a();
            // isShowing is set and onShow runs only when the transaction calls above did not
            // throw.
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
