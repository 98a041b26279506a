/*
 * A fragment that shows a horizontal menu of color adjust types above a seek bar and writes the
 * chosen values into one media clip, and also into the human media clip when one exists. Each
 * type's seek bar progress is kept in a SparseIntArray, offset by DEFAULT_PROGRESS. onViewCreated
 * reads the clip id from the arguments and builds the seek bar and the menu. initData then loads
 * the clip's values and takes a snapshot in mOriginClipState, and an undo/redo bus event runs
 * initData again. Dragging applies changes live through update(..., false); releasing the bar or
 * confirming a reset calls update(..., true), which syncs and pushes an undo entry.
 */
package com.cydalin.edit.ui.edit.adjust;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.filter.bean.AdjustStateBean;
import com.cydalin.edit.ui.edit.view.ShowValueSeekBar;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.media.MediaClip;

import app.log.LogManager;
import app.ui.ConfirmDialog;
import app.tracking.TrackEvents;
import app.edit.main.AdjustPresenter;
import app.clip.edit.ClipEditManager;
import filter.adapter.BottomMenuAdapter;

public class BottomAdjustDialog extends Fragment {

    public static final String TAG = "BottomAdjustDialog";

    /**
     * Argument key for the clip id; onViewCreated reads it back with a default of -1.
     */
    public static final String SELECT_ID = "select_id";

    /**
     * Offset between seek bar progress and stored value: a clip brightness of -20 is held as
     * progress 80, and progress 130 means a value of 30.
     */
    public static final int DEFAULT_PROGRESS = 100;

    // 2800 is the "none" (reset) item, 2801..2806 are the single adjust types
    public int mCurrentAdjustType = MenuType.ADJUST_NONE;
    public BottomMenuAdapter mAdapter;
    public AdjustPresenter mPresenter;

    /**
     * Set to true by resetNone and resetNormal and cleared by any user drag; update uses it to
     * pick the generic reset tip over the per-item tip for the undo entry.
     */
    public boolean mResetValue = false;
    /**
     * Keyed by MenuType ids, one entry per adjust type; a missing key is read as DEFAULT_PROGRESS,
     * i.e. value 0.
     */
    public SparseIntArray mAdjustProgress = new SparseIntArray(6);

    public ShowValueSeekBar sbAdjust;
    public RecyclerView rvAdjustList;
    public AppCompatImageView ivDownImg;
    public ConstraintLayout clSeekBar;

    /**
     * Kept in a field so unregisterEvent can remove the same instance; observeForever is not bound
     * to a lifecycle, so it stays registered until removed.
     */
    public Observer<Object> observerUndoRedo;

    public int clipId;
    public IMediaClip mClip;
    /**
     * Snapshot of the clip's values taken in updateSelect; setClipData compares against it and
     * resetNormal restores from it.
     */
    public AdjustStateBean mOriginClipState;

    /**
     * Only forwards to the host listener; if none is set, nothing closes.
     */
    private void dismiss() {
        if (mAdjustDialogListener != null) {
            mAdjustDialogListener.dismiss();
        }
    }

    // progress DEFAULT_PROGRESS stands for an adjust value of 0
    private int getAdjustValue(int type) {
        // For example, an absent entry gives 100 - 100 = 0, and progress 150 gives 50.
        return mAdjustProgress.get(type, DEFAULT_PROGRESS) - DEFAULT_PROGRESS;
    }

