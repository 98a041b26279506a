/*
 * Shows a horizontal list of combined makeup looks and applies the chosen one to the face-effect
 * capture filter held in mArSceneFaceEffect. A click updates the selection flags and the shared
 * MakeupData singleton, then passes the position to onMakeupViewComposeDataChanged, which writes
 * skin, shape, filter and makeup parameters in that order. Each filter appended to the streaming
 * context is recorded in MakeupData's fx set. Every clear walks that set through
 * removeFilterFxById before emptying it. The list content is loaded on an IO thread and handed to
 * the adapter on the main thread.
 */
package com.cydalin.camera.beauty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsMakeupEffectInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.bean.makeup.BeautyData;
import com.veltatix.sdk.bean.makeup.BeautyFxArgs;
import com.veltatix.sdk.bean.makeup.ComposeEffectContent;
import com.veltatix.sdk.bean.makeup.ComposeMakeup;
import com.veltatix.sdk.bean.makeup.FilterArgs;
import com.veltatix.sdk.bean.makeup.MakeupData;
import com.veltatix.sdk.bean.makeup.MakeupEffectContent;
import com.cydalin.camera.R;
import com.cydalin.lib_common.base.BaseFragment;

import core.camera.beauty.BeautyDataHelper;
import core.camera.beauty.adapter.CameraMakeupAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 相机美妆
 */
public class CameraBeautyMakeUpFragment extends BaseFragment<Object> {
    /**
     * Created in initView after the load has started; its selected item, not the clicked position,
     * is what onMakeupViewComposeDataChanged applies.
     */
    public CameraMakeupAdapter mCameraMakeupAdapter;

    public NvsStreamingContext mStreamingContext;
    public RecyclerView rlBeauty;
    //数值需取反的美型参数
    public String[] mShapeIdArray = new String[]{"Face Size Warp Degree", "Face Length Warp Degree", "Face Width Warp Degree", "Nose Width Warp Degree"};
    public List<String> mShapeIdList = new ArrayList<String>(Arrays.asList(mShapeIdArray)) ;
    /**
     * True only during a single click on position 0 while a look is selected; it reaches the
     * handler as isReset and is set back to false right after.
     */
    public boolean isClearMakeup = false;
    public boolean isSelectCompose = false;
    public boolean isSelectCustom = false;
    /**
     * Holds the clicked item's display name, or "none" after a look is cleared; stays null until
     * the first click.
     */
    public String currentMakeupName;
    /**
     * Face effect that receives every makeup parameter; onMakeupViewComposeDataChanged returns
     * early while it is null.
     */
    public NvsCaptureVideoFx mArSceneFaceEffect;
    public int mCanUseARFaceType;

    /**
     * The system recreates fragments through this constructor, which leaves the effect null and
     * mCanUseARFaceType at 0.
     */
    public CameraBeautyMakeUpFragment() {
    }

    public CameraBeautyMakeUpFragment(NvsCaptureVideoFx fx, int mCanUseARFaceType){
        this.mArSceneFaceEffect = fx;
        this.mCanUseARFaceType = mCanUseARFaceType;

    }

    /**
     * 美白模式切换
     */
    private void changeBeautyWhiteMode(NvsCaptureVideoFx cameraff, boolean on, boolean isUrl) {
        // With isUrl the meaning of on is inverted: on=false loads the preset and whitening LUT
        // assets and enables them, and on=true clears both paths and disables them. Without isUrl,
        // on=true loads and on=false clears; setMakeupBeautyArgs only uses this second branch.
        if (isUrl) {
            if (!on) {
                cameraff.setStringVal("Default Beauty Lut File", "assets:/capture/preset.mslut");
                cameraff.setStringVal("Whitening Lut File", "assets:/capture/filter.png");
                cameraff.setBooleanVal("Whitening Lut Enabled", true);
            } else {
                cameraff.setStringVal("Default Beauty Lut File", "");
                cameraff.setStringVal("Whitening Lut File", "");
                cameraff.setBooleanVal("Whitening Lut Enabled", false);
            }
        } else {
            if (on) {
                cameraff.setStringVal("Default Beauty Lut File", "assets:/capture/preset.mslut");
                cameraff.setStringVal("Whitening Lut File", "assets:/capture/filter.png");
                cameraff.setBooleanVal("Whitening Lut Enabled", true);
            } else {
                cameraff.setStringVal("Default Beauty Lut File", "");
                cameraff.setStringVal("Whitening Lut File", "");
                cameraff.setBooleanVal("Whitening Lut Enabled", false);
            }
        }
    }

