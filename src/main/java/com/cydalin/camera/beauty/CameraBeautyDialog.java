/*
 * Hosts a three-tab beauty panel (skin, shape, makeup) on a view pager, and drives one shared seek
 * bar, on/off switch and reset button for whichever tab is selected. The dialog and the tab
 * fragments are linked only by named event-bus channels. Incoming values set the bar, and bar
 * changes, switch states and reset requests go out on other channels. Switch states are kept in
 * preferences under "skin_switch" and "shape_switch" and default to on. Confirm calls the dismiss
 * listener and records the skin, shape and makeup selections, which it reads back from the tab
 * fragments.
 */
package com.cydalin.camera.beauty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.camera.R;
import com.cydalin.lib_base.view.CalibrationSeekBar;
import com.cydalin.lib_common.base.BaseFragment;

import core.camera.beauty.BeautyDataHelper;
import app.camera.beauty.adapter.BeautyItem;
import shared.app.beauty.common.BeautyPagerAdapter;
import app.common.PrefsStore;
import app.core.track.EventTracker;
import app.base.common.log.LogUtil;
import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CameraBeautyDialog extends BaseFragment<Object> {

    public static final String TAG = CameraBeautyDialog.class.getSimpleName();
    /**
     * Channel whose Integer values are shown on the bar with a range of 0..200, labelled
     * -100..100.
     */
    public static final String CAMERA_BEAUTY_SHAPE_PROGRESS = "camera_beauty_shape_progress";
    /**
     * Channel whose Integer values are shown on the bar with a range of 0..100.
     */
    public static final String CAMERA_BEAUTY_SKIN_PROGRESS = "camera_beauty_skin_progress";
    //重置脸型拖动条默认值
    public static final String CAMERA_RESET_SHAPE = "camera_reset_shape";
    //重置美肤拖动条默认值
    public static final String CAMERA_RESET_SKIN = "camera_reset_skin";

    public NvsStreamingContext mStreamingContext;
    /**
     * Capture effects passed to the tabs; the two reset helpers also write directly to the face
     * effect.
     */
    public NvsCaptureVideoFx mBeautyFx;
    public NvsCaptureVideoFx mArSceneFaceEffect;
    /**
     * Passed through to each tab; the reset helpers act only when it equals 1.
     */
    public int mCanUseARFaceType;
    /**
     * Tab indices; they must match the order of the fragments added in initView and the order of
     * mTitles.
     */
    public static final int SKIN_FRAGMENT = 0;
    public static final int SHAPE_FRAGMENT = 1;
    public static final int MAKEUP_FRAGMENT = 2;
    /**
     * Index of the selected tab, starting at 0 (skin); every per-tab branch in this class reads
     * it.
     */
    public int mCurrentPosition;

    public ViewPager mVpHome;
    public TabLayout mTabLayout;
    public CalibrationSeekBar mSeekBar;
    public TextView mTvReset;
    public ImageView mIvYes;
    public TextView mTvProgressNumber;
    public SwitchCompat mScStatus;
    public TextView mTvStatus;
    public BeautyPagerAdapter cameraBeautyAdapter;
    /**
     * Built once and kept when the view is re-created, so the same tab instances are reused; the
     * getters below cast indices 0..2 back to their concrete types.
     */
    public List<Fragment> fragments = new ArrayList<>(3);
    public String[] mTitles = new String[3];

    public OnDismissListener onDismissListener;
    public TextView mTvShapeTextStart;
    public TextView mTvShapeTextEnd;

    /**
     * Leaves both effects null and the type at 0, and the tabs then receive those values.
     */
    public CameraBeautyDialog() {
    }

    /**
     * The effects and the type are stored for initView to pass to each tab.
     */
    public CameraBeautyDialog(NvsCaptureVideoFx beautyFx, NvsCaptureVideoFx arSceneFaceEffect, int canUseARFaceType) {
        mBeautyFx = beautyFx;
        mArSceneFaceEffect = arSceneFaceEffect;
        mCanUseARFaceType = canUseARFaceType;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public int initRootView() {
        return R.layout.dialog_camera_beauty;
    }

    @Override
    public void initView() {

        mStreamingContext = NvsStreamingContext.getInstance();
        mVpHome = findViewById(R.id.vp_home);
        mTabLayout = findViewById(R.id.tab_layout);
        mSeekBar = findViewById(R.id.sb_progress);
        mTvProgressNumber = findViewById(R.id.tv_progress_number);
        mTvReset = findViewById(R.id.tv_reset);
        mTvShapeTextStart = findViewById(R.id.shape_text_start);
        mTvShapeTextEnd = findViewById(R.id.shape_text_end);
        mTvStatus = findViewById(R.id.tv_status);
        mScStatus = findViewById(R.id.sc_status);
        mIvYes = findViewById(R.id.iv_yes);
        // Fragments are created only on the first view creation; a later initView reuses the
        // existing instances instead of adding duplicates.
        if (fragments.isEmpty()) {
            fragments.add(new CameraBeautySkinFragment(mBeautyFx, mArSceneFaceEffect, mCanUseARFaceType));
            fragments.add(new CameraBeautyShapeFragment(mArSceneFaceEffect, mCanUseARFaceType));
            fragments.add(new CameraBeautyMakeUpFragment(mArSceneFaceEffect, mCanUseARFaceType));
        }
        initTitle();
        // Titles must be filled before this line because the adapter receives the array.
        cameraBeautyAdapter = new BeautyPagerAdapter(getChildFragmentManager(), 0, fragments, mTitles);
        mVpHome.setAdapter(cameraBeautyAdapter);
        // With three pages, a limit of 2 keeps every tab alive whichever one is shown, so the
        // getters can read all three.
        mVpHome.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mVpHome);

        mVpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before updateStatusView, which branches on it.
                mCurrentPosition = position;
                LogUtil.debug(TAG, "onPageSelected====" + position);
                // The bar is hidden on every tab change until a value arrives on one of the
                // progress channels.
                isShowProgress(false);
                if (position == 0) {
                    updateStatusView(PrefsStore.getBoolean("skin_switch", true));
                } else if (position == 1) {
                    updateStatusView(PrefsStore.getBoolean("shape_switch", true));
                } else if (position == 2) {
                    // Makeup has no switch; the makeup branch of updateStatusView only hides the
                    // switch, the label and the reset control.
                    updateStatusView(false);
                }
            }
        });
        // Initial state for the first tab (skin), read with the same default of on.
        updateStatusView(PrefsStore.getBoolean("skin_switch", true));
        initShapeSeekBar();
        initEventBus();
    }

    private void initTitle() {
        mTitles[0] = getResources().getString(R.string.camera_beauty_skin);
        mTitles[1] = getResources().getString(R.string.camera_beauty_shape);
        mTitles[2] = getResources().getString(R.string.camera_beauty_makeup);
    }

    private void initEventBus() {
        // setMax comes before setProgress so the value is not clamped by an earlier max: after the
        // skin tab the max is 100, so 150 would otherwise become 100.
        LiveEventBus.get(CAMERA_BEAUTY_SHAPE_PROGRESS, Integer.class).observe(this, value -> {
            isShowProgress(true);
            mTvShapeTextStart.setText("-100");
            mTvShapeTextEnd.setText("100");
            mSeekBar.setMax(200);
            mSeekBar.setProgress(value);
        });
        LiveEventBus.get(CAMERA_BEAUTY_SKIN_PROGRESS, Integer.class).observe(this, value -> {
            isShowProgress(true);
            mTvShapeTextStart.setText("0");
            mTvShapeTextEnd.setText("100");
            mSeekBar.setMax(100);
            mSeekBar.setProgress(value);
        });
    }

    private void updateStatusView(boolean status) {
        if (status) {
            // Sets only the label; visibility and the switch itself are set per tab below.
            mTvStatus.setText(getContext().getResources().getText(R.string.button_open));
        } else {
            mTvStatus.setText(getContext().getResources().getText(R.string.button_close));
        }

        if (mCurrentPosition == SKIN_FRAGMENT) {
            mTvReset.setVisibility(View.VISIBLE);
            mScStatus.setVisibility(View.VISIBLE);
            mScStatus.setChecked(status);
            mTvStatus.setVisibility(View.VISIBLE);
            // Posts the state on the skin switch channel; this runs on every page change and on
            // every toggle.
            LiveEventBus.get("skin_switch").post(status);
        } else if (mCurrentPosition == SHAPE_FRAGMENT) {
            mTvReset.setVisibility(View.VISIBLE);
            mScStatus.setVisibility(View.VISIBLE);
            // The flag makes onCheckedChanged return early, so this programmatic change does not
            // write preferences or send tracking events.
            mSyncingSwitch = true;
            mScStatus.setChecked(status);
            mSyncingSwitch = false;
            mTvStatus.setVisibility(View.VISIBLE);
            LiveEventBus.get("shape_switch").post(status);
        } else if (mCurrentPosition == MAKEUP_FRAGMENT) {
            mTvReset.setVisibility(View.INVISIBLE);
            mScStatus.setVisibility(View.INVISIBLE);
            mTvStatus.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isAdjust = false;
    private boolean mSyncingSwitch;

    @SuppressLint("ClickableViewAccessibility")
    private void initShapeSeekBar() {
        mTvProgressNumber.setVisibility(View.INVISIBLE);
        mSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.debug(TAG, "progress now====" + progress);
                // setProgress calls from the bus also reach here, so a value shown on the bar is
                // also posted back on the adjust channel; nothing is posted on the makeup tab.
                changePosition(progress, mTvProgressNumber, seekBar);
                if (mCurrentPosition == SHAPE_FRAGMENT) {
                    LiveEventBus.get("camera_beauty_shape").post(progress);
                } else if (mCurrentPosition == SKIN_FRAGMENT) {
                    LiveEventBus.get("camera_beauty_skin").post(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The number bubble is shown only while the user drags.
                mTvProgressNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTvProgressNumber.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Writes the label and moves the bubble along the bar through the constraint horizontal bias
     * (0 at the left edge, 1 at the right). Skin: with max 100, progress 80 gives 80/100 +
     * (50-80)*0.1/100 = 0.77, pulling the bubble slightly toward the centre. Shape: the 0..200
     * range is shifted to -100..100, so progress 150 shows "50" and its bias is (50+100)/(100+100)
     * = 0.75.
     */
    private void changePosition(int progress, TextView tvProgress, SeekBar seekBar) {
        //脸型包含负数范围时，需要判断一下
        int max = seekBar.getMax();
        int min = 0;
        int centerPoint = (min + max) / 2;
        int defaultPosition = 0;
        if (mCurrentPosition == SHAPE_FRAGMENT) {
            defaultPosition = -100;
            // Only the shape range is shifted; centerPoint comes from the unshifted max and is
            // used only in the skin branch.
            progress -= 100;
            max -= 100;
        }
        //实际进度
        tvProgress.setText(String.valueOf(progress));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        if (defaultPosition == 0) {
            params.horizontalBias = progress * 1.0f / seekBar.getMax() + ((centerPoint - progress) * 0.1f) / max;
        } else {
            params.horizontalBias = (progress - defaultPosition) * 1.0f / (max - defaultPosition);
        }
        tvProgress.setLayoutParams(params);
    }

    @Override
    public void onLazyLoad() {


    }

    @Override
    public void initListener() {
        mTvReset.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);
        mScStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // True only while updateStatusView syncs the shape switch.
                if (mSyncingSwitch) {
                    return;
                }
                if (isChecked) {
                    mTvStatus.setText(getContext().getResources().getText(R.string.button_open));
                    isShowProgress(true);
                    // Also re-posts the state on the tab's switch channel.
                    updateStatusView(true);
                    // Only skin and shape store a state; the switch is hidden on the makeup tab.
                    if (mCurrentPosition == SKIN_FRAGMENT) {
                        PrefsStore.putBoolean("skin_switch", true);
                    } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                        PrefsStore.putBoolean("shape_switch", true);
                    }
                } else {
                    // Set to true whenever a switch is turned off and never cleared here.
                    isAdjust = true;
                    mTvStatus.setText(getContext().getResources().getText(R.string.button_close));
                    updateStatusView(false);
                    isShowProgress(false);
                    if (mCurrentPosition == SKIN_FRAGMENT) {
                        PrefsStore.putBoolean("skin_switch", false);
                    } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                        PrefsStore.putBoolean("shape_switch", false);
                    }
                    if (mCurrentPosition == SKIN_FRAGMENT) {
                        EventTracker.trackEvent("camera_data", "camera_skin_close", null,
                                null);
                    } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                        EventTracker.trackEvent("camera_data", "camera_face_close", null,
                                null);
                    }
                }

                // Runs for both the on and the off case.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Shows or hides the bar and its two end labels together; GONE also removes them from the
     * layout.
     */
    private void isShowProgress(boolean isShow) {
        if (isShow) {
            mTvShapeTextStart.setVisibility(View.VISIBLE);
            mTvShapeTextEnd.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
        } else {
            mTvShapeTextStart.setVisibility(View.GONE);
            mTvShapeTextEnd.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The skin reset moves the bar to 50 before posting its reset request, while the shape
        // reset only posts the request; both send a tracking event.
        if (id == R.id.tv_reset) {
            if (mCurrentPosition == SKIN_FRAGMENT) {
                // If the value changes, onProgressChanged also posts 50 on the skin adjust
                // channel.
                mSeekBar.setProgress(50);
                LiveEventBus.get("camera_reset_skin").post(true);
                EventTracker.trackEvent("camera_data", "camera_skin_reset", null,
                        null);
            } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                LiveEventBus.get("camera_reset_shape").post(true);
                EventTracker.trackEvent("camera_data", "camera_face_reset", null,
                        null);
            }
        } else if (id == R.id.iv_yes) {
            // The listener is optional; when it is null, dismissal is skipped but tracking still
            // runs.
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            // Sends the current selection of each tab, or an empty array or "none" when a tab
            // cannot be read.
            EventTracker.trackEvent("camera_data", "camera_skin", "camera_skin_type", getSkinType().toString());
            EventTracker.trackEvent("camera_data", "camera_face", "camera_face_type", getShapeType().toString());
            EventTracker.trackEvent("camera_data", "camera_makeup", "camera_makeup_type", getMakeupType());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the owner the panel is gone, whether or not confirm was pressed.
        if (onDismissListener != null) onDismissListener.onDestroyed();
    }

    /**
     * onDismiss fires on confirm, and onDestroyed fires when the fragment is destroyed.
     */
    public interface OnDismissListener {
        void onDismiss();

        void onDestroyed();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Reads tab 0; an index or cast failure is logged and returns an empty array instead of
     * throwing.
     */
    public JSONArray getSkinType() {
        CameraBeautySkinFragment beautySkinFragment;
        try {
            beautySkinFragment = (CameraBeautySkinFragment) fragments.get(0);
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
            beautySkinFragment = null;
        }

        if (beautySkinFragment != null) {
            return beautySkinFragment.getBeautySkinArray();
        } else {
            return new JSONArray();
        }
    }

    /**
     * Same pattern for tab 1.
     */
    public JSONArray getShapeType() {
        CameraBeautyShapeFragment beautyShapeFragment;
        try {
            beautyShapeFragment = (CameraBeautyShapeFragment) fragments.get(1);
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
            beautyShapeFragment = null;
        }

        if (beautyShapeFragment != null) {
            return beautyShapeFragment.getBeautyShapeArray();
        } else {
            return new JSONArray();
        }
    }

    /**
     * Same pattern for tab 2, with "none" as the fallback.
     */
    public String getMakeupType() {
        CameraBeautyMakeUpFragment beautyMakeUpFragment;
        try {
            beautyMakeUpFragment = (CameraBeautyMakeUpFragment) fragments.get(2);
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
            beautyMakeUpFragment = null;
        }

        if (beautyMakeUpFragment != null) {
            return beautyMakeUpFragment.getCurrentMakeupName();
        } else {
            return "none";
        }
    }

    /**
     * Only when the type is 1, sets every skin parameter on the face effect to 0.5 and skips null
     * items.
     */
    private void resetBeautySkinDefaultValue() {
        if (mCanUseARFaceType == 1) {
            BeautyDataHelper beautyUtils = new BeautyDataHelper();
            List<BeautyItem> beautyItems = beautyUtils.getSkinItems(getContext(), mCanUseARFaceType);
            for (int i = 0; i < beautyItems.size(); i++) {
                BeautyItem beautyItem = beautyItems.get(i);
                if (beautyItem != null) {
                    mArSceneFaceEffect.setFloatVal(beautyItem.paramName, 0.5);
                }
            }
        }
    }

    /**
     * Only when the type is 1, loads the shape items with 0 as the second argument, copies each
     * default into value and applies it to the face effect.
     */
    private void resetBeautyShapeDefaultValue() {
        if (mCanUseARFaceType == 1) {
            List<BeautyItem> beautyItems = BeautyDataHelper.getShapeItems(getContext(), 0);
            for (int i = 0; i < beautyItems.size(); i++) {
                BeautyItem beautyPartAdjustItem = beautyItems.get(i);
                if (beautyPartAdjustItem != null) {
                    beautyPartAdjustItem.value = beautyPartAdjustItem.defaultValue;
                    mArSceneFaceEffect.setFloatVal(beautyPartAdjustItem.paramName, beautyPartAdjustItem.value);
                }
            }
        }
    }
}
