/*
 * Edits six colour adjustments of the selected media clip using one seek bar and a horizontal menu
 * of adjustment types. Slider positions are kept per type in mAdjustProgress as value plus 100.
 * updateSelect loads them from the clip and snapshots the clip into mOriginClipState. User drags
 * write all six values back to the clip and refresh the preview. The compare button, handleApply
 * and the preview path all write through setClipData, which also reports whether the values differ
 * from the snapshot. The selected clip id comes from a parent BottomFilterDialog; without that
 * parent the id is -1.
 */
package com.cydalin.edit.ui.edit.filter.view;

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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.filter.bean.AdjustStateBean;
import com.cydalin.edit.ui.view.CalibrationSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.media.MediaClip;

import app.clip.edit.ClipEditManager;
import filter.adapter.BottomMenuAdapter;
import app.edit.main.EditMainPresenter;

import java.util.List;

public class FilterAdjustFragment extends Fragment implements BottomFilterDialog.BottomFilterCallback {
    public ImageView ivCompare;
    public TextView tvProgress;
    public CalibrationSeekBar sbAdjust;
    public RecyclerView rvAdjustList;

    public static final int DEFAULT_PROGRESS = 100;
    /**
     * Type code of the adjustment the slider edits: 2801 to 2806 are brightness, contrast, white
     * temperature, vignette, saturation and vibrance, as the switch in onCompareTouched and the
     * order in setClipData show.
     */
    public int mCurrentAdjustType = 2801;
    /**
     * Set by resetNone and resetNormal, cleared by the next user drag; isSelectNoState reports it
     * and update uses it to pick the undo label.
     */
    public boolean mResetValue = false;
    public IMediaClip mClip;
    /**
     * Adjustment values of mClip when it was selected; setClipData compares against it to detect
     * edits, and resetNormal restores it.
     */
    public AdjustStateBean mOriginClipState;
    /**
     * Keyed by the type codes; a missing key reads as DEFAULT_PROGRESS (100), which means zero
     * adjustment.
     */
    public final SparseIntArray mAdjustProgress = new SparseIntArray(6); //记录每个调整滑动的数据
    public BottomMenuAdapter mAdapter;
    public final EditMainPresenter mPresenter = new EditMainPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivCompare = view.findViewById(R.id.iv_compare);
        tvProgress = view.findViewById(R.id.tv_progress);
        sbAdjust = view.findViewById(R.id.sb_adjust);
        rvAdjustList = view.findViewById(R.id.rv_adjust_list);

        ivCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Returning true consumes every touch event, so both the press and the release reach
        // onCompareTouched.
        ivCompare.setOnTouchListener((v, event) -> {
            onCompareTouched(event);
            return true;
        });
        // initData must run before initSeekBar, because it fills mAdjustProgress, which
        // initSeekBar reads to place the slider and label.
        initData();
        initSeekBar();
        initAdjustItems();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void checkIsNeedReset() {
    }

    private BottomFilterDialog getParent() {
        if (getParentFragment() instanceof BottomFilterDialog) {
            return (BottomFilterDialog) getParentFragment();
        }
        return null;
    }

    /**
     * Returns -1 when the fragment is not hosted inside a BottomFilterDialog.
     */
    private int getSelectedClipId() {
        BottomFilterDialog parent = getParent();
        if (parent != null) {
            return parent.getSelectedClipId();
        }
        return -1;
    }

    private void initData() {
        // Only an IMediaClip is loaded; for any other result mClip and the snapshot keep their
        // previous values.
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (clip instanceof IMediaClip) {
            updateSelect(clip);
        }
    }

