/*
 * Adjustment panel for a SollaRen effect. It asks the presenter for the effect's property items
 * and stores a copy of each, keyed by effect label. It then shows the items in a vertical list
 * whose adapter reports drags back through the listener set up in initContentView. While the user
 * adjusts, changes are synced quietly. The complete button syncs the timeline and pushes an undo
 * step, the reset button restores default values, and back restores the stored copies. Between
 * onResume and onPause it listens to the player and to undo/redo events, re-querying the items on
 * each undo or redo, and it closes itself through its BottomSollaRenDialog parent.
 */
package com.cydalin.edit.ui.edit.sollaren.view;

import android.util.ArrayMap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenPropertyItem;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.utils.CollectionUtils;

import app.log.LogManager;
import app.json.JsonUtils;
import app.tracking.TrackEvents;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;
import app.template.effect.adjust.EffectAdjustAdapter;
import app.sollaren.presenter.SollaRenAdjustPresenter;
import template.effect.presenter.TemplatePropertyCallback;
import player.PlayerController;
import purchase.google.VipManager;

import java.util.Iterator;
import java.util.List;

/**
 * 调整
 *
 */
public class SollaRenAdjustFragment extends BaseMvpFragment<SollaRenAdjustPresenter> implements View.OnClickListener , TemplatePropertyCallback, PlayerController.PlaybackListener {

    public static final String TAG = "SollaRenAdjustFragment";
    public AppCompatImageView mCompleteIv;
    public AppCompatImageView mDownIv;
    public MaxLimitRecyclerView mMaxLimitRecyclerView;
    public EffectAdjustAdapter mSollaRenAdjustAdapter;
    /**
     * Copies of the property items as loaded, keyed by effect label; a later item with the same
     * label replaces an earlier one, and resetOrigin reads values back from this map.
     */
    public ArrayMap<String,SollaRenPropertyItem> mOriginSollaRenPropertyItem = new ArrayMap<>();
    public SollaRenItem mSollaRenItem;

    /**
     * Kept in a field so unregisterEvent can remove the same observer instance that registerEvent
     * added.
     */
    public Observer<Object> observerUndoRedo;

