/*
 * Shows a horizontal list of face-shape items and keeps their strengths in step with a shared
 * slider, the AR face effect and saved preferences. Clicking an item reads the strength saved
 * under its fx name and posts a slider value on "camera_beauty_shape_progress". Slider changes
 * come back on CAMERA_BEAUTY_SHAPE, are converted to a strength, written to the effect and saved
 * under the same key. SHAPE_SWITCH enables or disables the adapter, and "camera_reset_shape"
 * restores the default values. Effect writes happen only when mCanUseARFaceType is 1.
 */
package com.cydalin.videap.module.camera.beauty;

import android.os.Bundle;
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

import i.a.c;
import i.a.g_2;
import i.a.i.b;

import io.reactivex.android.b.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 美形模块
 */
public class CameraBeautyShapeFragment extends BaseFragment {
    private static final String TAG = CameraBeautyShapeFragment.class.getSimpleName();
    //美形开关
    public static final String SHAPE_SWITCH = "shape_switch";
    public static final String CAMERA_BEAUTY_SHAPE = "camera_beauty_shape";

    private NvsCaptureVideoFx mArSceneFaceEffect;
    private int mCanUseARFaceType;
    private RecyclerView rlShape;

    private NvsStreamingContext mStreamingContext;

    private BeautyAdapter mBeautyAdapter;

    /**
     * Fx names of items clicked while the AR face type is 1; as a HashSet it holds each name once,
     * in no fixed order, and getBeautyShapeArray exports it as JSON.
     */
    private Set<String> beautyShapeSet = new HashSet<>();

    /**
     * Starts at 0 and is set only by the click handler to a position inside the adapter's range.
     */
    private int currentShapeIndex;

    private String[] mShapeIdArray = {
            "Face Size Warp Degree",  //大脸
            "Eye Size Warp Degree",//大眼
            "Face Length Warp Degree", //长脸
            "Face Width Warp Degree",//缩脸
            "Nose Width Warp Degree",//瘦鼻
    };

    List<String> mShapeIdList = new ArrayList<>(Arrays.asList(mShapeIdArray));

    /**
     * The system recreates fragments through this constructor, which leaves the effect null and
     * mCanUseARFaceType at 0.
     */
    public CameraBeautyShapeFragment() {
    }

