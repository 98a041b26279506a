/*
 * Lets the user reorder the picture-in-picture clips that overlap the playhead, either one layer
 * at a time with the arrows or straight to a tapped layer. Layers are numbered from 1 by walking
 * the project's PiP list from its end toward its start and counting only clips whose in and out
 * points strictly enclose the current position. updateArrowState stores the layer count and the
 * selected layer in the adapter and enables the arrows. moveClipToIndex swaps two list entries,
 * rebuilds the timeline and records one undo step. Seek and undo/redo callbacks are registered in
 * initViews and removed on detach.
 */
package com.cydalin.videap.module.pip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.util.ResourceHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.data.manager.EditManager;
import com.cydalin.videap.engine.util.TimelineRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;

import java.util.List;

/**
 * 画中画排序
 */
public class BottomPipArrangeView extends BaseBottomPopView implements View.OnClickListener, UndoManager.UndoListener, NvsStreamingContext.SeekingCallback {

    /**
     * The adapter holds the layer count and the 1-based selected layer that every move is measured
     * against.
     */
    private PipArrangeAdapter arrangeAdapter;
    private ImageButton prevButton;
    private ImageButton nextButton;

    public BottomPipArrangeView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pip_arrange;
    }

    /**
     * Recomputes the selected clip's layer at the playhead. Example: with list [A, B, C] all
     * covering the playhead and B selected, the reverse walk counts C as 1 and B as 2, so B is
     * layer 2 of 3 and both arrows are enabled.
     */
    private void updateArrowState() {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        if (EditManager.getInstance().getProjectData() == null) {
            return;
        }
        long currentPosition = EditManager.getInstance().getCurrentPosition();
        // If the playhead is outside the selected clip, reordering and both arrows are disabled.
        if (getSelectedClip().getInPoint() >= currentPosition || getSelectedClip().getInPoint() + getSelectedClip().getDuration() <= currentPosition) {
            arrangeAdapter.setArrangeEnabled(false);
            prevButton.setEnabled(false);
            // Disabled arrows are drawn at alpha 127, against 255 when enabled.
            prevButton.setImageAlpha(127);
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(127);
            return;
        }
        arrangeAdapter.setArrangeEnabled(true);
        List<MediaClipInfo> pipClipInfoList = EditManager.getInstance().getProjectData().getPipClipInfoList();
        if (CollectionUtils.isEmpty(pipClipInfoList)) {
            return;
        }
        int overlayCount = 0;
        // The count at the moment the selected id matches becomes its layer, and the loop keeps
        // going to finish the total.
        for (int i = pipClipInfoList.size() - 1; i >= 0; i--) {
            MediaClipInfo mediaClipInfo = pipClipInfoList.get(i);
            if (mediaClipInfo.getInPoint() < currentPosition && mediaClipInfo.getOutPoint() > currentPosition) {
                overlayCount++;
            }
            if (TextUtils.equals(getSelectedClip().getId(), mediaClipInfo.getId())) {
                arrangeAdapter.setSelectedLayer(overlayCount);
            }
        }
        arrangeAdapter.setLayerCount(overlayCount);

        // Prev targets the layer minus one and next targets the layer plus one, so each is enabled
        // only when its target lies within 1..overlayCount.
        if (arrangeAdapter.getSelectedLayer() > 1) {
            prevButton.setEnabled(true);
            prevButton.setImageAlpha(255);
        } else {
            prevButton.setEnabled(false);
            prevButton.setImageAlpha(127);
        }
        if (arrangeAdapter.getSelectedLayer() < overlayCount) {
            nextButton.setEnabled(true);
            nextButton.setImageAlpha(255);
        } else {
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(127);
        }

    }

    @Override
    protected void refreshState() {
        super.refreshState();
        updateArrowState();
    }

    @Override
    protected void initViews() {
        super.initViews();
        prevButton = findViewById(R.id.ib_prev);
        nextButton = findViewById(R.id.ib_next);
        arrangeAdapter = new PipArrangeAdapter();
        arrangeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (arrangeAdapter.isArrangeEnabled()) {
                // Adapter rows start at 0 while layers start at 1, so row 0 maps to layer 1.
                int toIndex = position + 1;
                moveClipToIndex(toIndex);
            }
        });
        RecyclerView arrangeRecycler = findViewById(R.id.recycler_arrange);
        arrangeRecycler.setAdapter(arrangeAdapter);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        UndoManager.getInstance().addUndoRedoListener(this);

        // The streaming context reports seeks to this view so the arrows follow the playhead; the
        // callback is cleared again in onDetachedFromWindow.
        NvsStreamingContext.getInstance().setSeekingCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (!arrangeAdapter.isArrangeEnabled()) {
            return;
        }
        if (v.getId() == R.id.ib_prev) {
            moveClipToIndex(arrangeAdapter.getSelectedLayer() - 1);
        } else if (v.getId() == R.id.ib_next) {
            moveClipToIndex(arrangeAdapter.getSelectedLayer() + 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        NvsStreamingContext.getInstance().setSeekingCallback(null);
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long l) {
        // A seek changes which clips cover the playhead, so only the arrow state is recomputed
        // here, without the base refresh.
        updateArrowState();
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
        refreshState();
    }

    @Override
    public void onUndoStackChange(int undoNum, int redoNum) {
        refreshState();
    }

    /**
     * 将片段移动到某一层级
     */
    private void moveClipToIndex(int index) {
        if (index == arrangeAdapter.getSelectedLayer()) {
            return;
        }

        List<MediaClipInfo> pipClipInfoList = EditManager.getInstance().getProjectData().getPipClipInfoList();
        if (CollectionUtils.isEmpty(pipClipInfoList)) {
            return;
        }
        long currentPosition = EditManager.getInstance().getCurrentPosition();


        int overlayCount = 0;
        MediaClipInfo swapClip = null;
        int swapIndex = -1;
        boolean swapped = false;

        int currentIndex = arrangeAdapter.getSelectedLayer();
        // This uses the same reverse walk and coverage test as updateArrowState, so the layer
        // numbers match those the adapter shows.
        for (int i = pipClipInfoList.size() - 1; i >= 0; i--) {
            MediaClipInfo mediaClipInfo = pipClipInfoList.get(i);
            if (mediaClipInfo.getInPoint() < currentPosition && mediaClipInfo.getOutPoint() > currentPosition) {
                overlayCount++;
            } else {
                continue;
            }
            // The first clip found at either the current or the target layer is remembered, and
            // the second one triggers the swap. If the target layer does not exist, only one match
            // occurs and the list is left unchanged.
            if (overlayCount == currentIndex || overlayCount == index) {

                // 交换当前层级与目标层级的片段
                if (swapClip != null) {
                    pipClipInfoList.set(i, swapClip);
                    pipClipInfoList.set(swapIndex, mediaClipInfo);
                    // The selected clip's new 1-based list position is posted. Example: in [A, B,
                    // C], B moves from layer 2 to layer 1. C is remembered at index 2, B is met at
                    // index 1, the list becomes [A, C, B] and 3 is posted.
                    if (TextUtils.equals(swapClip.getId(), getSelectedClip().getId())) {
                        LiveEventBus.get("pip_index_update").post(i + 1);
                    } else if (TextUtils.equals(mediaClipInfo.getId(), getSelectedClip().getId())) {
                        LiveEventBus.get("pip_index_update").post(swapIndex + 1);
                    }
                    swapped = true;
                    break;
                }
                swapClip = mediaClipInfo;
                swapIndex = i;
            }
        }
        // This runs after the loop only when a swap happened, then records one undo step.
        if (!swapped) {
            return;
        }
        TimelineRefresher.rebuildTimeline();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceHelper.getString(R.string.bottom_pip_arrange)));
    }

}