    private void initSeekBar() {
        // Ticks at 0, a quarter, half, three quarters and the full range, e.g. 0, 50, 100, 150,
        // 200 for a max of 200.
        sbAdjust.setCalibrationProgresses(0, sbAdjust.getMax() >> 2, sbAdjust.getMax() >> 1,
                (int) (sbAdjust.getMax() * 0.75), sbAdjust.getMax());
        sbAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changePosition(progress);
                mAdjustProgress.put(mCurrentAdjustType, progress);
                // Only user drags touch the clip. A programmatic setProgress, from item selection
                // or a reset, just records the value and moves the label.
                if (fromUser) {
                    mResetValue = false;
                    update(mClip, false);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, 100));
        // The label is set directly because the progress was already set in updateSelect before
        // the listener existed, so this setProgress may not fire onProgressChanged.
        changePosition(mAdjustProgress.get(mCurrentAdjustType, 100));
    }

    private void changePosition(int progress) {
        // The label shows the signed adjustment and its bias follows the thumb, e.g. progress 150
        // with max 200 gives text "50" and bias 0.75.
        int position = progress - DEFAULT_PROGRESS;
        tvProgress.setText(String.valueOf(position));

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
        params.horizontalBias = progress * 1.0f / sbAdjust.getMax();
        tvProgress.setLayoutParams(params);
    }

    private int getAdjustValue(int type) {
        // Converts stored progress back to the clip value, e.g. 130 gives 30; an unset type gives
        // 0.
        return mAdjustProgress.get(type, 100) - 100;
    }

    private void initAdjustItems() {
        List<BottomMenu> items = mPresenter.buildAdjustMenu();

        mAdapter = new BottomMenuAdapter(getContext(), items);
        mAdapter.setOnItemClickListener((position, bean) -> {
            // Entry 0 is the "none" item, which clears all six adjustments instead of selecting a
            // type.
            if (position == 0) {
                resetNone();
            } else {
                mCurrentAdjustType = bean.getType();
                // Moving the slider to the stored value fires onProgressChanged with fromUser
                // false, which only updates the label and the stored entry.
                sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
                mAdapter.setSelectedPosition(position);
            }
        });

        // Orientation 0 is RecyclerView.HORIZONTAL.
        rvAdjustList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        rvAdjustList.setAdapter(mAdapter);
    }

    private void onCompareTouched(MotionEvent event) {
        // The clip may not have been available when the view was created, so loading is retried
        // here.
        if (mClip == null) {
            initData();
            if (mClip == null) {
                return;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On press, all current values are written and then only the current type is set to 0,
            // so the preview shows the clip without this one adjustment.
            setClipData(mClip);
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
                default:
                    break;
            }
            ClipEditManager.getInstance().syncAll(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release or cancel, the full set of slider values is written back.
            setClipData(mClip);
            ClipEditManager.getInstance().syncAll(false);
        }
    }

    public void updateSelect(Clip target) {
        // The cast needs an IMediaClip; stored values are truncated toward zero, e.g. brightness
        // -12.6 becomes -12 and is stored as 88.
        if (target == null) return;
        mClip = (IMediaClip) target;
        mAdjustProgress.put(2801, (int) mClip.getColorBrightness() + 100);
        mAdjustProgress.put(2802, (int) mClip.getColorConstrast() + 100);
        mAdjustProgress.put(2803, (int) mClip.getAutoWhiteTemperature() + 100);
        mAdjustProgress.put(2804, (int) mClip.getVignette() + 100);
        mAdjustProgress.put(2805, (int) mClip.getColorSaturation() + 100);
        mAdjustProgress.put(2806, (int) mClip.getColorVibrance() + 100);
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
        // The snapshot is taken together with mClip, so whenever mClip is non-null the snapshot is
        // too; resetNormal relies on this.
        mOriginClipState = new AdjustStateBean();
        mOriginClipState.mBrightness = mClip.getColorBrightness();
        mOriginClipState.mColorConstrast = mClip.getColorConstrast();
        mOriginClipState.mWhiteBalanceTemperature = mClip.getAutoWhiteTemperature();
        mOriginClipState.mVignette = mClip.getVignette();
        mOriginClipState.mColorSaturation = mClip.getColorSaturation();
        mOriginClipState.mVibrance = mClip.getColorVibrance();

    }

    //重置为无选中状态
    private void resetNone() {
        if (mClip == null) return;
        // setProgress below fires the listener with fromUser false and so does not write the clip,
        // which is why the six setters follow explicitly.
        mResetValue = true;
        mAdjustProgress.put(2801, DEFAULT_PROGRESS);
        mAdjustProgress.put(2802, DEFAULT_PROGRESS);
        mAdjustProgress.put(2803, DEFAULT_PROGRESS);
        mAdjustProgress.put(2804, DEFAULT_PROGRESS);
        mAdjustProgress.put(2805, DEFAULT_PROGRESS);
        mAdjustProgress.put(2806, DEFAULT_PROGRESS);

        sbAdjust.setProgress(DEFAULT_PROGRESS);
        mClip.setColorBrightness(0);
        mClip.setColorConstrast(0);
        mClip.setAutoWhiteTemperature(0);
        mClip.setVignette(0);
        mClip.setColorVibrance(0);
        mClip.setColorSaturation(0);
        ClipEditManager.getInstance().syncAll(false);
    }

    //重置为原状态
    public void resetNormal() {
        // mOriginClipState is non-null here because updateSelect sets it whenever it sets mClip.
        if (mClip == null) return;
        mResetValue = true;
        mAdjustProgress.put(2801, (int) mOriginClipState.mBrightness + 100);
        mAdjustProgress.put(2802, (int) mOriginClipState.mColorConstrast + 100);
        mAdjustProgress.put(2803, (int) mOriginClipState.mWhiteBalanceTemperature + 100);
        mAdjustProgress.put(2804, (int) mOriginClipState.mVignette + 100);
        mAdjustProgress.put(2805, (int) mOriginClipState.mColorSaturation + 100);
        mAdjustProgress.put(2806, (int) mOriginClipState.mVibrance + 100);
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));


        mClip.setColorBrightness(mOriginClipState.mBrightness);
        mClip.setColorConstrast(mOriginClipState.mColorConstrast);
        mClip.setAutoWhiteTemperature(mOriginClipState.mWhiteBalanceTemperature);
        mClip.setVignette(mOriginClipState.mVignette);
        mClip.setColorSaturation(mOriginClipState.mColorSaturation);
        mClip.setColorVibrance(mOriginClipState.mVibrance);
        ClipEditManager.getInstance().syncAll(false);
    }

    @Override
    public boolean isSelectNoState() {
        return mResetValue;
    }

    @Override
    public boolean handleApply(boolean applyAll, boolean isCompilePreview) {
        // With applyAll, every MediaClip on the main track gets the same six values. The result is
        // true if any write differed from the selected clip's snapshot, not that clip's own
        // earlier values.
        if (applyAll) {
            boolean isEdited = false;
            List<Clip> clips = ClipEditManager.getInstance().getMainTrack().getClip();
            for (Clip clip : clips) {
                if (clip instanceof MediaClip) {
                    //先调用setClipData，确保每个Clip都被设置
                    if (setClipData((IMediaClip) clip) || isEdited) {
                        isEdited = true;
                    }
                }
            }
            return isEdited;
        } else {
            return setClipData(mClip);
        }
    }

    /**
     * Writes all six slider values to the given clip and returns true if any differs from the
     * snapshot after truncation to int; null clip or no loadable snapshot returns false.
     */
    private boolean setClipData(IMediaClip clip) {
        if (clip == null) return false;
        if (mOriginClipState == null) {
            initData();
            if (mOriginClipState == null) {
                return false;
            }
        }
        boolean isEdited = false;
        int brightness = getAdjustValue(2801);
        // E.g. an original brightness of 0 and stored progress 130 gives 30, which marks the clip
        // as edited.
        isEdited = (int) mOriginClipState.mBrightness != brightness || isEdited;
        clip.setColorBrightness(brightness);


        int constrast = getAdjustValue(2802);
        isEdited = (int) mOriginClipState.mColorConstrast != constrast || isEdited;
        clip.setColorConstrast(constrast);

        int whiteBalance = getAdjustValue(2803);
        isEdited = (int) mOriginClipState.mWhiteBalanceTemperature != whiteBalance || isEdited;
        clip.setAutoWhiteTemperature(whiteBalance);

        int vignette = getAdjustValue(2804);
        isEdited = (int) mOriginClipState.mVignette != vignette || isEdited;
        clip.setVignette(vignette);

        int saturation = getAdjustValue(2805);
        isEdited = (int) mOriginClipState.mColorSaturation != saturation || isEdited;
        clip.setColorSaturation(saturation);

        int vibrance = getAdjustValue(2806);
        isEdited = (int) mOriginClipState.mVibrance != vibrance || isEdited;
        clip.setColorVibrance(vibrance);

        return isEdited;
    }

    /**
     * With real, the change is pushed to the editing engine and an undo entry is added, labelled
     * "none" after a reset and "adjust" otherwise; without real, only the preview is synced.
     */
    private boolean update(IMediaClip clip, boolean real) {
        if (clip == null) return false;
        setClipData(clip);
        if (real) {
            ClipEditManager.getInstance().syncToNle(false);
            ClipEditManager.getInstance().pushUndoItem(getString(mResetValue ? R.string.bottom_filter_none : R.string.bottom_toolbar_adjust));
        } else {
            ClipEditManager.getInstance().syncAll(false);
        }
        return true;
    }
}
