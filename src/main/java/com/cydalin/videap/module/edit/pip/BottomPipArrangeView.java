/*
 * Lets the user reorder picture-in-picture clips that overlap the playhead by swapping the
 * selected clip's place in the timeline data's pip list. updateNavState counts the pip clips
 * covering the current position, walking the list from its end. It stores that count and the
 * selected clip's 1-based rank in the adapter, then enables or disables the prev and next buttons.
 * moveClip walks the list the same way to find the two clips to exchange, refreshes the timeline
 * preview and adds an undo entry. Undo changes and timeline seeks both rerun the state update, so
 * the buttons follow the playhead.
 */
package com.cydalin.videap.module.edit.pip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.core.preview.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;

import java.util.List;

public class BottomPipArrangeView extends BaseBottomPopView
        implements View.OnClickListener, UndoManager.UndoListener, NvsStreamingContext.SeekingCallback {

    /**
     * Holds the arrange-enabled flag, the covering-clip count and the selected clip's 1-based
     * rank; both the click handlers and moveClip read these back.
     */
    private ArrangeAdapter arrangeAdapter;

    private ImageButton prevButton, nextButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pip_arrange;
    }

    public BottomPipArrangeView(Context context) {
        super(context);
    }

    @Override
    protected void onBeforeShow() {
        super.onBeforeShow();
        prevButton = findViewById(R.id.ib_prev);
        nextButton = findViewById(R.id.ib_next);
        arrangeAdapter = new ArrangeAdapter();
        // Adapter positions start at 0 while ranks start at 1, so tapping the first row asks for
        // rank 1. The tap is ignored while the playhead is outside the selected clip.
        arrangeAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (!arrangeAdapter.isArrangeEnabled()) {
                return;
            }
            moveClip(position + 1);
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_arrange);
        recyclerView.setAdapter(arrangeAdapter);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Both registrations are undone in onDetachedFromWindow, which also sets the streaming
        // context's seeking callback to null.
        UndoManager.getInstance().addUndoRedoListener(this);
        NvsStreamingContext.getInstance().setSeekingCallback(this);
    }

    @Override
    protected void onAfterShow() {
        super.onAfterShow();
        // Buttons and adapter state are computed only once the view is shown, and again on every
        // undo change or seek.
        updateNavState();
    }

    private void updateNavState() {
        ClipInfo selectedClip = getSelectedClip();
        // Nothing is updated unless the selection is a media clip and timeline data exists, so the
        // adapter and buttons keep whatever state they had.
        if (!(selectedClip instanceof MediaClipInfo)) {
            return;
        }
        if (EditManager.getInstance().getTimelineData() == null) {
            return;
        }
        long currentPos = EditManager.getInstance().getCurrentPosition();
        // The selected clip counts as reachable when the playhead lies between its in point and
        // its in point plus a(), with both ends included. Otherwise sorting and both buttons are
        // turned off.
        if (selectedClip.getInPoint() > currentPos
                || selectedClip.getInPoint() + selectedClip.a() < currentPos) {
            // 不在可排序的片段中
            arrangeAdapter.setArrangeEnabled(false);
            prevButton.setEnabled(false);
            // Disabled buttons are drawn at alpha 0x7f, about half of the full 0xff used when they
            // are enabled.
            prevButton.setImageAlpha(0x7f);
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(0x7f);
            return;
        }
        arrangeAdapter.setArrangeEnabled(true);
        List<MediaClipInfo> pipClipInfoList = EditManager.getInstance().getTimelineData().getPipClipInfoList();
        if (CollectionUtils.isEmpty(pipClipInfoList)) {
            return;
        }
        // Example: take four pip clips where indices 3, 2 and 0 cover the playhead. The backward
        // walk gives them ranks 1, 2 and 3, so a selected clip at index 2 gets selectedIndex 2 and
        // the count ends at 3.
        int cursorPos = 0;
        // Count the pip clips covering the playhead, walking the list backwards
        for (int i = pipClipInfoList.size() - 1; i >= 0; i--) {
            MediaClipInfo mediaClipInfo = pipClipInfoList.get(i);
            if (mediaClipInfo.getInPoint() <= currentPos && mediaClipInfo.getOutPoint() >= currentPos) {
                cursorPos++;
            }
            // The rank is recorded after this clip's own increment, so it is the 1-based position
            // among covering clips counted from the end of the list.
            if (TextUtils.equals(selectedClip.getId(), mediaClipInfo.getId())) {
                arrangeAdapter.setSelectedIndex(cursorPos);
            }
        }
        arrangeAdapter.setClipCount(cursorPos);
        // Rank 1 is the first covering clip met from the end of the list. Prev is only possible
        // above it and next only below the count; in the example, rank 2 of 3 enables both.
        if (arrangeAdapter.getSelectedIndex() > 1) {
            prevButton.setEnabled(true);
            prevButton.setImageAlpha(0xff);
        } else {
            prevButton.setEnabled(false);
            prevButton.setImageAlpha(0x7f);
        }
        if (arrangeAdapter.getSelectedIndex() < cursorPos) {
            nextButton.setEnabled(true);
            nextButton.setImageAlpha(0xff);
        } else {
            nextButton.setEnabled(false);
            nextButton.setImageAlpha(0x7f);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A tap while arranging is disabled returns before the click is reported to SensorsData.
        if (!arrangeAdapter.isArrangeEnabled()) {
            return;
        }
        if (v.getId() == R.id.ib_prev) {
            moveClip(arrangeAdapter.getSelectedIndex() - 1);
        } else if (v.getId() == R.id.ib_next) {
            moveClip(arrangeAdapter.getSelectedIndex() + 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        NvsStreamingContext.getInstance().setSeekingCallback(null);
    }

    /**
     * Swaps the selected clip with the covering clip at toPos inside the pip list itself, using
     * the same backward count as updateNavState. Moving to the current position, or a move that
     * finds no pair to swap, returns before any refresh or undo entry.
     */
    private void moveClip(int toPos) {
        if (toPos == arrangeAdapter.getSelectedIndex()) {
            return;
        }
        ClipInfo selectedClip = getSelectedClip();
        List<MediaClipInfo> pipClipInfoList = EditManager.getInstance().getTimelineData().getPipClipInfoList();
        if (CollectionUtils.isEmpty(pipClipInfoList)) {
            return;
        }
        long currentPos = EditManager.getInstance().getCurrentPosition();
        int sel = arrangeAdapter.getSelectedIndex();
        int idx = 0;
        int fromPos = -1;
        MediaClipInfo prevInfo = null;
        boolean swapped = false;
        // Clips off the playhead are skipped without counting, so idx matches the ranks from
        // updateNavState. A target below 1 or above the count never matches, and the loop ends
        // with nothing swapped.
        for (int i = pipClipInfoList.size() - 1; i >= 0; i--) {
            MediaClipInfo mediaClipInfo = pipClipInfoList.get(i);
            if (mediaClipInfo.getInPoint() <= currentPos && mediaClipInfo.getOutPoint() >= currentPos) {
                idx++;
            } else {
                continue;
            }
            // Trace with sel 2 and toPos 3 on the example list: index 3 gets idx 1 and is passed
            // over. Index 2 gets idx 2 and is held as prevInfo with fromPos 2. Index 0 gets idx 3,
            // so list slots 0 and 2 trade clips.
            if (idx == sel || idx == toPos) {
                if (prevInfo == null) {
                    prevInfo = mediaClipInfo;
                    fromPos = i;
                    continue;
                }
                pipClipInfoList.set(i, prevInfo);
                pipClipInfoList.set(fromPos, mediaClipInfo);
                if (TextUtils.equals(prevInfo.getId(), selectedClip.getId())) {
                    // The selected clip's new list index plus one is posted on the
                    // pip_index_update bus. The selected clip is whichever of the pair carries its
                    // id; if neither does, nothing is posted.
                    LiveEventBus.get("pip_index_update").post(i + 1);
                } else if (TextUtils.equals(mediaClipInfo.getId(), selectedClip.getId())) {
                    LiveEventBus.get("pip_index_update").post(fromPos + 1);
                }
                swapped = true;
                break;
            }
        }
        if (!swapped) {
            return;
        }
        // 刷新预览
        PreviewRefresher.refreshTimeline();
        // The undo entry is recorded only after the swap has been written into the list and the
        // preview refreshed.
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod",
                getSelectedClip().getId(), ResourceUtils.getString(R.string.bottom_pip_arrange)));
    }

    @Override
    public void onUndoStackChange(int undoStackCount, int redoStackCount) {
        // Undo stack changes and undo/redo both rerun onAfterShow, which recomputes the ranks from
        // the restored list.
        onAfterShow();
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean fromReceiver) {
        onAfterShow();
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline timeline, long timestamp) {
        // Fires as the playhead moves, so the enabled state and ranks follow the clips covering
        // each new position.
        updateNavState();
    }
}