    /**
     * Clicking the reset item only opens a confirmation; the selection and seek bar for that case
     * are updated in the confirm callback, not here.
     */
    private void initAdjustItems() {
        mAdapter = new BottomMenuAdapter(getContext(), mPresenter.buildAdjustMenu());
        mAdapter.setOnItemClickListener((position, menu) -> {
            // The type must be set before setProgress below, because onProgressChanged stores the
            // progress under mCurrentAdjustType.
            mCurrentAdjustType = menu.getType();
            if (mCurrentAdjustType == MenuType.ADJUST_NONE) {
                showResetConfirmDialog();
            } else {
                sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
                // The panel slides in only when it is hidden, so switching between types while it
                // is already visible does not replay the animation.
                if (clSeekBar.getVisibility() != View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.module_edit_bottom_in);
                    clSeekBar.setVisibility(View.VISIBLE);
                    clSeekBar.startAnimation(animation);
                }
                mAdapter.setSelectedPosition(position);
            }

            TrackEvents.trackAdjustPage(TrackEvents.getEffectName(mCurrentAdjustType));
        });
        rvAdjustList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvAdjustList.setAdapter(mAdapter);
    }

    /**
     * Called from onViewCreated, on undo/redo, and from setClipData when no snapshot exists yet.
     * The clip's last adjust type is restored before updateSelect, so the seek bar shows that
     * type's progress.
     */
    private void initData() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipId);
        if (clip instanceof IMediaClip) {
            MediaClip mediaClip = (MediaClip) clip;
            mCurrentAdjustType = mediaClip.getLastAdjustType();
            updateSelect(clip);
        } else {
            LogManager.error(TAG, "initData, clip is not media clip");
            // The seek bar visibility and menu selection below still run after a non-media clip;
            // dismissing is left to the host listener.
            dismiss();
        }

        if (mCurrentAdjustType == MenuType.ADJUST_NONE) {
            clSeekBar.setVisibility(View.GONE);
        } else {
            clSeekBar.setVisibility(View.VISIBLE);
        }
        mAdapter.setSelectedPosition(mPresenter.indexOfMenuId(mCurrentAdjustType));
    }

    private void initSeekBar() {
        // The bar shows the offset value, e.g. progress 70 is shown as "-30".
        sbAdjust.setCalcCurrentValueProxy(value -> String.valueOf(value - DEFAULT_PROGRESS));
        sbAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls also land here and store the progress, but only
                // user drags apply it to the clip.
                mAdjustProgress.put(mCurrentAdjustType, progress);
                if (fromUser) {
                    mResetValue = false;
                    update(mClip, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar commits the value with an undo entry, while drags in between
                // only call syncAll.
                update(mClip, true);
            }
        });
        // initSeekBar runs before initData, so the map is still empty here and the bar starts at
        // DEFAULT_PROGRESS.
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));
    }

    public static BottomAdjustDialog newInstance(int clipId) {
        Bundle bundle = new Bundle();
        bundle.putInt(SELECT_ID, clipId);

        BottomAdjustDialog fragment = new BottomAdjustDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void registerEvent() {
        // After undo or redo, the values are reloaded from the clip so the seek bar and snapshot
        // match the restored state.
        observerUndoRedo = o -> initData();
        LiveEventBus.get("undo_redo", Object.class).observeForever(observerUndoRedo);
    }

    private void resetClipData(IMediaClip clip) {
        clip.setColorBrightness(0);
        clip.setColorConstrast(0);
        clip.setAutoWhiteTemperature(0);
        clip.setVignette(0);
        clip.setColorVibrance(0);
        clip.setColorSaturation(0);
    }

    /**
     * Sets every type back to value 0 on the UI, on the clip and on any human clip, then syncs. It
     * pushes no undo entry; showResetConfirmDialog calls update(mClip, true) next for that.
     */
    private void resetNone() {
        if (mClip == null) {
            return;
        }
        mResetValue = true;
        mAdjustProgress.put(MenuType.ADJUST_BRIGHTNESS, DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_CONTRAST, DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_COLOR_TEMPERATURE, DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_VIGNETTING, DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_SATURATION, DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_CLARITY, DEFAULT_PROGRESS);
        sbAdjust.setProgress(DEFAULT_PROGRESS);

        resetClipData(mClip);

        if (ClipEditManager.getInstance().getHumanMediaClip() != null) {
            resetClipData(ClipEditManager.getInstance().getHumanMediaClip());
        }

        ClipEditManager.getInstance().syncAll(false);
    }

    /**
     * Writes all six stored values to the clip and returns true if any differs from the snapshot.
     * For example, a snapshot brightness of 10.0 and progress 130 give value 30, so the result is
     * true. Snapshot values are cast to int first, so 10.7 compares as 10.
     */
    private boolean setClipData(IMediaClip mediaClip) {
        if (mediaClip == null) {
            return false;
        }

        if (mOriginClipState == null) {
            initData();
            if (mOriginClipState == null) {
                return false;
            }
        }

        boolean nos = false;

        int brightness = getAdjustValue(MenuType.ADJUST_BRIGHTNESS);
        // Once nos is true, the || skips later comparisons, but each setter is a separate
        // statement and still runs.
        nos = nos || ((int) mOriginClipState.mBrightness != brightness);
        mediaClip.setColorBrightness(brightness);

        int contrast = getAdjustValue(MenuType.ADJUST_CONTRAST);
        nos = nos || ((int) mOriginClipState.mColorConstrast != contrast);
        mediaClip.setColorConstrast(contrast);

        int wb = getAdjustValue(MenuType.ADJUST_COLOR_TEMPERATURE);
        nos = nos || ((int) mOriginClipState.mWhiteBalanceTemperature != wb);
        mediaClip.setAutoWhiteTemperature(wb);

        int vignette = getAdjustValue(MenuType.ADJUST_VIGNETTING);
        nos = nos || ((int) mOriginClipState.mVignette != vignette);
        mediaClip.setVignette(vignette);

        int saturation = getAdjustValue(MenuType.ADJUST_SATURATION);
        nos = nos || ((int) mOriginClipState.mColorSaturation != saturation);
        mediaClip.setColorSaturation(saturation);

        // The clarity entry is written to the clip as vibrance and compared with mVibrance.
        int vibrance = getAdjustValue(MenuType.ADJUST_CLARITY);
        nos = nos || ((int) mOriginClipState.mVibrance != vibrance);
        mediaClip.setColorVibrance(vibrance);

        // Storing the selected type on the clip lets initData reopen on the same item through
        // getLastAdjustType.
        BottomMenu selectedMenu = mAdapter.getSelectedMenu();
        if (selectedMenu != null) {
            mediaClip.setLastAdjustType(selectedMenu.getType());
        }
        return nos;
    }

    private void showResetConfirmDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
        builder.setTitleRes(R.string.common_cancel);
        builder.setTitleRes(R.string.bottom_adjust_reset_tip);
        // On confirm: reset everything, commit with the reset tip because mResetValue is now true,
        // select the first menu item, and hide the seek bar.
        builder.setConfirmButton(R.string.adjust_reset, (dialog, which) -> {
            resetNone();
            update(mClip, true);
            mAdapter.setSelectedPosition(0);
            clSeekBar.setVisibility(View.GONE);
        });
        builder.setNoOp(true);
        builder.create().show();
    }

    private void unregisterEvent() {
        if (observerUndoRedo != null) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(observerUndoRedo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    /**
     * Applies the stored values to the main clip and to any human clip. With pushUndoCommand it
     * syncs to NLE and pushes an undo entry named after the reset or the selected item; otherwise
     * it calls syncAll. It returns false when the clip is null, or when no menu is selected after
     * the sync has already run.
     */
    private boolean update(IMediaClip mediaClip, boolean pushUndoCommand) {
        if (mediaClip == null) {
            return false;
        }

        setClipData(mediaClip);

        if (ClipEditManager.getInstance().getHumanMediaClip() != null) {
            setClipData(ClipEditManager.getInstance().getHumanMediaClip());
        }

        if (pushUndoCommand) {
            ClipEditManager.getInstance().syncToNle(false);
            BottomMenu selectedMenu = mAdapter.getSelectedMenu();
            if (selectedMenu == null) {
                return false;
            }
            String tips;
            if (mResetValue){
                tips = getString(R.string.module_edit_adjust_none_tips);
            } else {
                String menuName = getString(selectedMenu.getIconTextId());
                // The selected item's label is inserted into the per-item tip format string.
                tips = String.format(getString(R.string.module_edit_adjust_item_tips), menuName);
            }
            ClipEditManager.getInstance().pushUndoItem(tips);
        } else {
            ClipEditManager.getInstance().syncAll(false);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEvent();
    }

    public void clear() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onHideTrack() {
        // Pairs with onShowTrack, which starts the same page view that this call reports.
        app.track2.TrackEvents.reportPageView("调节页");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onShowTrack() {
        app.track2.TrackEvents.startPageView("调节页");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The order matters: the views are bound first, then the seek bar and adapter are set up
     * before initData, which uses both, and the bus observer is registered last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sbAdjust = view.findViewById(R.id.sb_adjust);
        rvAdjustList = view.findViewById(R.id.rv_adjust_list);

        ((SimpleItemAnimator) rvAdjustList.getItemAnimator()).setSupportsChangeAnimations(false);

        ivDownImg = view.findViewById(R.id.iv_down);
        clSeekBar = view.findViewById(R.id.cl_top);

        ivDownImg.setOnClickListener((v) -> {
            dismiss();
            TrackEvents.trackAdjustPage("关闭");
        });

        if (getArguments() != null) {
            clipId = getArguments().getInt(SELECT_ID, -1);
        }

        mPresenter = new AdjustPresenter();
        // The presenter gets the clip before initAdjustItems asks it to build the menu.
        mPresenter.setCurrentClip(ClipEditManager.getInstance().getClipById(clipId));

        initSeekBar();
        initAdjustItems();
        initData();
        registerEvent();
    }

    /**
     * Puts back the snapshot values on the UI and on the main clip only, then syncs without an
     * undo entry. mOriginClipState is non-null whenever mClip is, because updateSelect sets both
     * together.
     */
    public void resetNormal() {
        if (mClip == null) {
            return;
        }
        mResetValue = true;
        mAdjustProgress.put(MenuType.ADJUST_BRIGHTNESS, (int) mOriginClipState.mBrightness + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_CONTRAST, (int) mOriginClipState.mColorConstrast + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_COLOR_TEMPERATURE, (int) mOriginClipState.mWhiteBalanceTemperature + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_VIGNETTING, (int) mOriginClipState.mVignette + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_SATURATION, (int) mOriginClipState.mColorSaturation + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_CLARITY, (int) mOriginClipState.mVibrance + DEFAULT_PROGRESS);

        mClip.setColorBrightness(mOriginClipState.mBrightness);
        mClip.setColorConstrast(mOriginClipState.mColorConstrast);
        mClip.setAutoWhiteTemperature(mOriginClipState.mWhiteBalanceTemperature);
        mClip.setVignette(mOriginClipState.mVignette);
        mClip.setColorSaturation(mOriginClipState.mColorSaturation);
        mClip.setColorVibrance(mOriginClipState.mVibrance);

        ClipEditManager.getInstance().syncAll(false);
    }

    public AdjustDialogListener mAdjustDialogListener;

    public void setAdjustDialogListener(AdjustDialogListener listener) {
        mAdjustDialogListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads the clip's values as progress: a contrast of -15.0 becomes 85, with fractions dropped
     * by the int cast. The new snapshot means later changes are compared against the state at load
     * or undo time.
     */
    public void updateSelect(Clip clip) {
        if (clip == null) {
            return;
        }
        mClip = (IMediaClip) clip;
        mAdjustProgress.put(MenuType.ADJUST_BRIGHTNESS, (int) mClip.getColorBrightness() + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_CONTRAST, (int) mClip.getColorConstrast() + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_COLOR_TEMPERATURE, (int) mClip.getAutoWhiteTemperature() + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_VIGNETTING, (int) mClip.getVignette() + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_SATURATION, (int) mClip.getColorSaturation() + DEFAULT_PROGRESS);
        mAdjustProgress.put(MenuType.ADJUST_CLARITY, (int) mClip.getColorVibrance() + DEFAULT_PROGRESS);
        sbAdjust.setProgress(mAdjustProgress.get(mCurrentAdjustType, DEFAULT_PROGRESS));

        mOriginClipState = new AdjustStateBean();
        mOriginClipState.mBrightness = mClip.getColorBrightness();
        mOriginClipState.mColorConstrast = mClip.getColorConstrast();
        mOriginClipState.mWhiteBalanceTemperature = mClip.getAutoWhiteTemperature();
        mOriginClipState.mVignette = mClip.getVignette();
        mOriginClipState.mColorSaturation = mClip.getColorSaturation();
        mOriginClipState.mVibrance = mClip.getColorVibrance();
    }

    /**
     * Implemented by the host to close this panel; the close button and a failed initData both
     * call it.
     */
    public interface AdjustDialogListener {
        void dismiss();
    }

}
