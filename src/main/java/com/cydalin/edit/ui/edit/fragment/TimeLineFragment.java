/*
 * Hosts the editing timeline. On content setup it wraps ClipEditManager's data source in a
 * TimelineDataBridge adapter and hands it to the bound TimeLineView. It then installs listeners
 * that forward selection, trim, split, transition, key-frame and scroll changes to the host
 * activity when the host implements ClipListener or TimelineView. LiveEventBus events registered
 * in onAttach select clips and move the cursor, and this fragment posts IntEvent and BooleanEvent
 * in turn. TimeLineFragment_ViewBinding fills the view fields, the host listeners live from
 * onAttach to onDetach, and the FrameCache listener lives from initContentView until onDestroy.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.ui.TimeLineView;

import app.video.frames.FrameCache;
import app.video.frames.QueryListener;
import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.ui.ToastUtils;
import app.event.BooleanEvent;
import app.event.ClipEvent;
import app.event.FloatEvent;
import app.event.IntEvent;
import app.clip.edit.ClipEditManager;
import app.clip.edit.TimelineDataBridge;
import app.timeline.core.view.ClipListener;
import app.timeline.core.view.TimelineView;
import app.kit.edit.ui.editor.clip.listener.ClipDragListener;
import app.kit.edit.ui.editor.clip.listener.ClipTrimListener;
import app.edit.callback.SeekTask;
import app.dialog.AlertDialog2;
import app.timeline.clip.ClipHandle;
import app.timeline.clip.ClipItemView;
import app.timeline.clip.TimelineAdapter;
import timeline.listener.ClipClickListener;
import timeline.listener.MainTrackDraggingListener;
import timeline.listener.SelectClipListener;
import timeline.listener.UserGuideDismissListener;
import timeline.listener.UserScrollTimeLineFrameChangeListener;
import app.base2.BasePresenter;

public class TimeLineFragment extends BaseMvpFragment implements TimelineView, QueryListener {
    public static final String TAG = "TimeLineFragment";
    public TimeLineView timeLineView;
    public TextView tvVideoProgress;
    public AppCompatImageView ivAddResource;
    /**
     * Read from the arguments in initContentView, and used only by
     * cannotShowGuideWhenNewProjectFromMarket.
     */
    public int fromType;
    public boolean isNewProject;
    public TimelineAdapter mAdapter;
    public FrameCache mVideoFrameManager;
    /**
     * The host activity when it implements ClipListener. It is set in onAttach and cleared in
     * onDetach, so every forwarding callback checks it for null first.
     */
    public ClipListener timeLineStatusListener;
    /**
     * The host activity when it implements TimelineView, with the same onAttach/onDetach lifetime
     * as timeLineStatusListener.
     */
    public TimelineView timeLineInterface;
    public ImageView mIvDel;

    /**
     * True only for a new project whose fromType is one of the listed codes. The guide callbacks
     * return early when it is true.
     */
    private boolean cannotShowGuideWhenNewProjectFromMarket() {
        if (isNewProject) {
            if (fromType == 9
                    || fromType == 1101
                    || fromType == 1102
                    || fromType == 1103
                    || fromType == 1104
                    || fromType == 1105
                    || fromType == 1106
                    || fromType == 1201
                    || fromType == 1202
                    || fromType == 1203) {
                return true;
            }
        }
        return false;
    }

    /**
     * initContentView reads these arguments back with the same keys, defaulting to 0 and false
     * when they are absent.
     */
    public static TimeLineFragment getInstance(int fromType, boolean isNewProject) {
        TimeLineFragment fragment = new TimeLineFragment();
        Bundle args = new Bundle();
        args.putInt("from_type_tag", fromType);
        args.putBoolean("new_project", isNewProject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setDataSource(NonLinearEditingDataSource dataSource) {}

    @Override
    public void seekToFrameIndex(float index) {
        if (timeLineView != null) {
            timeLineView.setCurrentFrame(index);
        }
    }

    @Override
    public void setOnUserScrollFrameChangedListener(UserScrollTimeLineFrameChangeListener listener) {
        // Unlike its neighbours this has no null check, so the views must already be bound.
        timeLineView.setOnUserScrollTimeLineFrameChangeListener(listener);
    }

    @Override
    public void onUserScrollTimeLineFrameChanged(float frameIndex) {
        if (timeLineInterface != null) {
            timeLineInterface.onUserScrollTimeLineFrameChanged(frameIndex);
        }
    }

    @Override
    public float getCurrentPosition() {
        if (timeLineView != null) {
            return timeLineView.getCurrentPosition();
        }
        // 0 is returned when the view is not bound.
        return 0;
    }

    public void showUserGuidePop() {
        if (cannotShowGuideWhenNewProjectFromMarket()) {
            return;
        }
    }

    public void dismissUserGuidePop() {
        if (cannotShowGuideWhenNewProjectFromMarket()) {
            return;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timeline_base;
    }

    @Override
    public void initContentView(View view) {
        // With no arguments, fromType stays 0 and isNewProject false, and that pair never blocks
        // the guide.
        if (getArguments() != null) {
            fromType = getArguments().getInt("from_type_tag", 0);
            isNewProject = getArguments().getBoolean("new_project", false);
        }

        // timeLineView is dereferenced without a check from here on, so the binding must have run.
        // The trim, drag and selection code below all reads this adapter.
        mAdapter = new TimelineDataBridge(ClipEditManager.getInstance().getDataSource());
        timeLineView.setAdapter(mAdapter);
        timeLineView.setOnSelectClipListener(new SelectClipListener() {
            @Override
            public void onTrackSelected(int trackId) {
                if (timeLineStatusListener == null) {
                    return;
                }
                timeLineStatusListener.onLevelChanged(trackId);
            }

            @Override
            public void onClipSelected(Clip clip, boolean isMockClip, boolean supportTrim, int scrollPosition, int pixelsPerUnit) {
                if (timeLineStatusListener != null) {
                    timeLineStatusListener.onClipFocusChanged(clip, isMockClip);
                }
                // A null clip means the selection was cleared, so -1 is posted in place of a clip
                // mid.
                if (clip == null) {
                    LiveEventBus.get(IntEvent.class).post(new IntEvent(-1, false));
                } else {
                    LiveEventBus.get(IntEvent.class).post(new IntEvent(clip.getMid(), isMockClip));

                }
            }

            @Override
            public void onSelectionChanged(boolean enterTrimMode, int scrollPosition, int pixelsPerUnit) {
                if (timeLineStatusListener == null) {
                    return;
                }
                // The scroll position and pixels per unit come from the adapter, not from the
                // callback arguments, and are -1 when trim mode is left.
                timeLineStatusListener.onTrimChanged(enterTrimMode, enterTrimMode ? mAdapter.getScrollPosition() : -1,
                        enterTrimMode ? mAdapter.getPixelsPerUnit() : -1);
            }
        });
        timeLineView.setOnClipTrimListener(new ClipTrimListener(mAdapter));
        timeLineView.setOnClipClickListener(new ClipClickListener() {
            @Override
            public void onClipClick(Clip clip) {
                if (timeLineStatusListener == null) {
                    return;
                }
                timeLineStatusListener.onClipSelected(clip);
            }

            @Override
            public void onClipLongClick(Clip clip) {
                bringClipLevelToTopIfNeeded(clip);
            }
        });

        // Posted 30 ms later so that both views have been laid out and report real sizes. The
        // delete drop zone is as wide as the icon, centred, and spans the bottom tab height just
        // below the timeline. Example: a timeline 1080 wide with a 120-wide icon gives left 480
        // and right 600. The null check covers the view being unbound before the delay ends.
        timeLineView.postDelayed(() -> {
            if (timeLineView == null) {
                return;
            }
            Rect rect = new Rect();
            rect.left = (timeLineView.getWidth() - mIvDel.getWidth()) / 2;
            rect.right = rect.left + mIvDel.getWidth();
            rect.bottom = timeLineView.getHeight() + ResourceUtils.getDimensionPixelSize(R.dimen.main_bottom_tab_height);
            rect.top = timeLineView.getHeight();
            timeLineView.setOnClipDragListener(new ClipDragListener(mAdapter, rect));
        }, 30);
        timeLineView.setOnSplitEnabledStateChangedListener((trackLevel, canSplit) -> {
            if (timeLineStatusListener != null) {
                timeLineStatusListener.onClipStateChanged(trackLevel, canSplit);
            }
        });
        timeLineView.setOnSelectedClipBelowCursorListener((trackLevel, clipBelowCursor) -> {
            if (timeLineStatusListener != null) {
                timeLineStatusListener.onTransitionChanged(trackLevel, clipBelowCursor);
            }
        });
        timeLineView.setOnUserScrollTimeLineFrameChangeListener(frameIndex -> {
            onUserScrollTimeLineFrameChanged(frameIndex);
        });
        // Toggling main-track mute applies the change, syncs the timeline, and only then pushes an
        // undo entry labelled with the mute string.
        timeLineView.setOnTrackListener(() -> {
            ClipEditManager.getInstance().toggleMainTrackMute();
            ClipEditManager.getInstance().syncTimelineNow();
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_mute));
        });

        timeLineView.setOnMainTrackDraggingListener(new MainTrackDraggingListener() {
            @Override
            public void onDraggingStart() {
                // While dragging, the progress text hides, the delete icon shows and bottom
                // padding of the tab height makes room for it. onDraggingEnd reverses each step,
                // and a BooleanEvent carries the dragging state out.
                tvVideoProgress.setVisibility(View.INVISIBLE);
                mIvDel.setVisibility(View.VISIBLE);
                timeLineView.setPadding(0, 0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.main_bottom_tab_height));
                LiveEventBus.get(BooleanEvent.class).post(new BooleanEvent(true));
            }

            @Override
            public void onDraggingEnd() {
                tvVideoProgress.setVisibility(View.VISIBLE);
                mIvDel.setVisibility(View.GONE);
                timeLineView.setPadding(0, 0, 0, 0);
                LiveEventBus.get(BooleanEvent.class).post(new BooleanEvent(false));
            }
        });
        timeLineView.setOnMainTrackVerticalChangedListener(offsetY -> {
            if (ivAddResource != null) {
                // Posted so the button has a measured height. The top margin centres the button on
                // the main track. Example: offsetY 200, track height 120 and button 40 give 200 +
                // 40 = 240.
                ivAddResource.post(() -> {
                    if (ivAddResource == null || timeLineView == null) {
                        return;
                    }
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivAddResource.getLayoutParams();
                    layoutParams.topMargin =  offsetY + (timeLineView.getMainTrackHeight() - ivAddResource.getHeight()) / 2;
                    ivAddResource.setLayoutParams(layoutParams);
                });
            }
        });


        // FrameCache is a shared instance. onDestroy removes the listener added here and releases
        // the cache.
        mVideoFrameManager = FrameCache.getInstance();
        mVideoFrameManager.start();
        mVideoFrameManager.addListener(this);
        timeLineView.setOnUserGuideDismissListener(new UserGuideDismissListener() {
            @Override
            public void onUserGuideDismiss(int header) {
                if (cannotShowGuideWhenNewProjectFromMarket()) {
                    return;
                }
            }

            @Override
            public void onUserGuideDismiss(int offsetX, int header, ClipItemView clipItemView) {
                if (cannotShowGuideWhenNewProjectFromMarket()) {
                    return;
                }
            }

            @Override
            public void onUserGuideDismiss(int offsetX, int header, ClipHandle clipHandle) {
                if (cannotShowGuideWhenNewProjectFromMarket()) {
                    return;
                }
            }
        });
        timeLineView.setOnKeyFrameSelectedChangeListener(index -> {
            if (timeLineStatusListener != null) {
                timeLineStatusListener.onKeyFrameSelected(index);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    public boolean getCanSplit() {
        // Split is allowed when the cursor lies inside a clip. There is no null check, so the view
        // must be bound.
        return timeLineView.isCursorInClip();
    }

    public void updateSourceFrameCount() {
        if (timeLineView != null) {
            timeLineView.updateSourceFrameCount();
        }
    }
    public int getSourceFrameCount() {
        if (timeLineView != null) {
            return timeLineView.getSourceFrameCount();
        }
        return 0;
    }

    /**
     * Stores both values in the adapter and redraws. getSelectedTransClipIdLeft and
     * getSelectedTransClipIdRight read the same two values back.
     */
    public void setTransitionFromClip(int scrollX, int pixelsPerUnit) {
        mAdapter.setScrollPosition(scrollX);
        mAdapter.setPixelsPerUnit(pixelsPerUnit);
        mAdapter.notifyRefresh();
    }

    @Override
    public int getSelectedTransClipIdLeft() {
        return mAdapter.getScrollPosition();
    }

    public int getSelectedTransClipIdRight() {
        return mAdapter.getPixelsPerUnit();
    }

    @Override
    public int getSelectedClipId() {
        // -1 means no adapter yet. Otherwise this returns the adapter's selected-track value,
        // which setSelectClip compares clip mids against.
        if (mAdapter == null) {
            return -1;
        }
        return mAdapter.getSelectedTrack();
    }

    public Clip getClipPassOnCursor() {
        // Looks up the clip under the cursor on the first track's level. getFirstTrack must return
        // a track.
        return timeLineView.getClipAtCursor(mAdapter.getFirstTrack().getLevel());
    }

    /**
     * Only text, sticker, emoji, PIP and text-template clips move. The first track on the clip's
     * level gets level trackCount + 1, and each of its clips follows. Example: with 3 tracks and
     * the clip on level 1, that track and its clips become level 4. A clip already on level
     * trackCount is left alone.
     */
    private void bringClipLevelToTopIfNeeded(Clip clip) {
        if (clip == null) {
            return;
        }
        if (clip.getType() != ClipType.TYPE_CLIP_TEXT
                && clip.getType() != ClipType.TYPE_CLIP_STICKER
                && clip.getType() != ClipType.TYPE_CLIP_EMOJI
                && clip.getType() != ClipType.TYPE_CLIP_PIP
                && clip.getType() != ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            return;
        }
        if (CollectionUtils.isEmpty(mAdapter.getTracks())) {
            return;
        }
        int newLevel = mAdapter.getTrackCount();
        if (newLevel == clip.getLevel()) {
            return;
        }

        for (Track track : mAdapter.getTracks()) {
            if (track == null) {
                continue;
            }
            if (track.getLevel() == clip.getLevel()) {
                track.setLevel(++newLevel);
                for (Clip item : track.getClip()) {
                    if (item == null) {
                        continue;
                    }
                    item.setLevel(newLevel);
                }
                break;
            }
        }
        // The levels are written directly onto the track and clip objects, and then
        // ClipEditManager is refreshed.
        ClipEditManager.getInstance().refresh();
    }

    public void setTimeLineShowFlag(int flag) {
        if (timeLineView == null) {
            return;
        }
        timeLineView.setShowFlag(flag);
    }

    /** A tool opens: its rows become the selectable ones, and a clip off them is unselected. */
    public void openToolRows(int flag) {
        setTimeLineShowFlag(flag);
        if (timeLineView != null) {
            timeLineView.clearSelectionOffRow();
        }
    }

    @Override
    public void notifyChanged() {
        if (mAdapter != null) {
            mAdapter.notifyChanged();
        }
    }

    public void setTransitionUnSelect() {
        if (timeLineView != null) {
            timeLineView.resetAdapterSelection();
        }
    }

    /**
     * Counts the clips on tracks that are not gone, skipping level 9999. A total over 100 (for
     * example 60 + 45 = 105) shows the limit toast and opens nothing. Without an adapter the count
     * is skipped and the add screen opens.
     */
    public void clickAddResource() {
        if (mAdapter != null) {
            int totalClipCount = 0;
            for (Track track : mAdapter.getTracks()) {
                if (track.getIsGoneTrack()) {
                    continue;
                }
                if (track.getLevel() == 9999) {
                    continue;
                }
                totalClipCount += track.getClipCount();
            }
            if (totalClipCount > 100) {
                ToastUtils.showShortTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.getFormattedString(R.string.clip_max_count_limit_tips, 100));
                return;
            }
        }
        AddResourceActivity.startMainAdd(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each host interface is optional. A host implementing neither gets no forwarded
        // callbacks.
        if (context instanceof ClipListener) {
            this.timeLineStatusListener = (ClipListener) context;
        }
        if (context instanceof TimelineView) {
            this.timeLineInterface = (TimelineView) context;
        }
        // Runs on every attach, with this fragment as the lifecycle owner of each observer.
        registerEvent();
    }

    private void registerEvent() {
        LiveEventBus.get(ClipEvent.class).observe(this, event -> {
            // Selection happens before the view check, so the adapter updates even when the view
            // is unbound.
            setSelectClip(event.getClip().getMid());
            if (timeLineView == null) {
                return;
            }
            // Cursor targets sit 0.2 inside the clip's ends. Example: position 10 and trim length
            // 5 give start 10.2 and end 14.8. A selected clip moves the cursor to 10.2, and a
            // muted one only clamps a cursor outside 10.2–14.8 to the nearer end. During playback
            // a SeekTask toward 14.8 runs on the app executor.
            float position = getCurrentPosition();
            float clipStartPos = event.getClip().getPosition() + 0.2f;
            float clipEndPos = event.getClip().getPosition() + event.getClip().getTrimLength() - 0.2f;
            if (event.isSelected()) {
                seekToFrameIndex(clipStartPos);
            } else if (event.isMuted()) {
                if (position < clipStartPos) {
                    seekToFrameIndex(clipStartPos);
                } else if (position > clipEndPos) {
                    seekToFrameIndex(clipEndPos);
                }
            }
            if (event.isPlaying()) {
                AppDelegate.getInstance().getExecutor().execute(new SeekTask(this, clipEndPos, 0.2f));
            }
        });
        LiveEventBus.get(FloatEvent.class).observe(this, event -> {
            if (timeLineView != null) {
                seekToFrameIndex(event.getValue());
            }
        });
        LiveEventBus.get("play_full_screen", Boolean.class).observe(this, isFullScreen -> {
            if (cannotShowGuideWhenNewProjectFromMarket()) {
                return;
            }
        });

        LiveEventBus.get("event_track_limit", Boolean.class).observe(this, item -> {
            // AlertDialog2 shows the track-limit text only when the event carries true, and its
            // choice listener does nothing.
            if (item) {
                AlertDialog2 dialog = new AlertDialog2(getContext(), 2);
                dialog.setChoiceListener(which -> {});
                dialog.setContentText(R.string.track_limit_pro);
                dialog.setOkText(R.string.filemorago_pro);
                dialog.show();
            }
        });
    }

    @Override
    public void onDetach() {
        // Dropping the host references stops forwarded callbacks after detach.
        super.onDetach();
        this.timeLineStatusListener = null;
        this.timeLineInterface = null;
    }

    @Override
    public void setSelectClip(int clipMid) {
        // A repeated value is ignored. Otherwise the new value is stored. If it resolves to a
        // clip, the trim anchor resets to -1 and the host hears that trim mode is off. In both
        // cases the adapter is marked changed and invalidated.
        if (mAdapter.getSelectedTrack() == clipMid) {
            return;
        }
        mAdapter.setSelectedTrack(clipMid);
        if (mAdapter.getSelectedClip() == null) {
            mAdapter.notifyChanged();
            mAdapter.notifyInvalidate();
        } else {
            mAdapter.setPixelsPerUnit(-1);
            mAdapter.setScrollPosition(-1);
            if (timeLineStatusListener != null) {
                timeLineStatusListener.onTrimChanged(false, -1, -1);
            }
            mAdapter.notifyChanged();
            mAdapter.notifyInvalidate();
        }
    }

    public void setClipSelect() {
        // A value of 0 or less counts as no selection. The clip ClipEditManager finds at the
        // cursor is then selected, and no clip there leaves the selection unchanged.
        if (getSelectedClipId() > 0) {
            setSelectClip(getSelectedClipId());
        } else {
            Clip clip = ClipEditManager.getInstance().getClipAtPosition(getCurrentPosition());
            if (clip == null) {
                return;
            }
            setSelectClip(clip.getMid());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the FrameCache setup from initContentView and resets the adapter.
        if (mVideoFrameManager != null) {
            mVideoFrameManager.removeListener(this);
            mVideoFrameManager.release();
        }
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }

    @Override
    public void onQueryRefreshUI() {
        // Both cache callbacks redraw through mAdapter, which is used here without a null check.
        mAdapter.notifyRefresh();
    }

    @Override
    public void onTaskQueryFinish(String id) {

    }

    @Override
    public void onAllQueryFinish() {
        mAdapter.notifyRefresh();
    }
}