    public CameraBeautyShapeFragment(NvsCaptureVideoFx arSceneFaceEffect, int canUseARFaceType) {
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
        rlShape = (RecyclerView) findViewById(R.id.rl_beauty);
        rlShape.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The saved switch state, defaulting to on, only sets the adapter's initial enabled state;
        // later changes arrive on SHAPE_SWITCH.
        boolean shapeSwitchOn = PreferenceUtil.getBoolean(SHAPE_SWITCH, true);
        c.a((i.a.e_2<Object>) emitter -> emitter.a(ArFaceParamLoader.loadBeautyShape(getContext(), 0))).b(i.a.p.b.a()).a(a.a())
                .a(new g_2<ArrayList<BeautyItem>>() {
                    @Override
                    public void a(b disposable) {

                    }

                    @Override
                    public void a(ArrayList<BeautyItem> list) {
                        if (list != null && mBeautyAdapter != null) {
                            mBeautyAdapter.setData(list);
                            mBeautyAdapter.refreshData();
                        }
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void b() {

                    }
                });

        mBeautyAdapter = new BeautyAdapter(getContext(), shapeSwitchOn);
        rlShape.setAdapter(mBeautyAdapter);
        mBeautyAdapter.setOnItemClickListener(new BeautyAdapter.BeautyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the adapter's data are ignored, so the index and the slider
                // are left unchanged.
                if (position >= 0 && position < mBeautyAdapter.getDataCount()) {
                    currentShapeIndex = position;
                    if (mCanUseARFaceType == 1) {
                        String shapeId = mBeautyAdapter.getSelectedItem().fxName;
                        beautyShapeSet.add(shapeId);
                        String type = mBeautyAdapter.getSelectedItem().type;
                        double progress = 0;
                        // The saved strength defaults by type: 0 for "Custom", -0.5 for "Default",
                        // and 0 for any other type.
                        if (type.equals("Custom")) {
                            float faceSize = PreferenceUtil.getFloat(shapeId, 0);
                            progress = faceSize;
                        } else if (type.equals("Default")) {
                            float faceSize = PreferenceUtil.getFloat(shapeId, -0.5f);
                            progress = faceSize;
                        }
                        // Rounds the strength to two decimals while keeping its sign, then maps it
                        // to the slider as 100 - strength*100. For example, -0.5 gives 150, 0
                        // gives 100, and 0.237 rounds to 0.24 and gives 76.
                        progress = (progress >= 0) ? Math.round(progress * 100) : -Math.round((Math.abs(progress) * 100));
                        progress = 0.01 * progress;
                        LiveEventBus.get("camera_beauty_shape_progress", Integer.class).post((int) Math.round(100 - progress * 100));
                    }
                }
            }
        });
        initEventBus();
    }

    private void initEventBus() {
        // Inverse of the click mapping: strength = (100 - slider)/100, so 150 gives -0.5 and 76
        // gives 0.24. Nothing happens when no item is selected, the AR face type is not 1, or the
        // effect is null.
        LiveEventBus.get(CAMERA_BEAUTY_SHAPE, Integer.class).observe(this, customize -> {
            if (mBeautyAdapter.getSelectedPosition() < 0 || mBeautyAdapter.getSelectedPosition() > mBeautyAdapter.getDataCount()) {
                return;
            }
            if (mCanUseARFaceType != 1) {
                return;
            }
            if (mArSceneFaceEffect == null) {
                return;
            }
            float progress = (100 - customize) / 100f;
            mBeautyAdapter.getSelectedItem().customized = false;
            String id = mBeautyAdapter.getSelectedItem().fxName;
            mArSceneFaceEffect.setFloatVal(id, progress);
            // Saved under the fx name, so the next click on this item posts the same slider value
            // back.
            PreferenceUtil.putFloat(id, progress);
            // When the list is non-null, the strength of the first entry with the selected fx name
            // is updated.
            List<BeautyItem> beautyShapeDataItemArrayList = defaultBeautyShapeDataItemArrayList;
            if (beautyShapeDataItemArrayList != null && beautyShapeDataItemArrayList.size() > 0) {
                for (BeautyItem shapeDataItem : beautyShapeDataItemArrayList) {
                    if (shapeDataItem != null) {
                        if (shapeDataItem.fxName.equals(mBeautyAdapter.getSelectedItem().fxName)) {
                            shapeDataItem.strength = progress;
                            break;
                        }
                    }
                }
            }
        });
        LiveEventBus.get(SHAPE_SWITCH, Boolean.class).observe(this, aBoolean -> {
            if (!aBoolean) {
                mBeautyAdapter.setShapeEnabled(false);
            } else {
                mBeautyAdapter.setShapeEnabled(true);
            }
        });
        LiveEventBus.get("camera_reset_shape", Boolean.class).observe(this, shape -> {
            if (shape) {
                resetBeautyShapeDefaultValue();
            }
        });
    }

    //重置美形默认参数
    private void resetBeautyShapeDefaultValue() {
        if (mBeautyAdapter != null) {
            int currentPosition = mBeautyAdapter.getSelectedPosition();
            Logger.d(TAG, "currentPosition====" + currentPosition);
            // Positions 0, 1 and 6 reset the slider to 150, which is strength -0.5; all other
            // positions reset to 100, which is strength 0. The slider is reset even when the AR
            // face type is not 1.
            if (currentPosition == 0 || currentPosition == 1 || currentPosition == 6) {
                LiveEventBus.get("camera_beauty_shape_progress", Integer.class).post(150);
            } else {
                LiveEventBus.get("camera_beauty_shape_progress", Integer.class).post(100);
            }
        }
        if (mCanUseARFaceType != 1) {
            return;
        }
        // Reloads the items on the calling thread and writes each item's defaultStrength to the
        // effect. The saved preferences are instead reset to the fixed default for the item's
        // type, which the next click then reads.
        ArrayList<BeautyItem> shapeDataItems = ArFaceParamLoader.loadBeautyShape(getContext(), 0);
        for (BeautyItem shapeDataItem : shapeDataItems) {
            if (shapeDataItem == null) {
                continue;
            }
            shapeDataItem.strength = shapeDataItem.defaultStrength;
            mArSceneFaceEffect.setFloatVal(shapeDataItem.fxName, shapeDataItem.strength);
            if (shapeDataItem.type.equals("Custom")) {
                PreferenceUtil.putFloat(shapeDataItem.fxName, 0);
            } else if (shapeDataItem.type.equals("Default")) {
                PreferenceUtil.putFloat(shapeDataItem.fxName, -0.5f);
            }
        }
    }

    public JSONArray getBeautyShapeArray() {
        return new JSONArray(beautyShapeSet);
    }

    ArrayList<BeautyItem> defaultBeautyShapeDataItemArrayList;

    /**
     * Returns the adapter name of the last clicked item, or of the first item if none has been
     * clicked.
     */
    public String getCurrentBeautyShape() {
        if (currentShapeIndex == -1) {
            return "none";
        } else {
            return mBeautyAdapter.getItem(currentShapeIndex).name;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initArguments(Bundle bundle) {

    }


    @Override
    protected void onLazyLoad() {

    }

}
