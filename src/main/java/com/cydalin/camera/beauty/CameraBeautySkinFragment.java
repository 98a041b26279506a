/*
 * Shows the skin-beauty options in a horizontal list and connects them to capture effects of the
 * streaming SDK. Items load off the main thread and arrive on it. Tapping an item posts its
 * current strength as a 0–100 value on "camera_beauty_skin_progress", and values arriving on
 * "camera_beauty_skin" are scaled back to 0–1 and applied to the selected item. Items 0–2 are
 * parameters of either the AR face effect or the beauty effect, chosen by mCanUseARFaceType, while
 * item 3 drives a separately installed color-adjust filter. Other screens toggle the switch state
 * or request a reset through the event bus.
 */
package com.cydalin.camera.beauty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsStreamingContext;
import com.cydalin.camera.R;
import com.cydalin.lib_common.base.BaseFragment;

import app.base.common.log.LogUtil;
import core.camera.beauty.BeautyDataHelper;
import app.camera.beauty.adapter.BeautyAdapter;
import app.camera.beauty.adapter.BeautyItem;
import app.common.PrefsStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public class CameraBeautySkinFragment extends BaseFragment<Object> {

    public static final String TAG = CameraBeautySkinFragment.class.getSimpleName();

    public NvsStreamingContext mStreamingContext;
    //美肤滤镜
    public NvsCaptureVideoFx mBeautyFx;
    public String mCurBeautyId;
    public RecyclerView rlBeauty;
    public BeautyAdapter mBeautyAdapter;
    public double mDefaultBeautyIntensity = 1.0;
    public ArrayList<BeautyItem> mDataList;
    public NvsCaptureVideoFx mArSceneFaceEffect;
    public boolean initArScene = false;
    //校色滤镜
    public NvsCaptureVideoFx mAdjustColorFx;
    //1:使用AR人脸特效
    public int mCanUseARFaceType;
    public static final boolean OPEN_ALL_SWITCH = true;
    /**
     * Position of the last tapped item, or -1 until the first tap, in which case
     * getCurrentBeautySkin reports "none".
     */
    public int currentSkinIndex = -1;
    /**
     * Names of every item tapped so far, each kept once, for getBeautySkinArray.
     */
    public Set<String> beautySkinSet = new HashSet<>();

    public static final String SKIN_SWITCH = "skin_switch";

    /**
     * The framework recreates fragments through this no-argument constructor, which leaves
     * mBeautyFx and mArSceneFaceEffect null and mCanUseARFaceType at 0.
     */
    public CameraBeautySkinFragment() {
    }

    /**
     * These effects are the targets of items 0–2: a value of 1 for mCanUseARFaceType routes them
     * to mArSceneFaceEffect, any other value to mBeautyFx.
     */
    public CameraBeautySkinFragment(NvsCaptureVideoFx mBeautyFx, NvsCaptureVideoFx mArSceneFaceEffect,
                                    int mCanUseARFaceType) {
        this.mBeautyFx = mBeautyFx;
        this.mArSceneFaceEffect = mArSceneFaceEffect;
        this.mCanUseARFaceType = mCanUseARFaceType;
    }

    @Override
    public void initArguments(Bundle arguments) {
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_camera_beauty;
    }

    /**
     * Installs the color-adjust package of the item at index 3 and appends it as a capture effect.
     * While mAdjustColorFx stays null (no item there, no package path, or the append gave
     * nothing), each call tries again. The installed package id comes back in stringBuilder and
     * names the effect to append, and the saved "adjust color" value (0.5 if never stored) is
     * restored as its strength.
     */
    private void checkAdjustColor() {
        if (mAdjustColorFx == null) {
            StringBuilder stringBuilder = new StringBuilder();
            BeautyItem beauty = mBeautyAdapter.getItem(3);
            if (beauty != null && !TextUtils.isEmpty(beauty.getPackagePath())) {
                mStreamingContext.getAssetPackageManager()
                        .installAssetPackage(beauty.getPackagePath(), null,
                                0, true, stringBuilder);
                //增加滤镜组件
                mAdjustColorFx = mStreamingContext.appendPackagedCaptureVideoFx(stringBuilder.toString());

                NvsFx adjustColorFx = mAdjustColorFx;
                if (adjustColorFx != null) {
                    adjustColorFx.setFilterIntensity(PrefsStore.getFloat("adjust color", 0.5f));
                }
            }
        }
    }

    @Override
    public void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();

        rlBeauty = (RecyclerView) findViewById(R.id.rl_beauty);
        rlBeauty.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // The list is built on an io thread and delivered through the main thread's queue, so
        // onNext runs after initView returns, when mBeautyAdapter below is already assigned.
        // Errors are dropped and the list stays empty.
        Observable.create((ObservableOnSubscribe<ArrayList<BeautyItem>>) emitter -> {
            //获取滤镜数据源
            emitter.onNext(new BeautyDataHelper().getBeautyList(getContext(), mCanUseARFaceType));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<BeautyItem>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(ArrayList<BeautyItem> data) {
                        if (null != data && mBeautyAdapter != null) {
                            mBeautyAdapter.setDataList(data);
                            mBeautyAdapter.refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });


        // The switch counts as on when nothing is stored.
        boolean isSkinSwitchOn = PrefsStore.getBoolean(SKIN_SWITCH, OPEN_ALL_SWITCH);
        //构建RecyclerView
        mBeautyAdapter = new BeautyAdapter(getContext(), isSkinSwitchOn);
        rlBeauty.setAdapter(mBeautyAdapter);

        mBeautyAdapter.setOnItemClickListener(new BeautyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.log(TAG, "initBeautyRecyclerView  position===" + position);
                currentSkinIndex = position;
                //前三项为美肤参数，第四项为校色
                if (position < 3) {
                    mCurBeautyId = mBeautyAdapter.getSelectedItem().beautyId;
                    // AR items still marked useDefault report defaultValue rather than the
                    // effect's current value. The slider gets strength times 100, truncated, so
                    // 0.5 posts 50 and 0.337 posts 33.
                    if (mCanUseARFaceType == 1) {
                        double intensity = mBeautyAdapter.getSelectedItem().useDefault ? mBeautyAdapter.getSelectedItem().defaultValue : mArSceneFaceEffect.getFloatVal(mCurBeautyId);
                        LiveEventBus.get("camera_beauty_skin_progress", Integer.class).post((int) (intensity * 100));
                    } else {
                        double intensity = mBeautyFx.getFloatVal(mCurBeautyId);
                        LiveEventBus.get("camera_beauty_skin_progress", Integer.class).post((int) (intensity * 100));
                    }

                } else if (position == 3) {
                    // Tapping item 3 is another chance to install the color filter; if it is still
                    // missing, the slider is sent 0.
                    checkAdjustColor();
                    double intensity = 0;
                    if (mAdjustColorFx != null) {
                        intensity = mAdjustColorFx.getFilterIntensity();
                    }
                    LiveEventBus.get("camera_beauty_skin_progress", Integer.class).post((int) (intensity * 100));
                }
                // Recorded on every tap, whatever the position.
                beautySkinSet.add(mBeautyAdapter.getItem(position).name);
            }
        });
        // Tried once up front so the stored color strength is applied before any tap; this only
        // succeeds if the adapter already holds an item at index 3.
        checkAdjustColor();
        initEventBus();

    }

    private void initEventBus() {
        // Observers take this fragment as lifecycle owner, so they stop with it. Incoming progress
        // is a percentage: 35 becomes 0.35 for the selected item, and selected positions outside
        // 0–3 are ignored. Only the AR branch saves values to PrefsStore and clears useDefault, so
        // later taps read the effect's value instead of the default; the non-AR branch changes the
        // live effect only.
        LiveEventBus.get("camera_beauty_skin", Integer.class).observe(this, progress -> {
            if (mCanUseARFaceType == 1) {
                if (mBeautyAdapter.getSelectedPosition() == 3) {
                    if (mAdjustColorFx != null) {
                        float intense = (float) (progress * 1.0 / 100);
                        mAdjustColorFx.setFilterIntensity(intense);
                        PrefsStore.putFloat("adjust color", intense);
                    }
                } else if (mBeautyAdapter.getSelectedPosition() >= 0 && mBeautyAdapter.getSelectedPosition() < 3) {
                    double intensity = progress * 1.0 / 100;
                    String beautyId = mBeautyAdapter.getSelectedItem().beautyId;
                    mBeautyAdapter.getSelectedItem().useDefault = false;

                    mArSceneFaceEffect.setFloatVal(beautyId, intensity);
                    PrefsStore.putFloat(beautyId, (float) intensity);
                }

            } else {
                if (mBeautyAdapter.getSelectedPosition() == 3) {
                    if (mAdjustColorFx != null) {
                        mAdjustColorFx.setFilterIntensity((float) (progress * 1.0 / 100));
                    }
                } else if (mBeautyAdapter.getSelectedPosition() >= 0 && mBeautyAdapter.getSelectedPosition() < 3) {
                    double intensity = progress * 1.0 / 100;
                    String beautyId = mBeautyAdapter.getSelectedItem().beautyId;
                    mBeautyFx.setFloatVal(beautyId, intensity);
                }

            }

        });

        // Only the adapter's display follows the switch; effect values stay as they are.
        LiveEventBus.get(SKIN_SWITCH, Boolean.class).observe(this, isCheck -> {
            if (!isCheck) {
                mBeautyAdapter.setSwitchOn(false);
                mBeautyAdapter.refresh();
            } else {
                mBeautyAdapter.setSwitchOn(true);
                mBeautyAdapter.refresh();
            }

        });
        // Only a true value triggers the reset.
        LiveEventBus.get("camera_reset_skin", Boolean.class).observe(this, isReset -> {
            if (isReset) {
                resetBeautySkinDefaultValue();
            }
        });
    }

    /**
     * Scans capture effects in order and removes the first whose description name equals
     * filterName, returning true, or returns false when none matches. Returning right after the
     * removal avoids going on with indices shifted by it.
     */
    private boolean removeFilterFxByName(String filterName) {
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx captureVideoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            String name = captureVideoFx.getDescription().getName();
            if (name.equals(filterName)) {
                mStreamingContext.removeCaptureVideoFx(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Acts only when AR is on. Every item's param is set to 0.5 on the AR effect. The
     * correctionColor item saves 0.5 under "adjust color" instead of its beautyId and sets
     * mAdjustColorFx only if that fx already exists.
     */
    private void resetBeautySkinDefaultValue() {
        if (mCanUseARFaceType == 1) {
            // A fresh list is built from the data helper rather than read from the adapter, and it
            // runs on the thread that delivered the reset event.
            ArrayList<BeautyItem> mDataList = new BeautyDataHelper().getBeautyList(getContext(), mCanUseARFaceType);
            for (BeautyItem beauty : mDataList) {
                if (null != beauty) {
                    mArSceneFaceEffect.setFloatVal(beauty.beautyId, 0.5);
                    //矫正颜色
                    if (beauty.name.equals(getContext().getResources().getString(R.string.correctionColor))) {
                        if (mAdjustColorFx != null) {
                            mAdjustColorFx.setFilterIntensity(0.5f);
                        }
                        PrefsStore.putFloat("adjust color", 0.5f);
                        continue;
                    }
                    PrefsStore.putFloat(beauty.beautyId, 0.5f);
                }
            }
        }
    }

    /**
     * Order in the array follows the HashSet, not the order of taps.
     */
    public JSONArray getBeautySkinArray() {
        return new JSONArray(beautySkinSet);
    }

    public String getCurrentBeautySkin() {
        if (currentSkinIndex == -1) {
            return "none";
        }
        // Reads the name at the last tapped position from the adapter's current list.
        return mBeautyAdapter.getItem(currentSkinIndex).name;
    }
}
