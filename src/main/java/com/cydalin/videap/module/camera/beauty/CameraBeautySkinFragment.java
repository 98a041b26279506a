/*
 * Shows a horizontal list of skin beauty items for the camera and maps a shared 0–100 slider onto
 * live capture effects. The item list loads off the main thread, and a click records the chosen
 * item and posts that item's current value back as a percent. Slider moves, skin-switch toggles
 * and reset requests arrive through LiveEventBus. They are applied to the AR face effect, the
 * plain beauty effect or a color-adjust package that is installed on first need. In AR mode,
 * slider values are also saved per effect id.
 */
package com.cydalin.videap.module.camera.beauty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.utils.Logger;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.module.camera.ArFaceParamLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class CameraBeautySkinFragment extends BaseFragment {
    private static final String TAG = CameraBeautySkinFragment.class.getSimpleName();
    public static final String SKIN_SWITCH = "skin_switch";

    private NvsStreamingContext mStreamingContext;
    private RecyclerView rlBeauty;
    private double mDefaultBeautyIntensity = 1.0;
    private BeautyAdapter mBeautyAdapter;
    private boolean initArScene = false;
    private String mCurBeautyId;
    private NvsCaptureVideoFx mBeautyFx;
    private NvsCaptureVideoFx mArSceneFaceEffect;
    /**
     * Last clicked position, -1 until the first click; getCurrentBeautySkin reads it to report the
     * selection.
     */
    private int currentSkinIndex = -1;
    /**
     * Names of every item clicked since creation, each kept once however often it is clicked.
     */
    private Set<String> beautySkinSet = new HashSet<>();
    /**
     * A value of 1 routes positions 0–2 to mArSceneFaceEffect; any other value routes them to
     * mBeautyFx.
     */
    private int mCanUseARFaceType;
    private ArrayList<BeautyItem> mDataList;
    /**
     * Default for the skin-switch preference when no value has been stored yet.
     */
    private static final boolean OPEN_ALL_SWITCH = true;
    private NvsCaptureVideoFx mAdjustColorFx;

    public CameraBeautySkinFragment() {
    }

    /**
     * The fragment reads and sets parameters on both effects but does not create them; only
     * mAdjustColorFx is appended by this class.
     */
    public CameraBeautySkinFragment(NvsCaptureVideoFx beautyFx, NvsCaptureVideoFx arSceneFaceEffect, int canUseARFaceType) {
        mBeautyFx = beautyFx;
        mArSceneFaceEffect = arSceneFaceEffect;
        this.mCanUseARFaceType = canUseARFaceType;
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_camera_beauty;
    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();

        rlBeauty = (RecyclerView) findViewById(R.id.rl_beauty);
        //设置横向布局
        rlBeauty.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Builds the item list on an IO thread and delivers it on the main thread; the emitter
        // never signals completion, and only onNext does any work.
        Observable.create((ObservableOnSubscribe<ArrayList<BeautyItem>>) emitter -> emitter.onNext(new ArFaceParamLoader().load(getContext(), mCanUseARFaceType)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<BeautyItem>>() {
                    @Override
                    public void onNext(ArrayList<BeautyItem> datas) {
                        // The adapter is assigned further below, so this check skips delivery if
                        // it does not exist yet.
                        if (datas != null && mBeautyAdapter != null) {
                            mBeautyAdapter.setData(datas);
                            mBeautyAdapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        boolean skinSwitch = PreferenceUtil.getBoolean(SKIN_SWITCH, OPEN_ALL_SWITCH);
        mBeautyAdapter = new BeautyAdapter(getContext(), skinSwitch);
        rlBeauty.setAdapter(mBeautyAdapter);
        mBeautyAdapter.setOnItemClickListener(new BeautyAdapter.BeautyItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Logger.debug(TAG, "initBeautyRecyclerView  position===" + position);
                currentSkinIndex = position;
                // Items 0-2 are beauty parameters, item 3 is the color adjustment package
                if (position < 3) {
                    mCurBeautyId = mBeautyAdapter.getSelectedItem().effectId;
                    if (mCanUseARFaceType == 1) {
                        // While isDefaultValue is set, the item's defaultIntensity is shown
                        // instead of the effect's stored value; the slider handler clears the flag
                        // on the first move.
                        double intensity = mBeautyAdapter.getSelectedItem().isDefaultValue ? mBeautyAdapter.getSelectedItem().defaultIntensity : mArSceneFaceEffect.getFloatVal(mCurBeautyId);
                        // Posts the value as a whole percent, truncating: 0.357 becomes 35.
                        LiveEventBus.get("camera_beauty_skin_progress", Integer.class).post((int) (intensity * 100));
                    } else {
                        double beautyIntensity = mBeautyFx.getFloatVal(mCurBeautyId);
                        LiveEventBus.get("camera_beauty_skin_progress", Integer.class).post((int) (beautyIntensity * 100));
                    }
                } else if (position == 3) {
                    // Installing is retried here because the list may not have loaded when
                    // initView ran, leaving item 3 missing; with no package the slider shows 0.
                    checkAdjustColor();
                    double intensity = mAdjustColorFx != null ? mAdjustColorFx.getFilterIntensity() : 0f;
                    LiveEventBus.get("camera_beauty_skin_progress", Integer.class).post((int) (intensity * 100));
                }
                beautySkinSet.add(mBeautyAdapter.getItem(position).name);
            }
        });

        checkAdjustColor();
        initEventBus();
    }

    /**
     * Installs the asset package at item 3's path, appends it as a capture effect using the id the
     * install call writes into packageId, and restores its saved strength, 0.5 if none is stored.
     * Once mAdjustColorFx exists, later calls do nothing; with no item or path it stays null so a
     * later call can try again.
     */
    private void checkAdjustColor() {
        if (mAdjustColorFx == null) {
            StringBuilder packageId = new StringBuilder();
            BeautyItem beautyItem = mBeautyAdapter.getItem(3);
            if (beautyItem != null && !TextUtils.isEmpty(beautyItem.getPackagePath())) {
                mStreamingContext.getAssetPackageManager().installAssetPackage(beautyItem.getPackagePath(), null, 0, true, packageId);
                mAdjustColorFx = mStreamingContext.appendPackagedCaptureVideoFx(packageId.toString());
                if (mAdjustColorFx != null) {
                    mAdjustColorFx.setFilterIntensity(PreferenceUtil.getFloat("adjust color", 0.5f));
                }
            }
        }
    }

    private void initEventBus() {

        // Slider values arrive as percents, so 35 becomes 0.35. Index 3 drives the color package
        // and 0–2 drive the selected effect parameter; any other index, such as -1 with nothing
        // selected, is ignored.
        LiveEventBus.get("camera_beauty_skin", Integer.class).observe(this, intensity -> {

            if (mCanUseARFaceType == 1) {
                if (mBeautyAdapter.getSelectedIndex() == 3) {
                    if (mAdjustColorFx != null) {
                        float value = (float) (intensity * 1.0 / 100);
                        mAdjustColorFx.setFilterIntensity(value);
                        PreferenceUtil.putFloat("adjust color", value);
                    }
                } else if (mBeautyAdapter.getSelectedIndex() >= 0 && mBeautyAdapter.getSelectedIndex() < 3) {
                    double value = intensity * 1.0 / 100;
                    String effectId = mBeautyAdapter.getSelectedItem().effectId;
                    // Marks the item as user-set so later clicks read the effect's live value
                    // rather than defaultIntensity.
                    mBeautyAdapter.getSelectedItem().isDefaultValue = false;
                    mArSceneFaceEffect.setFloatVal(effectId, value);
                    // Only this AR branch saves values; the non-AR branch below changes the effect
                    // without storing anything.
                    PreferenceUtil.putFloat(effectId, (float) value);
                }
            } else {
                if (mBeautyAdapter.getSelectedIndex() == 3) {
                    if (mAdjustColorFx != null) {
                        mAdjustColorFx.setFilterIntensity((float) (intensity * 1.0 / 100));
                    }
                } else if (mBeautyAdapter.getSelectedIndex() >= 0 && mBeautyAdapter.getSelectedIndex() < 3) {
                    double value = intensity * 1.0 / 100;
                    mBeautyFx.setFloatVal(mBeautyAdapter.getSelectedItem().effectId, value);

                }
            }
        });
        //肤色开关
        LiveEventBus.get(SKIN_SWITCH, Boolean.class).observe(this, enable -> {
            // Both branches refresh so the list redraws with the new enabled state.
            if (!enable) {
                mBeautyAdapter.setSkinEnabled(false);
                mBeautyAdapter.refresh();
            } else {
                mBeautyAdapter.setSkinEnabled(true);
                mBeautyAdapter.refresh();
            }
        });

        // Only a true payload triggers a reset; false is ignored.
        LiveEventBus.get("camera_reset_skin", Boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                resetBeautySkinDefaultValue();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the first capture effect whose description name equals fxName and returns whether
     * one was found; the loop stops there, so later effects with the same name stay.
     */
    private boolean removeFilterFxByName(String fxName) {
        int index = 0;
        boolean isFxDeleted = false;
        for (index = 0; index < mStreamingContext.getCaptureVideoFxCount(); index++) {
            if (mStreamingContext.getCaptureVideoFxByIndex(index).getDescription().getName().equals(fxName)) {
                mStreamingContext.removeCaptureVideoFx(index);
                isFxDeleted = true;
                break;
            }
        }
        return isFxDeleted;
    }

    /**
     * 重置默认值
     */
    private void resetBeautySkinDefaultValue() {
        // Resets only in AR mode. A freshly loaded item list supplies the effect ids, and each one
        // is set to 0.5 on the AR effect and saved. The color-correction item is matched by
        // display name against the string resource, and its saved value goes under the "adjust
        // color" key, which also resets the color package.
        if (mCanUseARFaceType == 1) {
            ArrayList<BeautyItem> dataList = new ArFaceParamLoader().load(getContext(), mCanUseARFaceType);
            for (BeautyItem beautyItem : dataList) {
                if (beautyItem != null) {
                    mArSceneFaceEffect.setFloatVal(beautyItem.effectId, 0.5);
                    if (beautyItem.name.equals(getContext().getResources().getString(R.string.correctionColor))) {
                        if (mAdjustColorFx != null) {
                            mAdjustColorFx.setFilterIntensity(0.5f);
                        }
                        PreferenceUtil.putFloat("adjust color", 0.5f);
                    } else {
                        PreferenceUtil.putFloat(beautyItem.effectId, 0.5f);
                    }
                }
            }
        }
    }

    public JSONArray getBeautySkinArray() {
        // Turns the clicked-name set into JSON; element order follows set iteration, not click
        // order.
        JSONArray beautySkinArray = new JSONArray(beautySkinSet);
        return beautySkinArray;
    }

    public String getCurrentBeautySkin() {
        // Returns "none" before any click; otherwise the name at the last clicked position in the
        // adapter's current data.
        return currentSkinIndex == -1 ? "none" : mBeautyAdapter.getItem(currentSkinIndex).name;
    }

}
