/*
 * Shows a horizontal list of makeup compositions and applies the chosen one to the AR face capture
 * effect. The list comes from ArFaceParamLoader.loadMakeup through a reactive chain, and the
 * observer hands it to the MakeupAdapter. A click updates the selection flags and the MakeupData
 * singleton, then calls onMakeupViewComposeDataChanged. That method writes beauty, shape, filter
 * and makeup values onto mArSceneFaceEffect and appends filters to the streaming context. Every
 * appended filter id and parameter name is recorded in MakeupData's fx set, so the next selection
 * or a clear can remove them by id.
 */
package com.cydalin.videap.module.camera.beauty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsMakeupEffectInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.base.BaseFragment;
import com.veltatix.sdk.bean.makeup.BeautyData;
import com.veltatix.sdk.bean.makeup.BeautyFxArgs;
import com.veltatix.sdk.bean.makeup.ComposeEffectContent;
import com.veltatix.sdk.bean.makeup.ComposeMakeup;
import com.veltatix.sdk.bean.makeup.FilterArgs;
import com.veltatix.sdk.bean.makeup.MakeupData;
import com.veltatix.sdk.bean.makeup.MakeupEffectContent;
import com.cydalin.videap.R;
import com.cydalin.videap.module.camera.ArFaceParamLoader;

import i.a.c;
import i.a.g_2;
import i.a.i.b;

import io.reactivex.android.b.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 美妆模块
 */
public class CameraBeautyMakeUpFragment extends BaseFragment {

    private NvsCaptureVideoFx mArSceneFaceEffect;
    private int mCanUseARFaceType;
    private RecyclerView rlBeauty;

    private NvsStreamingContext mStreamingContext;

    private MakeupAdapter mCameraMakeupAdapter;

    /**
     * Parameter names whose numeric values setMakeupBeautyArgs negates; a composition value "0.3"
     * for "Face Length Warp Degree" is sent to the effect as -0.3.
     */
    private String[] mShapeIdArray = {
            "Face Size Warp Degree",  //大脸
            "Face Length Warp Degree", //长脸
            "Face Width Warp Degree",//缩脸
            "Nose Width Warp Degree",//瘦鼻
    };

    List<String> mShapeIdList = new ArrayList<>(Arrays.asList(mShapeIdArray));

    /**
     * Set only during a position-0 click that clears an active composition, passed to
     * onMakeupViewComposeDataChanged, and reset to false before the click handler returns.
     */
    private boolean isClearMakeup = false;

    private boolean isSelectCompose = false;//是否选择了美妆样式组合

    private boolean isSelectCustom = false;//美妆组合中是否进入了美妆自定义模式

    private String currentMakeupName;

    /**
     * The system recreates fragments through this constructor, which leaves the effect null and
     * mCanUseARFaceType at 0.
     */
    public CameraBeautyMakeUpFragment() {
    }

    public CameraBeautyMakeUpFragment(NvsCaptureVideoFx arSceneFaceEffect, int canUseARFaceType) {
        this.mArSceneFaceEffect = arSceneFaceEffect;
        this.mCanUseARFaceType = canUseARFaceType;
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_camera_beauty;
    }