    @Override
    public void initContentView(View rootView) {
        mCompleteIv = rootView.findViewById(R.id.iv_effect_adjust_complete);
        mDownIv = rootView.findViewById(R.id.iv_effect_adjust_down);
        // Reset starts disabled because nothing has changed yet; the adjust callbacks enable it
        // and resetDefault disables it again.
        mDownIv.setEnabled(false);
        mMaxLimitRecyclerView = rootView.findViewById(R.id.rv_template_effect_adjust_list);
        mMaxLimitRecyclerView.setScrollbarFadingEnabled(false);
        mMaxLimitRecyclerView.setScrollBarFadeDuration(0);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mMaxLimitRecyclerView.setLayoutManager(layoutManager);
        mMaxLimitRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks on every onScrolled callback, so a single scroll gesture can report the
                // parameter tab several times.
                TrackEvents.trackEffectAdjustPage("参数tab");
            }
        });
        mSollaRenAdjustAdapter = new EffectAdjustAdapter(mPresenter);
        mSollaRenAdjustAdapter.setListener(new EffectAdjustAdapter.EffectAdjustListener() {
            @Override
            public void onAdjustStarted(SollaRenPropertyItem item) {
                for (EffectProp effectProp : item.getEffectProps()) {
                    LogManager.debug(TAG, "onValueChange(), label: " + effectProp.mEffectLabel + ", value: " + effectProp.mEffectValue);
                }

                // Both the start and the end of an adjustment sync quietly and make reset
                // available.
                ClipEditManager.getInstance().syncQuiet(false);
                mDownIv.setEnabled(true);
            }

            @Override
            public void onAdjustEnded(SollaRenPropertyItem item) {
                for (EffectProp effectProp : item.getEffectProps()) {
                    LogManager.debug(TAG, "onColorChange(), label: " + effectProp.mEffectLabel +
                            ", effect value: " + effectProp.mEffectValue + ", effect addition value: " + effectProp.mAdditionalEffectValue);
                }

                ClipEditManager.getInstance().syncQuiet(false);
                mDownIv.setEnabled(true);
            }

            @Override
            public void onAdjustChanged(SollaRenPropertyItem item) {
                // Only pro items need the trial handling below; free items return early.
                if (!item.isPro()) {
                    return;
                }

                if (!VipManager.getInstance().refreshVip()) {
                    LiveEventBus.get("template_pro_tips").post(false);
                }

                // Each clip's pro-trial JSON is parsed, flagged as an adjust item and written
                // back; a clip whose data yields a null ProTrailInfo is left untouched.
                if (!CollectionUtils.isEmpty(item.getClips())) {
                    for (Clip clip : item.getClips()) {
                        ProTrailInfo proTrailInfo = JsonUtils.fromJson(clip.getProTrailData(), ProTrailInfo.class);
                        if (null != proTrailInfo) {
                            proTrailInfo.setAdjustItem(true);
                            clip.setProTrailData(JsonUtils.toJson(proTrailInfo));
                        }
                    }
                }
            }
        });
        mMaxLimitRecyclerView.setAdapter(mSollaRenAdjustAdapter);
        mCompleteIv.setOnClickListener(this);
        mDownIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // This query also runs again on every undo/redo event, through the observer set in
        // registerEvent.
        mPresenter.queryPropertyItems(mSollaRenItem);
    }

    @Override
    public SollaRenAdjustPresenter initPresenter() {
        return new SollaRenAdjustPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_effect_adjust;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Complete closes the panel, syncs the timeline immediately and records one undo step
        // labelled with the adjust operation; reset only restores defaults. Both are tracked.
        if (id == R.id.iv_effect_adjust_complete) {
            //完成
            dismiss();
            ClipEditManager.getInstance().syncTimelineNow();
            ClipEditManager.getInstance().pushUndoItem(getString(R.string.module_edit_operation_template_adjust));
            TrackEvents.trackEffectAdjustPage("应用");
        } else if (id == R.id.iv_effect_adjust_down) {
            //重置
            resetDefault();
            TrackEvents.trackEffectAdjustPage("重置");

        }
        // Reports the click to the analytics SDK for any view, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Back restores every property to the values copied on load and returns true.
     */
    @Override
    public boolean onBackPress() {
        //回退,重置成原始数据
        resetOrigin();
        return true;
    }

    @Override
    public void callQuerySollaRenPropertyListSuccess(List<SollaRenPropertyItem> sollaRenPropertyItems) {
        // An empty or null list leaves nothing to adjust, so the panel closes before any copies
        // are stored.
        if (CollectionUtils.isEmpty(sollaRenPropertyItems)) {
            dismiss();
            return;
        }

        for (SollaRenPropertyItem item : sollaRenPropertyItems) {
            // One copy per item is stored under its effect label for resetOrigin to read.
            mOriginSollaRenPropertyItem.put(item.getEffectLabel(), item.copy());
        }

        //多个数量或者包含颜色的特效，需要展示时间轴
        if (sollaRenPropertyItems.size() > 1 || checkHasColorProperty(sollaRenPropertyItems)) {
            // Example: two items always post; a single item posts only when it is a color
            // property; one plain item posts nothing.
            LiveEventBus.get("show_time_line").post(false);
        }

        mSollaRenAdjustAdapter.updateItems(sollaRenPropertyItems);
    }

    public void setSollaRenItem(SollaRenItem sollaRenItem) {
        this.mSollaRenItem = sollaRenItem;
    }

    /**
     * Returns -1 when the parent fragment is not a BottomSollaRenDialog.
     */
    public int getSelectedClipId() {
        if(getParent() == null){
            return -1;
        }
        return  getParent().getSelectedClipId();
    }

    public void dismiss(){
        // Without a BottomSollaRenDialog parent, dismiss does nothing.
        if(getParent() == null){
            return;
        }
        getParent().dismissAdjustDialog();
    }
    /**
     * Returns the parent fragment only when it is a BottomSollaRenDialog, otherwise null;
     * getSelectedClipId and dismiss both check for that null.
     */
    private BottomSollaRenDialog getParent(){
        Fragment fragment =  getParentFragment();
        if(fragment instanceof BottomSollaRenDialog){
            return  (BottomSollaRenDialog)fragment;
        }
        return null;
    }
    /**
     * 重置
     */
    private void resetDefault() {
        // Nothing to reset when the adapter holds no items.
        if (CollectionUtils.isEmpty(mSollaRenAdjustAdapter.getItems())) {
            return;
        }
        for (SollaRenPropertyItem item : mSollaRenAdjustAdapter.getItems()) {
            for (EffectProp effectProp : item.getEffectProps()) {
                // Example: default 50, value 80, additional value 70 gives 50 for both, because
                // the additional value copies the value that was just reset.
                effectProp.mEffectValue = effectProp.mEffectDefaultValue;
                effectProp.mAdditionalEffectValue = effectProp.mEffectValue;
            }
        }

        // After the list redraws, the timeline is synced at once and the reset is recorded as its
        // own undo step; reset then stays disabled until the next adjustment.
        mSollaRenAdjustAdapter.notifyDataSetChanged();
        ClipEditManager.getInstance().syncTimelineNow();
        ClipEditManager.getInstance().pushUndoItem(getString(R.string.bottom_filter_none));
        mDownIv.setEnabled(false);
    }

    /**
     * 还原为原始数据
     */
    private void resetOrigin() {
        // With no copies stored yet, there is nothing to restore.
        if (mOriginSollaRenPropertyItem.size() <= 0) {
            return;
        }

        for (SollaRenPropertyItem item : mSollaRenAdjustAdapter.getItems()) {
            for (EffectProp effectProp : item.getEffectProps()) {
                // Each prop looks up the stored item by its own label and takes both values from
                // that item's getEffectProp().
                effectProp.mEffectValue = mOriginSollaRenPropertyItem.get(effectProp.mEffectLabel).getEffectProp().mEffectValue;
                effectProp.mAdditionalEffectValue = mOriginSollaRenPropertyItem.get(effectProp.mEffectLabel).getEffectProp().mAdditionalEffectValue;
            }
        }

        // Restored values are synced quietly; unlike complete and reset, no undo step is pushed.
        ClipEditManager.getInstance().syncQuiet(false);
    }

    private boolean checkHasColorProperty(List<SollaRenPropertyItem> sollaRenPropertyItems) {
        // Stops at the first color property; an empty list gives false.
        for (SollaRenPropertyItem item : sollaRenPropertyItems) {
            if (item.isColorProperty()) {
                return true;
            }
        }

        return false;
    }

    private void registerEvent() {
        // Any undo/redo payload triggers a fresh query of the property items.
        observerUndoRedo = o -> initData();
        // observeForever is not bound to a lifecycle, so unregisterEvent must remove this same
        // observer; onResume and onPause pair the two calls.
        LiveEventBus.get("undo_redo", Object.class).observeForever(observerUndoRedo);
    }

    private void unregisterEvent() {
        // Null until registerEvent has run once.
        if (null != observerUndoRedo) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(observerUndoRedo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player listener is attached only while the fragment is resumed and is removed in
        // onPause.
        PlayerManager.getInstance().addListener(this);
        registerEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.getInstance().removeListener(this);
        unregisterEvent();
    }

    @Override
    public void onStatusChanged(long status) {
        // Status 104 closes the panel; dismiss is posted to the UI thread because the player
        // callback may arrive on another thread.
        if ((int) status == 104) {
            getActivity().runOnUiThread(() -> {
                dismiss();
            });
        }
    }

    /**
     * The remaining player callbacks have no work to do here.
     */
    @Override
    public void onProgress(long position, long duration) {

    }

    @Override
    public void onCurFps(int fps) {

    }

    @Override
    public void onMotionStatusChanged(int level, double x1, double y1, double x2, double y2, int event) {

    }
}
