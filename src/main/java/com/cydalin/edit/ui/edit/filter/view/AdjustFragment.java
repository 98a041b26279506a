/*
 * A filter-dialog page adjusts six colour parameters of the selected media clip: brightness,
 * contrast, white temperature, vignette, saturation and vibrance. Slider progress for each type is
 * kept in mAdjustProgress, offset by 100 from the clip value, and setClipData writes all six back
 * to the clip and reports whether they differ from the snapshot taken in updateSelect. Dragging
 * the slider pushes values live through syncAll, and holding the compare icon zeroes the current
 * type until release. The reset methods restore zeros or the snapshot, and handleApply writes the
 * values to the selected clip or to every main-track media clip.
 */
package com.cydalin.edit.ui.edit.filter.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.filter.bean.AdjustStateBean;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.media.MediaClip;

import app.clip.edit.ClipEditManager;
import filter.adapter.BottomMenuAdapter;
import app.edit.main.EditMainPresenter;

/**
 * 调节模块
 */
public class AdjustFragment extends Fragment implements BottomFilterDialog.ApplyPage {
    /**
     * Progress offset for a zero adjustment: progress 100 maps to value 0, 130 to +30, and 70 to
     * -30.
     */
    public static final int DEFAULT_PROGRESS = 100;

    // 对比ImageView
    public ImageView ivCompare;
    // 调节参数显示
    public TextView tvProgress;
    // 调节参数SeekBar
    public CalibrationSeekBar sbAdjust;
    // 调节类型List
    public RecyclerView rvAdjustList;
    // 调节类型列表适配器
    public BottomMenuAdapter mAdapter;
    //媒体clip
    public IMediaClip mClip;
    //原始状态,用于回显和判断
    public AdjustStateBean mOriginClipState;
    // 调节使用的Presenter
    public final EditMainPresenter mPresenter = new EditMainPresenter();
    // 调节类型与进度的对应关系
    public final SparseIntArray mAdjustProgress = new SparseIntArray(6);

    // 当前调节类型，默认为亮度调节
    public int mCurrentAdjustType = 2801;
    // 调节模式下恢复原始状态
    public boolean mResetValue = false;

