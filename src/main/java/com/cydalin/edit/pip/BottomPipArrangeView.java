/*
 * Reorders the picture-in-picture layers that cover the playhead. The adapter shows ranks from 1
 * (topmost, the last entry of pipClipList) down to the bottom. The prev and next buttons, or
 * tapping a rank, move the selected clip by swapping it in pipClipList with the clip at the target
 * rank. onBeforeShow creates the adapter and buttons and registers undo and seeking listeners,
 * which onDetachedFromWindow removes. Undo changes and seeks both re-run updateButtonState, so the
 * layer count and buttons follow the playhead and the edit history.
 */
package com.cydalin.edit.pip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import core.editor.ui.adapter.PipArrangeAdapter;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import java.util.List;

/**
 * 画中画多轨编辑 调整图层页面
 */
public class BottomPipArrangeView extends BaseBottomPopView implements View.OnClickListener, UndoManager.UndoListener, NvsStreamingContext.SeekingCallback {
    public PipArrangeAdapter arrangeAdapter;
    public ImageButton prevButton;
    public ImageButton nextButton;

    public BottomPipArrangeView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_arrange;
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        updateButtonState();
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        prevButton = findViewById(R.id.ib_prev);
        nextButton = findViewById(R.id.ib_next);
        arrangeAdapter = new PipArrangeAdapter();
        arrangeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (arrangeAdapter.isEditable()) {
                // Adapter positions start at 0 but layer ranks start at 1, hence the +1.
                moveClipTo(position + 1);
            }
        });
        RecyclerView arrangeRv = findViewById(R.id.recycler_arrange);
        arrangeRv.setAdapter(arrangeAdapter);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        UndoManager.getInstance().addUndoRedoListener(this);
        // The seeking callback is set on the shared streaming context and cleared to null on
        // detach.
        NvsStreamingContext.getInstance().setSeekingCallback(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When the selected clip is off the playhead, clicks are only tracked.
        if (!arrangeAdapter.isEditable()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.ib_prev) {
            // Prev moves toward rank 1, the top layer. The button is disabled at rank 1, so rank 0
            // is not requested from here.
            moveClipTo(arrangeAdapter.getSelectedPosition() - 1);
        } else if (v.getId() == R.id.ib_next) {
            moveClipTo(arrangeAdapter.getSelectedPosition() + 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        NvsStreamingContext.getInstance().setSeekingCallback(null);
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
        // Both undo events resync through onAfterShow, which also calls the base class.
        onAfterShow();
    }

    @Override
    public void onUndoStackChange(int undoEnable, int redoEnable) {
        onAfterShow();
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline timeline, long timestamp) {
        updateButtonState();
    }

    /**
     * Layers are counted only among PiP clips covering the playhead. When the selected clip does
     * not cover it, editing and both buttons are disabled.
     */
    public final void updateButtonState() {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        if (EditManager.getInstance().getTimelineData() == null) {
            return;
        }

        long currentPos = EditManager.getInstance().getCurrentPosition();
        // The selected clip's range counts as covering the playhead with inclusive ends, so a
        // playhead exactly at its in or end point still allows editing.
        if (getSelectedClip().getInPoint() > currentPos || getSelectedClip().getInPoint() + getSelectedClip().getDuration() < currentPos) {
            arrangeAdapter.setEditable(false);
            prevButton.setEnabled(false);
            prevButton.setImageAlpha(127);
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(127);
            return;
        }
        arrangeAdapter.setEditable(true);
        List<MediaClipInfo> pipClipList = EditManager.getInstance().getTimelineData().getPipClipInfoList();
        if (CollectionUtils.isEmpty(pipClipList)) {
            return;
        }

        // The loop walks from the top layer down, counting covering clips, so this ends as the
        // layer count. For example, with [A, B, C] all covering and B selected: C gives 1, B gives
        // 2 (selected position 2), A gives 3. The count is 3 and both buttons are enabled.
        int selectedIndex = 0;
        // pipClipList 的顺序：第一个在下面，最后一个在上面
        // UI 层级关系：第一个在最上面
        for (int i = pipClipList.size() - 1; i >= 0; i--) {
            MediaClipInfo clipInfo = pipClipList.get(i);
            if (clipInfo.getInPoint() <= currentPos && clipInfo.getOutPoint() >= currentPos) {
                selectedIndex++;
            }
            if (TextUtils.equals(getSelectedClip().getId(), clipInfo.getId())) {
                arrangeAdapter.setSelectedPosition(selectedIndex);
            }
        }
        arrangeAdapter.setLayerCount(selectedIndex);
        // 左移
        if (arrangeAdapter.getSelectedPosition() > 1) {
            prevButton.setEnabled(true);
            prevButton.setImageAlpha(255);
        } else {
            prevButton.setEnabled(false);
            prevButton.setImageAlpha(127);
        }
        // 右移
        if (arrangeAdapter.getSelectedPosition() < selectedIndex) {
            nextButton.setEnabled(true);
            nextButton.setImageAlpha(255);
        } else {
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(127);
        }
    }

    /**
     * Ranks the covering clips from the top down, the same way updateButtonState does. The first
     * of the two ranks (selected and target) that it meets is remembered, and at the second the
     * two list entries are swapped. For example, with [A, B, C], B at rank 2 and a move to 3: B is
     * remembered at index 1, A matches at index 0, and the list becomes [B, A, C]. Then 1 (the
     * selected clip's new index plus one) is posted.
     */
    public final void moveClipTo(int moveTo) {
        // Moving to the current rank does nothing and records no undo.
        if (moveTo == arrangeAdapter.getSelectedPosition()) {
            return;
        }
        List<MediaClipInfo> pipClipList = EditManager.getInstance().getTimelineData().getPipClipInfoList();
        if (CollectionUtils.isEmpty(pipClipList)) {
            return;
        }
        long currentPos = EditManager.getInstance().getCurrentPosition();
        int selectPos = arrangeAdapter.getSelectedPosition();
        int curSeq = 0;
        int minIndex = -1;
        MediaClipInfo tmpInfo = null;
        boolean swapped = false;
        for (int i = pipClipList.size() - 1; i >= 0; i--) {
            MediaClipInfo clipInfo = pipClipList.get(i);
            if (clipInfo.getInPoint() <= currentPos && clipInfo.getOutPoint() >= currentPos) {
                ++curSeq;
                // A target rank outside 1 to the layer count never matches, so only one clip is
                // remembered and nothing is swapped.
                if (curSeq == selectPos || curSeq == moveTo) {
                    // 如果数组中已经存在了一个满足条件的 clip，则 list 中的这两个 clip 互换
                    if (tmpInfo != null) {
                        pipClipList.set(i, tmpInfo);
                        pipClipList.set(minIndex, clipInfo);
                        if (TextUtils.equals(tmpInfo.getId(), getSelectedClip().getId())) {
                            // 当前移动的是 selectClip, 更新 index 到选中图层
                            LiveEventBus.get("pip_index_update").post(i + 1);
                        } else if (TextUtils.equals(clipInfo.getId(), getSelectedClip().getId())) {
                            // 当前选中的为另一个图层，更新 index 到选中的图层
                            LiveEventBus.get("pip_index_update").post(minIndex + 1);
                        }
                        swapped = true;
                        break;
                    }
                    // 没有记录过第一个符合条件的 clip，将它和它的索引记录下来
                    tmpInfo = clipInfo;
                    minIndex = i;
                }
            }
        }
        // Runs only when a swap happened.
        if (!swapped) {
            return;
        }
        // A rebuild is used here because the list order itself changed.
        TimelineRefresher.rebuild();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_pip_arrange)));
    }

}