    /**
     * 组合妆数据处理
     */
    private void onMakeupViewComposeDataChanged(int position, boolean isReset) {
        // Position 0 is the "none" entry: it removes every recorded filter and empties MakeupData,
        // and when isReset is set it also writes 0 to the custom makeup flag.
        if (position == 0) {
            if (mArSceneFaceEffect == null) {
                return;
            }
            if (isReset) {
                mArSceneFaceEffect.setIntVal("Makeup Custom Enabled Flag", 0);
            }
            // 移除已添加的特效
            Set<String> fxSet = MakeupData.getInstacne().getFxSet();
            for (String fxId : fxSet) {
                removeFilterFxById(fxId);
            }
            MakeupData.getInstacne().clearData();
            return;
        }
        if (mArSceneFaceEffect == null) {
            return;
        }
        // Only ComposeMakeup items are applied; any other selected item leaves the effect
        // unchanged.
        BeautyData beautyData = mCameraMakeupAdapter.getSelectedItem();
        if (beautyData instanceof ComposeMakeup) {
            ComposeMakeup composeMakeup = (ComposeMakeup) beautyData;
            ComposeEffectContent effectContent = (ComposeEffectContent) composeMakeup.getEffectContent();

            //美妆效果处理
            if (effectContent == null) {
                return;
            }
            //美肤效果处理
            List<BeautyFxArgs> beautyList = effectContent.getBeauty();
            if (beautyList != null) {
                beautyList.size();
            }
            setMakeupBeautyArgs(beautyList);

            //美型效果
            List<BeautyFxArgs> shapeList = effectContent.getShape();
            if (shapeList != null) {
                shapeList.size();
            }
            setMakeupBeautyArgs(shapeList);

            //滤镜效果
            List<FilterArgs> filterList = effectContent.getFilter();
            if (filterList != null && filterList.size() > 0) {
                for (FilterArgs filter : filterList) {
                    String pkg = filter.getPackageId();
                    // Packages already recorded are skipped, so selecting the same look again does
                    // not append them twice. Built-in filters are put into the set too, so this
                    // check and the removal loops cover both.
                    if (MakeupData.getInstacne().getFxSet().contains(pkg)) {
                        continue;
                    }
                    // A value of 1 appends by built-in name and anything else by package id;
                    // either way the id is recorded so removeFilterFxById can find it later.
                    int isBuiltIn = filter.getIsBuiltIn();
                    if (isBuiltIn == 1) {
                        mStreamingContext.appendBuiltinCaptureVideoFx(pkg);
                    } else {
                        mStreamingContext.appendPackagedCaptureVideoFx(pkg);
                    }
                    MakeupData.getInstacne().putFx(pkg);
                }
            } else {
                // A look without filters removes the filters left by the previous look.
                Set<String> fxSet = MakeupData.getInstacne().getFxSet();
                for (String fxId : fxSet) {
                    removeFilterFxById(fxId);
                }
                MakeupData.getInstacne().clearData();
            }
            // Makeup is switched on at full intensity, the enabled flag is computed by
            // MakeupData.getMakeupFlag from the look's makeup args, and the parsed info is passed
            // to the effect as arbitrary data.
            NvsMakeupEffectInfo effectInfo = effectContent.parseToNvsMakeupData();
            MakeupEffectContent composeEffectContent = (MakeupEffectContent) composeMakeup.getEffectContent();
            MakeupData.getInstacne().addMakeupArgs(composeEffectContent);
            mArSceneFaceEffect.setBooleanVal("Beauty Effect", true);
            mArSceneFaceEffect.setFloatVal("Makeup Intensity", 1.0);
            mArSceneFaceEffect.setIntVal("Makeup Custom Enabled Flag", MakeupData.getMakeupFlag(effectContent.getMakeupArgs()));
            mArSceneFaceEffect.setArbDataVal("Makeup Custom Info", effectInfo);
        }
    }

