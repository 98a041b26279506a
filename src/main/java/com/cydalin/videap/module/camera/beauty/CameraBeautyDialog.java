/*
 * Hosts the camera beauty panel: a ViewPager linked to tabs over skin, shape and makeup pages,
 * plus one shared seek bar, an on/off switch and reset and confirm controls. This fragment and its
 * pages talk through LiveEventBus keys. Pages post CAMERA_BEAUTY_*_PROGRESS to size and show the
 * seek bar, and the bar posts camera_beauty_skin or camera_beauty_shape back. The switch posts
 * skin_switch or shape_switch, and reset posts CAMERA_RESET_*. mCurrentPosition, set when a page
 * is selected, decides which page each control acts on. Switch states persist in PreferenceUtil
 * under skin_switch and shape_switch and default to on.
 */
package com.cydalin.videap.module.camera.beauty;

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
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.OnSeekBarChangeAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.util.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.module.camera.ArFaceParamLoader;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.CalibrationSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 相机拍摄美化对话框
 */
public class CameraBeautyDialog extends BaseFragment {
    private static final String TAG = CameraBeautyDialog.class.getSimpleName();
    private NvsStreamingContext mStreamingContext;
    /**
     * These effect handles and the AR type are set only by the three-argument constructor. With
     * the no-argument constructor they stay null and 0, and those values are what the pages
     * receive.
     */
    private NvsCaptureVideoFx mBeautyFx;
    private NvsCaptureVideoFx mArSceneFaceEffect;
    private int mCanUseARFaceType;
    /**
     * Indexed by SKIN_FRAGMENT, SHAPE_FRAGMENT and MAKEUP_FRAGMENT. The getters below cast by
     * these positions, so the add order in initView must match the constants.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    private BeautyPagerAdapter cameraBeautyAdapter;
    public static final int SKIN_FRAGMENT = 0;
    public static final int SHAPE_FRAGMENT = 1;
    public static final int MAKEUP_FRAGMENT = 2;

    private TabLayout mTabLayout;
    private ViewPager mVpHome;
    private TextView mTvProgressNumber, mTvShapeTextStart, mTvShapeTextEnd, mTvReset;
    private CalibrationSeekBar mSeekBar;
    /**
     * Starts at 0 (skin), matching the page the ViewPager shows first, before any onPageSelected
     * call.
     */
    private int mCurrentPosition;
    private TextView mTvStatus;
    private ImageView mIvYes;
    private SwitchCompat mScStatus;

    public CameraBeautyDialog() {

    }

    public CameraBeautyDialog(NvsCaptureVideoFx mBeautyFx, NvsCaptureVideoFx mArSceneFaceEffect, int mCanUseARFaceType) {
        this.mBeautyFx = mBeautyFx;
        this.mArSceneFaceEffect = mArSceneFaceEffect;
        this.mCanUseARFaceType = mCanUseARFaceType;
    }

    /**
     * Filled in page order by initTitle, which must run before the adapter is built because the
     * adapter is given this array.
     */
    String[] mTitles = new String[3];

    private void initTitle() {
        mTitles[0] = getResources().getString(R.string.camera_beauty_skin);
        mTitles[1] = getResources().getString(R.string.camera_beauty_shape);
        mTitles[2] = getResources().getString(R.string.camera_beauty_makeup);
    }

    public static final String CAMERA_BEAUTY_SHAPE_PROGRESS = "camera_beauty_shape_progress";
    public static final String CAMERA_BEAUTY_SKIN_PROGRESS = "camera_beauty_skin_progress";
    public static final String CAMERA_RESET_SHAPE = "camera_reset_shape";
    public static final String CAMERA_RESET_SKIN = "camera_reset_skin";