    @Override
    protected void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();
        rlBeauty = (RecyclerView) findViewById(R.id.rl_beauty);
        // Results reach the adapter only through the list callback below, and that callback drops
        // the list if the adapter field is still null; errors and completion are ignored.
        c.a((i.a.e_2<Object>) emitter
                -> emitter.a(new ArFaceParamLoader().loadMakeup(getContext())))
                .b(i.a.p.b.a())
                .a(a.a())
                .a(new g_2<ArrayList<BeautyData>>() {

                    @Override
                    public void a(b disposable) {
                    }

                    @Override
                    public void a(ArrayList<BeautyData> list) {
                        if (list != null && mCameraMakeupAdapter != null) {
                            mCameraMakeupAdapter.setData(list);
                            mCameraMakeupAdapter.refreshData();
                        }
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void b() {

                    }
                });

        rlBeauty.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mCameraMakeupAdapter = new MakeupAdapter(getContext());
        rlBeauty.setAdapter(mCameraMakeupAdapter);
        mCameraMakeupAdapter.setOnItemClickListener(new MakeupAdapter.MakeupItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Both branches reset all three flags when a composition was active; if none was
                // active, the flags and currentMakeupName stay as they were, but the index is
                // still stored and the effect still cleared below.
                if (position == 0) {//不使用美妆效果
                    if (isSelectCompose && isSelectCustom) { //使用了美妆组合，并且是自定义模式
                        isClearMakeup = true;
                        isSelectCompose = false;
                        isSelectCustom = false;
                        MakeupData.getInstacne().clearPositionData();
                        currentMakeupName = "none";
                    } else if (isSelectCompose && !isSelectCustom) {//使用了美妆组合，并且不是自定义模式
                        isClearMakeup = true;
                        isSelectCompose = false;
                        isSelectCustom = false;
                        MakeupData.getInstacne().clearPositionData();
                        currentMakeupName = "none";
                    }
                } else {
                    isSelectCompose = true;
                    currentMakeupName = mCameraMakeupAdapter.getData().get(position).getName(requireActivity());
                    // Recorded filters are removed before clearData, because clearing first would
                    // empty the set and leave the previous composition's filters in the capture
                    // chain.
                    for (String fxId : MakeupData.getInstacne().getFxSet()) {
                        removeFilterFxById(fxId);
                    }
                    MakeupData.getInstacne().clearData();
                    MakeupData.getInstacne().clearPositionData();
                }
                // The index is stored before applying, so MakeupData already holds the new
                // selection when the effect values are written.
                MakeupData.getInstacne().setComposeIndex(position);
                onMakeupViewComposeDataChanged(position, isClearMakeup);
                // Reset so a later non-zero click does not carry the clear state.
                if (isClearMakeup) {
                    isClearMakeup = false;
                }
            }
        });
    }

    /**
     * 设置默认美白模式，默认和美白两个可以选择
     * preset.mslut 默认美颜
     * filter.png 美白
     *
     * @param arSceneFaceEffect
     * @param isDefault         开关
     */
    private void changeBeautyWhiteMode(NvsCaptureVideoFx arSceneFaceEffect, boolean mode, boolean isDefault) {
        // isDefault flips the meaning of mode. With isDefault false (the only case used here),
        // mode true loads the preset LUT and whitening texture and enables whitening, and mode
        // false blanks both files and disables it.
        if (isDefault) {
            if (mode) {
                arSceneFaceEffect.setStringVal("Default Beauty Lut File", "");                      // 默认美颜
                arSceneFaceEffect.setStringVal("Whitening Lut File", "");                           // 美白
                arSceneFaceEffect.setBooleanVal("Whitening Lut Enabled", false);                    // 美白
            } else {
                arSceneFaceEffect.setStringVal("Default Beauty Lut File", "assets:/capture/preset.mslut"); //默认美颜
                arSceneFaceEffect.setStringVal("Whitening Lut File", "assets:/capture/filter.png"); // 美白
                arSceneFaceEffect.setBooleanVal("Whitening Lut Enabled", true);                    // 美白
            }
        } else {
            if (mode) {
                arSceneFaceEffect.setStringVal("Default Beauty Lut File", "assets:/capture/preset.mslut"); //默认美颜
                arSceneFaceEffect.setStringVal("Whitening Lut File", "assets:/capture/filter.png"); // 美白
                arSceneFaceEffect.setBooleanVal("Whitening Lut Enabled", true);                    // 美白
            } else {
                arSceneFaceEffect.setStringVal("Default Beauty Lut File", "");                      // 默认美颜
                arSceneFaceEffect.setStringVal("Whitening Lut File", "");                           // 美白
                arSceneFaceEffect.setBooleanVal("Whitening Lut Enabled", false);                    // 美白
            }
        }
    }

    /**
     * Position 0 clears only when the effect exists; with a null effect it falls through to the
     * null check below and returns. For other positions, only a ComposeMakeup selection is
     * applied.
     */
    private void onMakeupViewComposeDataChanged(int position, boolean isClearMakeup) {
        if (position == 0) {
            if (mArSceneFaceEffect != null) {
                if (isClearMakeup) {
                    mArSceneFaceEffect.setIntVal("Makeup Custom Enabled Flag", 0);
                }
                for (String fxId : MakeupData.getInstacne().getFxSet()) {
                    removeFilterFxById(fxId);
                }
                MakeupData.getInstacne().clearData();
                return;
            }
        }
        if (mArSceneFaceEffect == null) {
            return;
        }
        // The adapter's selected item is used rather than the position argument, so the adapter's
        // selection must already match the clicked row.
        BeautyData beautyData = mCameraMakeupAdapter.getSelectedItem();
        if (beautyData instanceof ComposeMakeup) {
            ComposeMakeup composeMakeup = (ComposeMakeup) beautyData;
            ComposeEffectContent composeEffectContent = (ComposeEffectContent) composeMakeup.getEffectContent();
            if (composeEffectContent == null) {
                return;
            }
            //美妆组合中包含的美颜效果
            List<BeautyFxArgs> beauty = composeEffectContent.getBeauty();
            if (beauty != null) {
                int beautySize = beauty.size();
            }
            // Beauty and shape lists go through the same routine, and each parameter name is
            // recorded in MakeupData's fx set.
            setMakeupBeautyArgs(beauty);
            //美妆组合中包含的形状效果
            List<BeautyFxArgs> shape = composeEffectContent.getShape();
            if (shape != null) {
                int shapeSize = shape.size();
            }
            setMakeupBeautyArgs(shape);
            //美妆组合中包含的滤镜效果
            List<FilterArgs> filterList = composeEffectContent.getFilter();
            // Ids already recorded are skipped so a filter is not appended twice. Packaged and
            // built-in ids are recorded, so both are removed later by id.
            if (filterList != null && filterList.size() > 0) {
                for (FilterArgs filterArgs : filterList) {
                    String id = filterArgs.getPackageId();
                    if (!MakeupData.getInstacne().getFxSet().contains(id)) {
                        if (filterArgs.getIsBuiltIn() == 1) {//是否是内置的包(0 不是，1是)
                            mStreamingContext.appendBuiltinCaptureVideoFx(id);
                        } else {
                            mStreamingContext.appendPackagedCaptureVideoFx(id);
                        }
                        MakeupData.getInstacne().putFx(id);
                    }
                }
            } else {
                // With no filters, every recorded id is removed and the set is cleared, which also
                // drops the beauty and shape names recorded just above.
                for (String fxId : MakeupData.getInstacne().getFxSet()) {
                    removeFilterFxById(fxId);
                }
                MakeupData.getInstacne().clearData();
            }
            //把美妆特效参数ComposeEffectContent转换成NvsMakeupEffectInfo
            NvsMakeupEffectInfo nvsMakeupEffectInfo = composeEffectContent.parseToNvsMakeupData();
            MakeupEffectContent makeupEffectContent = (MakeupEffectContent) composeMakeup.getEffectContent();
            MakeupData.getInstacne().addMakeupArgs(makeupEffectContent);
            mArSceneFaceEffect.setBooleanVal("Beauty Effect", true);
            //设置美妆特效强度
            mArSceneFaceEffect.setFloatVal("Makeup Intensity", 1f);
            // The custom-enabled flag is derived from the composition's makeup args, and the
            // makeup info object is written after it.
            mArSceneFaceEffect.setIntVal("Makeup Custom Enabled Flag", MakeupData.getMakeupFlag(composeEffectContent.getMakeupArgs()));
            mArSceneFaceEffect.setArbDataVal("Makeup Custom Info", nvsMakeupEffectInfo);
        }
    }

    private boolean removeFilterFxById(String fxId) {
        // The count is reread on each pass, and returning right after the removal keeps the loop
        // from using shifted indices. Only the first fx with a matching package id or built-in
        // name is removed; false means none matched.
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx fx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (fx.getCaptureVideoFxPackageId().equals(fxId) || fxId.equals(fx.getBuiltinCaptureVideoFxName())) {
                mStreamingContext.removeCaptureVideoFx(i);
                return true;
            }
        }
        return false;
    }

    //设置美妆的美颜和形状参数（美妆组合产生的美颜和美形效果）
    private void setMakeupBeautyArgs(List<BeautyFxArgs> beautyFxArgs) {
        // A null or empty list changes nothing. A "true" or "false" value becomes a boolean
        // parameter; any other value goes through Float.parseFloat, so a non-numeric value throws
        // NumberFormatException out of this method.
        if (beautyFxArgs != null && beautyFxArgs.size() > 0) {
            for (BeautyFxArgs fxArgs : beautyFxArgs) {
                String fxId = fxArgs.getFxName();
                String fxMode = fxArgs.getValue();
                if ("true".equals(fxMode) || "false".equals(fxMode)) {
                    mArSceneFaceEffect.setBooleanVal(fxId, "true".equals(fxMode));
                } else {
                    boolean flag = false;
                    // "Beauty Whitening A" blanks the LUT files and "Beauty Whitening B" loads
                    // them; in both cases the value is then written under the name "Beauty
                    // Whitening".
                    if (TextUtils.equals(fxId, "Beauty Whitening A")) {//切换为自定义模式的默认美白
                        changeBeautyWhiteMode(mArSceneFaceEffect, false, false);
                        flag = true;
                    } else if (TextUtils.equals(fxId, "Beauty Whitening B")) {//切换为自定义模式的美白
                        changeBeautyWhiteMode(mArSceneFaceEffect, true, false);
                        flag = true;
                    }
                    if (flag) {
                        fxId = "Beauty Whitening";
                    }
                    mArSceneFaceEffect.setFloatVal(fxId, mShapeIdList.contains(fxId) ? -Float.parseFloat(fxMode) : Float.parseFloat(fxMode));
                }
                // The renamed id is what gets recorded, so later removal passes see "Beauty
                // Whitening" rather than the A or B name.
                MakeupData.getInstacne().putFx(fxId);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    /**
     * Null until the first makeup click, and "none" after an active composition is cleared;
     * otherwise it holds the display name of the last non-zero item clicked.
     */
    public String getCurrentMakeupName() {
        return currentMakeupName;
    }

    @Override
    protected void onLazyLoad() {

    }

}