    public AdjustFragment() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCompare = view.findViewById(R.id.iv_compare);
        tvProgress = view.findViewById(R.id.tv_progress);
        sbAdjust = view.findViewById(R.id.sb_adjust);
        rvAdjustList = view.findViewById(R.id.rv_adjust_list);
        ivCompare.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Returning true keeps the touch stream flowing to this listener, so the UP or CANCEL that
        // ends the comparison arrives after the DOWN.
        ivCompare.setOnTouchListener((v, event) -> {
            onCompareTouched(event);
            return true;
        });
        // The clip and its snapshot must be loaded before the slider is initialised, because
        // initSeekBar reads mAdjustProgress for its starting position.
        initData();
        initSeekBar();
        initAdjustItems();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onCompareTouched(MotionEvent event) {
        // The clip may not have resolved when the view was created, so one more lookup is tried
        // before giving up.
        if(mClip==null){
            initData();
            if(mClip==null){
                return;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按下去之前,先将当前选择的内容给Nle
            setClipData(mClip);
            // The types 2801 to 2806 map in order to brightness, contrast, white temperature,
            // vignette, saturation and vibrance. An unknown type zeroes nothing.
            switch (mCurrentAdjustType) {
                case 2801:
                    mClip.setColorBrightness(0);
                    break;
                case 2802:
                    mClip.setColorConstrast(0);
                    break;
                case 2803:
                    mClip.setAutoWhiteTemperature(0);
                    break;
                case 2804:
                    mClip.setVignette(0);
                    break;
                case 2805:
                    mClip.setColorSaturation(0);
                    break;
                case 2806:
                    mClip.setColorVibrance(0);
                    break;
            }
            ClipEditManager.getInstance().syncAll(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //松手后重新设置回去
            setClipData(mClip);
            ClipEditManager.getInstance().syncAll(false);
        }
    }

    /**
     * 回显数据
     */
    private void initData() {
        // Without a parent BottomFilterDialog the id is -1. Nothing is loaded unless the lookup
        // yields a media clip, and mClip then stays null.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip instanceof IMediaClip) {
            updateSelect(clip);
        }

    }

    /**
     * 初始化滑动条，设置滑动条监听的同时根据不同的调节类型展示不同的效果
     */
    private void initSeekBar() {
        // Calibration marks at 0, a quarter, half, three quarters and full scale. For a max of 200
        // these are 0, 50, 100, 150 and 200.
        sbAdjust.setCalibrationProgresses(
                0,
                sbAdjust.getMax() >> 2,
                sbAdjust.getMax() >> 1,
                (int) (sbAdjust.getMax() * 0.75),
                sbAdjust.getMax());
        sbAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also called for programmatic setProgress with fromUser false, so switching type
                // updates the label and map without touching the clip.
                changePosition(progress);
                mAdjustProgress.put(mCurrentAdjustType, progress);
                if (fromUser) {
                    //非初始化seekbar( 用户滑动sb) 代表用户不是初始状态
                    mResetValue = false;
                    update(mClip, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
          }
        });
        // A type with no entry starts at 100, which is a zero adjustment.
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
        changePosition(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
    }

    /**
     * Writes the slider values to the clip and then syncs. refreshView true uses syncToNle and
     * records an undo step labelled as "none" after a reset or as adjust otherwise; false only
     * refreshes via syncAll.
     */
    private boolean update(IMediaClip mediaClip, boolean refreshView) {
        if (mediaClip == null) {
            return false;
        }
        setClipData(mediaClip);
        if (refreshView) {
            ClipEditManager.getInstance().syncToNle(false);
            ClipEditManager.getInstance().pushUndoItem(getString(mResetValue ? R.string.bottom_filter_none : R.string.bottom_toolbar_adjust));
        } else {
            ClipEditManager.getInstance().syncAll(false);
        }
        return true;
    }


    /**
     * 改变滑块相对SeekBar的的位置
     *
     * @param progress Position
     */
    private void changePosition(int progress) {
        // The label shows the signed value, so progress 130 reads "30". The horizontal bias moves
        // the label along with the thumb: 130 of a 200 max gives 0.65.
        tvProgress.setText(String.valueOf(progress - DEFAULT_PROGRESS));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        layoutParams.horizontalBias = (float) progress * 1.0F / (float) sbAdjust.getMax();
        tvProgress.setLayoutParams(layoutParams);
    }

    private void initAdjustItems() {
        mAdapter = new BottomMenuAdapter(getContext(), mPresenter.buildAdjustMenu());
        mAdapter.setOnItemClickListener((position, item) -> {
            // Entry 0 is the reset-to-none item. Any other entry switches the type and moves the
            // slider to that type's stored progress.
            if (position == 0) {
                resetNone();
            } else {
                mCurrentAdjustType = item.getType();
                sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
                mAdapter.setSelectedPosition(position);
            }
        });
        rvAdjustList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvAdjustList.setAdapter(mAdapter);
    }

    /**
     * 设置为默认状态值,如果为空则设置为无状态值
     */
    private void resetNone() {
        if (mClip == null) {
            return;
        }
        // Set before setProgress so the state is already "none" when isSelectNoState is asked. The
        // programmatic setProgress arrives with fromUser false and leaves this flag alone.
        mResetValue = true;
        int none = DEFAULT_PROGRESS;
        // All six types go back to progress 100, which getAdjustValue turns into 0.
        mAdjustProgress.put(2801, none);
        mAdjustProgress.put(2802, none);
        mAdjustProgress.put(2803, none);
        mAdjustProgress.put(2804, none);
        mAdjustProgress.put(2805, none);
        mAdjustProgress.put(2806, none);
        sbAdjust.setProgress(none);

        // The clip is zeroed directly as well, so the preview changes without waiting for
        // setClipData.
        mClip.setColorBrightness(0);
        mClip.setColorConstrast(0);
        mClip.setAutoWhiteTemperature(0);
        mClip.setVignette(0);
        mClip.setColorVibrance(0);
        mClip.setColorSaturation(0);

        ClipEditManager.getInstance().syncAll(false);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * 数据更新
     */
    public void updateSelect(Clip linearClip) {
        // Casts without checking; initData passes only clips that are IMediaClip.
        if (linearClip == null) {
            return;
        }
        mClip = (IMediaClip) linearClip;

        // Clip values are truncated to int and shifted by 100. For example, brightness -12.7
        // becomes progress 88.
        mAdjustProgress.put(2801, (int) mClip.getColorBrightness() + DEFAULT_PROGRESS);
        mAdjustProgress.put(2802, (int) mClip.getColorConstrast() + DEFAULT_PROGRESS);
        mAdjustProgress.put(2803, (int) mClip.getAutoWhiteTemperature() + DEFAULT_PROGRESS);
        mAdjustProgress.put(2804, (int) mClip.getVignette() + DEFAULT_PROGRESS);
        mAdjustProgress.put(2805, (int) mClip.getColorSaturation() + DEFAULT_PROGRESS);
        mAdjustProgress.put(2806, (int) mClip.getColorVibrance() + DEFAULT_PROGRESS);
        // Moves the slider to the current type. The callback fires with fromUser false, so nothing
        // is written back to the clip here.
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));

        //备份数据
        mOriginClipState = new AdjustStateBean();
        mOriginClipState.mBrightness=mClip.getColorBrightness();
        mOriginClipState.mColorConstrast=mClip.getColorConstrast();
        mOriginClipState.mWhiteBalanceTemperature=mClip.getAutoWhiteTemperature();
        mOriginClipState.mVignette=mClip.getVignette();
        mOriginClipState.mColorSaturation=mClip.getColorSaturation();
        mOriginClipState.mVibrance=mClip.getColorVibrance();

    }