    /**
     * The shape key puts the bar on a 0..200 scale shown as -100..100; the skin key uses 0..100.
     * setMax runs before setProgress so that a shape value above 100 is not clamped by the skin
     * maximum still in place. Both observers are tied to this fragment's lifecycle.
     */
    private void initEventBus() {
        LiveEventBus.get(CAMERA_BEAUTY_SHAPE_PROGRESS, Integer.class).observe(this, integer -> {
            isShowProgress(true);
            mTvShapeTextStart.setText("-100");
            mTvShapeTextEnd.setText("100");
            mSeekBar.setMax(200);
            mSeekBar.setProgress(integer);
        });

        LiveEventBus.get(CAMERA_BEAUTY_SKIN_PROGRESS, Integer.class).observe(this, integer -> {
            isShowProgress(true);
            mTvShapeTextStart.setText("0");
            mTvShapeTextEnd.setText("100");
            mSeekBar.setMax(100);
            mSeekBar.setProgress(integer);
        });
    }

    /**
     * 是否显示进度条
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

    @SuppressLint("ClickableViewAccessibility")
    private void initShapeSeekBar() {
        // The floating number shows only while the user drags. Its text and position still update
        // on every change, including programmatic ones.
        mTvProgressNumber.setVisibility(View.INVISIBLE);
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.debug(TAG, "progress now====" + progress);
                // User and programmatic changes are forwarded alike. On the makeup page nothing is
                // posted.
                changePosition(progress, mTvProgressNumber, seekBar);
                if (mCurrentPosition == SHAPE_FRAGMENT) {
                    LiveEventBus.get("camera_beauty_shape").post(progress);
                } else if (mCurrentPosition == SKIN_FRAGMENT) {
                    LiveEventBus.get("camera_beauty_skin").post(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTvProgressNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTvProgressNumber.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Writes the value into the floating label and moves the label along the bar through its
     * constraint horizontal bias. Skin example: max 100 and progress 30 give centerPro 50 and
     * average1 = (50-30)*0.1/100 = 0.02. The label reads 30 and the bias is 0.30+0.02 = 0.32,
     * pulling the label slightly toward the centre. Shape example: max 200 and progress 150 give
     * label 50. Since min becomes -100, the bias is (50+100)/200 = 0.75, with no average1 term.
     */
    private void changePosition(int curProgress, TextView textView, SeekBar seekBar) {
        int min = 0;
        int max = seekBar.getMax();
        int average = max + min;
        int centerPro = average / 2;
        // 每移动1个单位，text应该变化的坐标大小
        float average1 = (centerPro - curProgress) * 0.1f / (max - min);
        if (mCurrentPosition == SHAPE_FRAGMENT) {
            // 美型进度显示范围为 -100 到 100
            max = max - 100;
            curProgress = curProgress - 100;
            min = 0 - 100;
        }
        textView.setText(String.valueOf(curProgress));
        ConstraintLayout.LayoutParams para =
                (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (min == 0) {
            para.horizontalBias = (curProgress * 1.0f / seekBar.getMax())
                    + average1;
        } else {
            para.horizontalBias = (curProgress - min) * 1.0f / (max - min);
        }
        textView.setLayoutParams(para);
    }

    /**
     * Acts only when mCanUseARFaceType is 1. Copies each shape parameter's defaultValue into its
     * info and onto the AR effect, skipping null entries.
     */
    private void resetBeautyShapeDefaultValue() {
        if (mCanUseARFaceType == 1) {
            for (BeautyParamInfo param : ArFaceParamLoader.loadShapeParams(getContext(), 0)) {
                if (param != null) {
                    param.value = param.defaultValue;
                    mArSceneFaceEffect.setFloatVal(param.paramName, param.value);
                }
            }
        }
    }

    /**
     * Also acts only for type 1. Sets every non-null skin parameter on the AR effect to 0.5,
     * whatever its own default.
     */
    private void resetBeautySkinDefaultValue() {
        if (mCanUseARFaceType == 1) {
            for (BeautyParamInfo param : new ArFaceParamLoader().loadSkinParams(getContext(), mCanUseARFaceType)) {
                if (param != null) {
                    mArSceneFaceEffect.setFloatVal(param.paramName, 0.5);
                }
            }
        }
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected int initRootView() {
        return R.layout.dialog_camera_beauty;
    }

    @Override
    protected void initView() {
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

        // The guard keeps the first three page instances if the view is built again, so the
        // getters keep reading the same pages.
        if (fragments.isEmpty()) {
            fragments.add(new CameraBeautySkinFragment(mBeautyFx, mArSceneFaceEffect, mCanUseARFaceType));
            fragments.add(new CameraBeautyShapeFragment(mArSceneFaceEffect, mCanUseARFaceType));
            fragments.add(new CameraBeautyMakeUpFragment(mArSceneFaceEffect, mCanUseARFaceType));
        }

        initTitle();
        cameraBeautyAdapter = new BeautyPagerAdapter(getChildFragmentManager(), 0,
                fragments, mTitles);
        mVpHome.setAdapter(cameraBeautyAdapter);
        // With three pages, a limit of 2 keeps every page alive whichever tab is selected.
        mVpHome.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mVpHome);
        mVpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPosition = i;
                Logger.debug(TAG, "onPageSelected====" + i);
                // Each page change hides the seek bar until the new page posts its progress. It
                // also restores that page's stored switch state; makeup has no switch, so false
                // there only hides the controls.
                isShowProgress(false);
                if (i == SKIN_FRAGMENT) {
                    boolean skinSwitch = PreferenceUtil.getBoolean("skin_switch", true);
                    updateStatusView(skinSwitch);
                } else if (i == SHAPE_FRAGMENT) {
                    boolean shapeSwitch = PreferenceUtil.getBoolean("shape_switch", true);
                    updateStatusView(shapeSwitch);
                } else if (i == MAKEUP_FRAGMENT) {
                    updateStatusView(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        // Sets up the skin page, which is shown before any onPageSelected call.
        boolean skinSwitch = PreferenceUtil.getBoolean("skin_switch", true);
        updateStatusView(skinSwitch);
        initShapeSeekBar();
        initEventBus();
    }

    /**
     * Despite the parameter name, this serves both the skin and shape switches. Once the check
     * listener is attached, setChecked with a changed value on the skin page fires
     * onCheckedChanged, which calls back here. Passing the same value does not fire it, so the
     * loop ends.
     */
    private void updateStatusView(boolean skinSwitch) {
        if (skinSwitch) {
            mTvStatus.setText(getContext().getResources().getText(R.string.button_open));
        } else {
            mTvStatus.setText(getContext().getResources().getText(R.string.button_close));
        }

        if (mCurrentPosition == SKIN_FRAGMENT) {
            mTvReset.setVisibility(View.VISIBLE);
            mScStatus.setVisibility(View.VISIBLE);
            mScStatus.setChecked(skinSwitch);
            mTvStatus.setVisibility(View.VISIBLE);
            // Posted on every call, even when the value has not changed.
            LiveEventBus.get("skin_switch").post(skinSwitch);
        } else if (mCurrentPosition == SHAPE_FRAGMENT) {
            mTvReset.setVisibility(View.VISIBLE);
            mScStatus.setVisibility(View.VISIBLE);
            // While the flag is set, onCheckedChanged returns at once, so restoring the shape
            // state neither rewrites the preference nor logs a close event.
            mSyncingSwitch = true;
            mScStatus.setChecked(skinSwitch);
            mSyncingSwitch = false;
            mTvStatus.setVisibility(View.VISIBLE);
            LiveEventBus.get("shape_switch").post(skinSwitch);
        } else if (mCurrentPosition == MAKEUP_FRAGMENT) {
            mTvReset.setVisibility(View.INVISIBLE);
            mScStatus.setVisibility(View.INVISIBLE);
            mTvStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only around the programmatic setChecked on the shape page.
     */
    private boolean mSyncingSwitch;

    @Override
    protected void initListener() {
        mTvReset.setOnClickListener(this::onClick);
        mIvYes.setOnClickListener(this::onClick);
        mScStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSyncingSwitch) {
                    return;
                }
                // Turning on shows the seek bar and turning off hides it. Only the skin and shape
                // positions persist; on the makeup page the switch is invisible.
                if (isChecked) {
                    mTvStatus.setText(getContext().getResources().getText(R.string.button_open));
                    isShowProgress(true);
                    updateStatusView(true);
                    if (mCurrentPosition == SKIN_FRAGMENT) {
                        // 美肤
                        PreferenceUtil.putBoolean("skin_switch", true);
                    } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                        // 美型
                        PreferenceUtil.putBoolean("shape_switch", true);
                    }
                } else {
                    mTvStatus.setText(getContext().getResources().getText(R.string.button_close));
                    updateStatusView(false);
                    isShowProgress(false);
                    if (mCurrentPosition == SKIN_FRAGMENT) {
                        PreferenceUtil.putBoolean("skin_switch", false);
                    } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                        PreferenceUtil.putBoolean("shape_switch", false);
                    }
                    // Only turning a switch off is logged; turning it on is not.
                    if (mCurrentPosition == SKIN_FRAGMENT) {
                        TrackEventUtil.trackEvent("camera_data", "camera_skin_close", null, null);
                    } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                        TrackEventUtil.trackEvent("camera_data", "camera_face_close", null, null);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }


    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // On the skin page the bar is set to 50, which also posts camera_beauty_skin 50
                // through the seek bar listener, before CAMERA_RESET_SKIN is posted. The shape
                // reset only posts its event and leaves the bar as it is.
                if (mCurrentPosition == SKIN_FRAGMENT) {
                    // 美肤
                    mSeekBar.setProgress(50);
                    LiveEventBus.get(CAMERA_RESET_SKIN).post(true);
                    TrackEventUtil.trackEvent("camera_data", "camera_skin_reset", null, null);
                } else if (mCurrentPosition == SHAPE_FRAGMENT) {
                    // 美型
                    LiveEventBus.get(CAMERA_RESET_SHAPE).post(true);
                    TrackEventUtil.trackEvent("camera_data", "camera_face_reset", null, null);
                }
                break;
            // Notifies the host first, then logs the skin, shape and makeup settings read from the
            // page fragments.
            case R.id.iv_yes:
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
                TrackEventUtil.trackEvent("camera_data", "camera_skin", "camera_skin_type", getSkinType().toString());
                TrackEventUtil.trackEvent("camera_data", "camera_face", "camera_face_type", getShapeType().toString());
                TrackEventUtil.trackEvent("camera_data", "camera_makeup", "camera_makeup_type", getMakeupType());
                break;
            // Taps on the content area only reach the analytics report below.
            case R.id.cl_content:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns "none" if the list has no makeup page or the entry is another type. The index or
     * cast error is caught and logged rather than thrown.
     */
    public String getMakeupType() {
        CameraBeautyMakeUpFragment arSceneFragment = null;
        try {
            arSceneFragment = (CameraBeautyMakeUpFragment) fragments.get(MAKEUP_FRAGMENT);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String selectedName = "none";
        if (arSceneFragment != null) {
            selectedName = arSceneFragment.getCurrentMakeupName();
        }
        return selectedName;
    }

    /**
     * 获取美型类型
     */
    public JSONArray getShapeType() {
        // Same lookup as getMakeupType. Falls back to an empty array when the shape page cannot be
        // read.
        CameraBeautyShapeFragment arSceneFragment = null;
        try {
            arSceneFragment = (CameraBeautyShapeFragment) fragments.get(SHAPE_FRAGMENT);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        JSONArray jsonArray = new JSONArray();
        if (arSceneFragment != null) {
            jsonArray = arSceneFragment.getBeautyShapeArray();
        }
        return jsonArray;
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * 获取美肤类型
     */
    public JSONArray getSkinType() {
        // Same lookup for the skin page, with an empty array as the fallback.
        CameraBeautySkinFragment arSceneFragment = null;
        try {
            arSceneFragment = (CameraBeautySkinFragment) fragments.get(SKIN_FRAGMENT);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        JSONArray jsonArray = new JSONArray();
        if (arSceneFragment != null) {
            jsonArray = arSceneFragment.getBeautySkinArray();
        }
        return jsonArray;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // onRelease runs on every destroy, whether or not the confirm button's onDismiss ran
        // first.
        if (onDismissListener != null) {
            onDismissListener.onRelease();
        }
    }

    /**
     * onDismiss is called from the confirm button and onRelease from onDestroy.
     */
    public interface DismissCallback {
        void onRelease();

        void onDismiss();
    }

    private DismissCallback onDismissListener;

    /**
     * One callback serves both events; a later call replaces the earlier callback.
     */
    public void setOnDismissListener(DismissCallback onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