    /**
     * 按包 id 移除拍摄特效
     */
    private boolean removeFilterFxById(String id) {
        // The count is re-read on each pass, and the loop stops at the first capture fx whose
        // package id or built-in name equals id, so one call removes at most one fx. False means
        // nothing matched, as with skin or shape parameter names that setMakeupBeautyArgs also
        // records.
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx.getCaptureVideoFxPackageId().equals(id) || id.equals(fx.getBuiltinCaptureVideoFxName())) {
                mStreamingContext.removeCaptureVideoFx(i);
                return true;
            }
        }
        return false;
    }

    /**
     * 美肤 美型 组合妆 设置数据
     */
    private void setMakeupBeautyArgs(List<BeautyFxArgs> list) {
        // Null or empty lists do nothing. Each value is either the text true or false, set as a
        // boolean, or a number read with Float.parseFloat, which throws on any other text.
        if (list != null && list.size() > 0) {
            for (BeautyFxArgs args : list) {
                String fxName = args.getFxName();
                String fxValue = args.getValue();
                if ("true".equals(fxValue) || "false".equals(fxValue)) {
                    mArSceneFaceEffect.setBooleanVal(fxName, "true".equals(fxValue));
                } else {
                    // The A and B variants both drive the single Beauty Whitening parameter; A
                    // clears the whitening LUTs and B loads them before the strength is set.
                    if (TextUtils.equals(fxName, "Beauty Whitening A")) {
                        fxName = "Beauty Whitening";
                        changeBeautyWhiteMode(mArSceneFaceEffect, false, false);
                    } else if (TextUtils.equals(fxName, "Beauty Whitening B")) {
                        fxName = "Beauty Whitening";
                        changeBeautyWhiteMode(mArSceneFaceEffect, true, false);
                    }
                    double value = Float.parseFloat(fxValue);
                    // Names in mShapeIdList are applied with the sign flipped, so "0.3" is set as
                    // -0.3.
                    if (mShapeIdList.contains(fxName)) {
                        value = -value;
                    }
                    mArSceneFaceEffect.setFloatVal(fxName, value);
                }
                // Every parameter name goes into the shared fx set, including names that are not
                // filters.
                MakeupData.getInstacne().putFx(fxName);
            }
        }
    }

    public String getCurrentMakeupName(){
        return currentMakeupName;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_camera_beauty;
    }

    @Override
    public void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();
        rlBeauty = (RecyclerView) findViewById(R.id.rl_beauty);

        // getMakeupDataList runs on an IO thread. Its result is posted to the main thread, which
        // is still running initView, so it arrives after the adapter below is assigned.
        Observable.create((ObservableOnSubscribe<ArrayList<BeautyData>>) emitter -> emitter.onNext(new BeautyDataHelper().getMakeupDataList(getContext())))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<BeautyData>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<BeautyData> beautyDataArrayList) {
                        if(beautyDataArrayList!=null && mCameraMakeupAdapter!=null){
                            mCameraMakeupAdapter.setData(beautyDataArrayList);
                            mCameraMakeupAdapter.refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

        rlBeauty.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCameraMakeupAdapter = new CameraMakeupAdapter(getContext());
        rlBeauty.setAdapter(mCameraMakeupAdapter);
        mCameraMakeupAdapter.setOnItemClickListener(new CameraMakeupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // This holds whenever isSelectCompose is true, whatever isSelectCustom is.
                    // With nothing selected, a click on none changes no state here but still
                    // reaches the handler below.
                    if ((isSelectCompose && isSelectCustom) || (isSelectCompose && !isSelectCustom)) {
                        //已选组合妆时点击"无"，清除美妆
                        isClearMakeup = true;
                        isSelectCompose = false;
                        isSelectCustom = false;
                        MakeupData.getInstacne().clearPositionData();
                        currentMakeupName = "none";
                    }
                } else {
                    isSelectCompose = true;
                    currentMakeupName = ((BeautyData) mCameraMakeupAdapter.getData().get(position)).getName(requireActivity());
                    // Before another look is applied, all filters of the previous look are removed
                    // and MakeupData is emptied. The skip check in onMakeupViewComposeDataChanged
                    // therefore only catches packages repeated within the new look.
                    for (String fxId : MakeupData.getInstacne().getFxSet()) {
                        removeFilterFxById(fxId);
                    }
                    MakeupData.getInstacne().clearData();
                    MakeupData.getInstacne().clearPositionData();
                }
                // The compose index is stored on every click, including none.
                MakeupData.getInstacne().setComposeIndex(position);
                onMakeupViewComposeDataChanged(position, isClearMakeup);
                if (isClearMakeup) {
                    isClearMakeup = false;
                }
            }
        });
    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onLazyLoad() {
    }
}
