/*
 * Shows the face-shape parameters in a horizontal list and keeps a face-effect filter, the values
 * persisted in PrefsStore and a progress slider reached through LiveEventBus in step. Clicking an
 * item reads its stored value and posts the matching slider progress. The slider posts progress
 * back, which is turned into a value, applied and stored. Progress and value are linked by value =
 * (100 - progress) / 100, so progress 150 is -0.5 and 100 is 0. The effect is only written when
 * mCanUseARFaceType is 1.
 */
package com.cydalin.camera.beauty;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.cydalin.camera.R;
import com.cydalin.lib_common.base.BaseFragment;

import core.camera.beauty.BeautyDataHelper;
import core.camera.beauty.adapter.BeautyShapeAdapter;
import core.camera.beauty.adapter.BeautyShapeDataItem;
import app.common.PrefsStore;
import app.base.common.log.LogUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public class CameraBeautyShapeFragment extends BaseFragment<Object> {
    public static final String TAG = CameraBeautyShapeFragment.class.getSimpleName();
    public static final String CAMERA_BEAUTY_SHAPE = "camera_beauty_shape";
    public static final String SHAPE_SWITCH = "shape_switch";
    /**
     * fx names of every item clicked while writes are allowed; getBeautyShapeArray returns them as
     * a JSON array.
     */
    public Set<String> beautyShapeSet = new HashSet<>();
    public BeautyShapeAdapter mBeautyAdapter;
    public NvsStreamingContext mStreamingContext;
    /**
     * Last clicked position; it starts at 0, and -1 makes getCurrentBeautyShape report none.
     */
    public int currentShapeIndex;
    /**
     * When set, the entry with the same fx name gets its strength updated on each slider change.
     */
    public ArrayList<BeautyShapeDataItem> defaultBeautyShapeDataItemArrayList;
    public String[] mShapeIdArray = new String[]{"Face Size Warp Degree", "Eye Size Warp Degree", "Face Length Warp Degree", "Face Width Warp Degree", "Nose Width Warp Degree"};
    public List<String> mShapeIdList = new ArrayList<String>(Arrays.asList(mShapeIdArray));
    public RecyclerView rlShape;
    public NvsCaptureVideoFx mArSceneFaceEffect;
    public int mCanUseARFaceType;
    private Disposable mShapeLoadDisposable;

    /**
     * The system recreates fragments through this constructor, which leaves the effect null and
     * mCanUseARFaceType at 0.
     */
    public CameraBeautyShapeFragment() {
    }

    public CameraBeautyShapeFragment(NvsCaptureVideoFx fx, int mCanUseARFaceType){
        this.mArSceneFaceEffect = fx;
        this.mCanUseARFaceType = mCanUseARFaceType;

    }
    private void initEventBus() {
        // These observers are tied to this fragment's lifecycle. Progress is ignored when the
        // selected position is out of range, when writes are not allowed, or when no effect is
        // attached.
        LiveEventBus.get(CAMERA_BEAUTY_SHAPE, Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer progress) {
                        if(mBeautyAdapter.getSelectedPosition() < 0 || mBeautyAdapter.getSelectedPosition() > mBeautyAdapter.getDataSize() || mCanUseARFaceType != 1){
                            return;
                        }
                        if (mArSceneFaceEffect == null) {
                            return;
                        }
                        // A slider at 150 gives (100 - 150) / 100 = -0.5, and one at 30 gives 0.7.
                        // The value is applied, stored under the fx name and copied into the first
                        // matching default entry.
                        float value = (100 - progress.intValue()) / 100f;
                        mBeautyAdapter.getSelectedItem().isDefault = false;
                        String id = mBeautyAdapter.getSelectedItem().fxName;
                        mArSceneFaceEffect.setFloatVal(id, value);
                        PrefsStore.putFloat(id, value);
                        if(defaultBeautyShapeDataItemArrayList!=null){
                            if (defaultBeautyShapeDataItemArrayList.size() > 0) {
                                for (BeautyShapeDataItem item : defaultBeautyShapeDataItemArrayList) {
                                    if(item == null){
                                        continue;
                                    }
                                    if (item.fxName.equals(mBeautyAdapter.getSelectedItem().fxName)) {
                                        item.strength = value;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
        //美型开关
        LiveEventBus.get(SHAPE_SWITCH, Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isOpen) {
                        if (!isOpen) {
                            mBeautyAdapter.setSwitchOpen(false);
                        } else {
                            mBeautyAdapter.setSwitchOpen(true);
                        }
                    }
                });

        LiveEventBus.get("camera_reset_shape", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isOpen) {
                        if (isOpen) {
                            resetBeautyShapeDefaultValue();
                        }
                    }
                });
    }

    /**
     * The default slider progress for the selected item is posted first, so the slider resets even
     * when effect writes are not allowed.
     */
    private void resetBeautyShapeDefaultValue() {
        if (mBeautyAdapter != null) {
            int currentPosition = mBeautyAdapter.getSelectedPosition();
            LogUtil.log(TAG, "currentPosition====" + currentPosition);
            if (currentPosition != 0 && currentPosition != 1 && currentPosition != 6) {  //位置 0、1、6 的默认进度为 150，其余为 100
                LiveEventBus
                        .get("camera_beauty_shape_progress", Integer.class)
                        .post(100);
            } else {
                LiveEventBus
                        .get("camera_beauty_shape_progress", Integer.class)
                        .post(150);
            }
        }
        if(mCanUseARFaceType != 1){
            return;
        }
        //设置美型修饰效果
        List<BeautyShapeDataItem> list = BeautyDataHelper.getShapeDataList(getContext(), 0);
        for (BeautyShapeDataItem item : list) {
            if (item != null) {
                //设置默认值
                item.strength = item.defaultStrength;
                mArSceneFaceEffect.setFloatVal(item.fxName, item.strength);
                if (item.type.equals("Custom")) {
                    PrefsStore.putFloat(item.fxName, 0f);
                } else if (item.type.equals("Default")) {
                    PrefsStore.putFloat(item.fxName, -0.5f);
                }
            }
        }
    }

    /**
     * Builds a new JSON array from the set on each call, so its order follows the HashSet's
     * iteration.
     */
    public JSONArray getBeautyShapeArray() {
        return new JSONArray(beautyShapeSet);
    }

    public String getCurrentBeautyShape() {
        // Reads the name through the adapter, so the index must still lie inside its data.
        if (currentShapeIndex == -1) {
            return "none";
        } else {
            return mBeautyAdapter.getItem(currentShapeIndex).name;
        }
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_camera_beauty;
    }

    @Override
    public void initView() {
        mStreamingContext = NvsStreamingContext.getInstance();
        rlShape = (RecyclerView) findViewById(R.id.rl_beauty);

        rlShape.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final boolean switchIsOpen = PrefsStore.getBoolean(SHAPE_SWITCH, true);
        // The list is loaded on an IO thread and delivered on the main thread after initView has
        // assigned the adapter; the Disposable is kept for onDestroyView.
        Observable.create((ObservableOnSubscribe<ArrayList<BeautyShapeDataItem>>) emitter ->
                emitter.onNext(BeautyDataHelper.getShapeDataList(getContext(), 0)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ArrayList<BeautyShapeDataItem>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mShapeLoadDisposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<BeautyShapeDataItem> beautyShapeDataItems) {
                        if(beautyShapeDataItems!=null && mBeautyAdapter!=null){
                            mBeautyAdapter.setData(beautyShapeDataItems);
                            mBeautyAdapter.refresh();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });


        mBeautyAdapter = new BeautyShapeAdapter(getContext(), switchIsOpen);
        rlShape.setAdapter(mBeautyAdapter);
        mBeautyAdapter.setOnItemClickListener(new BeautyShapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Out-of-range clicks are dropped. In-range clicks are remembered as the current
                // shape even when writes are not allowed, but then nothing is read or posted.
                if (position < 0 || position >= mBeautyAdapter.getDataSize()) {
                    return;
                }
                currentShapeIndex = position;
                if(mCanUseARFaceType != 1){
                    return;
                }
                String id = mBeautyAdapter.getSelectedItem().fxName;
                beautyShapeSet.add(id);
                double value = 0.0d;
                String type = mBeautyAdapter.getSelectedItem().type;
                // Missing values fall back to 0 for Custom and -0.5 for Default; any other type
                // keeps 0.
                if (type.equals("Custom")) {
                    value = PrefsStore.getFloat(id, 0f);
                } else if (type.equals("Default")) {
                    value = PrefsStore.getFloat(id, -0.5f);
                }
                // Rounds to two decimals with the sign kept apart, so -0.456 becomes -46 and then
                // -0.46, and posts the slider progress 100 - value * 100, here 146. The default
                // -0.5 maps to 150.
                if (value >= 0) {
                    value = Math.round(value * 100);
                } else {
                    value = -Math.round(Math.abs(value) * 100);
                }
                value = value * 0.01;

                LiveEventBus
                        .get("camera_beauty_shape_progress", Integer.class)
                        .post((int) Math.round(100 - value * 100));
            }
        });
        initEventBus();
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

    @Override
    public void onDestroyView() {
        // Disposing the load here stops onNext from reaching the adapter after the view is gone.
        if (mShapeLoadDisposable != null && !mShapeLoadDisposable.isDisposed()) {
            mShapeLoadDisposable.dispose();
        }
        super.onDestroyView();
    }
}