    /**
     * Returns -1 when this page is not hosted inside a BottomFilterDialog.
     */
    private int getSelectedClipId() {
        BottomFilterDialog parent = getParent();
        if (parent != null) {
            return parent.getSelectedClipId();
        }
        return -1;
    }

    private BottomFilterDialog getParent(){
        Fragment parent=getParentFragment();
        if(parent instanceof  BottomFilterDialog){
            return (BottomFilterDialog) parent;
        }
        return null;
    }

    /**
     * 恢复初始状态
     */

    @Override
    public void resetNormal() {
        // updateSelect assigns mClip and mOriginClipState together, so a non-null clip here comes
        // with its snapshot.
        if (mClip == null) {
            return;
        }
        mResetValue = true;
        // Snapshot values are truncated and offset by 100, so a brightness of 12.7 becomes
        // progress 112.
        mAdjustProgress.put(2801, (int)(mOriginClipState.mBrightness)+100);
        mAdjustProgress.put(2802,(int)( mOriginClipState.mColorConstrast)+100);
        mAdjustProgress.put(2803, (int)( mOriginClipState.mWhiteBalanceTemperature)+100);
        mAdjustProgress.put(2804,(int)( mOriginClipState.mVignette)+100);
        mAdjustProgress.put(2805, (int)( mOriginClipState.mColorSaturation)+100);
        mAdjustProgress.put(2806, (int)( mOriginClipState.mVibrance)+100);
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));

        // The clip gets the exact snapshot values rather than the truncated slider values.
        mClip.setColorBrightness(mOriginClipState.mBrightness);
        mClip.setColorConstrast(mOriginClipState.mColorConstrast);
        mClip.setAutoWhiteTemperature(mOriginClipState.mWhiteBalanceTemperature);
        mClip.setVignette(mOriginClipState.mVignette);
        mClip.setColorSaturation(mOriginClipState.mColorSaturation);
        mClip.setColorVibrance(mOriginClipState.mVibrance);
        //恢复原始状态也需要recalculate
        ClipEditManager.getInstance().syncAll(false);

    }

    /**
     * 是否是无参数状态
     */
    @Override
    public boolean isSelectNoState() {
        // True after either reset until the user next drags the slider.
        return mResetValue;
    }

    public void checkIsNeedReset() {
    }

    /**
     * 获取当前进度值
     */
    private int getAdjustValue(int type) {
        // A type with no entry reads as 100 and therefore yields 0. Progress 85 yields -15.
        int value = mAdjustProgress.get(type, DEFAULT_PROGRESS);
        value -= DEFAULT_PROGRESS;
        return value;
    }

    /**
     * 给clip数据赋值
     */
    private boolean setClipData(IMediaClip clip) {
        if (clip == null) {
            return false;
        }
        // The snapshot is needed for change detection, so one lookup is retried before bailing out
        // with false.
        if (mOriginClipState == null) {
            initData();
            if (mOriginClipState == null) {
                return false;
            }
        }
        // All six values are written whatever the outcome. changed becomes true when any of them
        // differs from the truncated snapshot: a snapshot brightness of 12.7 and a value of 12
        // count as unchanged.
        boolean changed = false;
        int value = getAdjustValue(2801);
        changed = ((int)mOriginClipState.mBrightness != value);
        clip.setColorBrightness(value);
        value = getAdjustValue(2802);
        changed = ((int)mOriginClipState.mColorConstrast != value) || changed;
        clip.setColorConstrast(value);
        value = getAdjustValue(2803);
        changed = ((int)mOriginClipState.mWhiteBalanceTemperature != value)|| changed;
        clip.setAutoWhiteTemperature(value);
        value = getAdjustValue(2804);
        changed = ((int)mOriginClipState.mVignette != value)|| changed;
        clip.setVignette(value);
        value = getAdjustValue(2805);
        changed = ((int)mOriginClipState.mColorSaturation != value)|| changed;
        clip.setColorSaturation(value);
        value = getAdjustValue(2806);
        changed = ((int)mOriginClipState.mVibrance != value)|| changed;
        clip.setColorVibrance(value);

        // No sync happens here; each caller decides how to refresh the engine.
        return changed;
    }

    @Override
    public boolean handleApply(boolean isApplyAll, boolean isApplyEmpty) {
        boolean changed = false;
        //说明是应用到全部
        if (isApplyAll) {
            // Every MediaClip on the main track receives the values currently held by this page.
            // Change is measured against the selected clip's snapshot, not each clip's own values.
            for (Clip clip : ClipEditManager.getInstance().getMainTrack().getClip()) {
                if(clip instanceof MediaClip){
                    IMediaClip mediaClip = (IMediaClip) clip;
                    boolean result=setClipData(mediaClip);
                    changed = result || changed;
                }

            }

        } else {
            // Only the selected clip is written, and the result is false if no clip or snapshot is
            // available.
            changed=setClipData(mClip);
        }

        return changed;
    }

}
