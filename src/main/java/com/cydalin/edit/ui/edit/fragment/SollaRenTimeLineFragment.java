/*
 * Hosts the editor's timeline view, binding it to an adapter built over the shared edit manager's
 * data source and relaying its gestures to the host activity. In onAttach the host is captured as
 * a ClipListener and as a TimelineView if it implements them, and bus observers are registered.
 * Those observers drive seeking, selection and a track-limit dialog. Selection, trim, split state,
 * keyframe and scroll callbacks from the view are forwarded to the host, with a null check on each
 * call. Clip selection changes are also posted as IntEvent. The frame cache calls back here to
 * redraw the adapter, and onDestroy removes this listener, releases the cache and resets the
 * adapter.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.content.Context;
import android.graphics.Color;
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
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.ui.TimeLineView;

import app.base.AppDelegate;
import app.log.LogManager;
import app.base2.BasePresenter;
import app.common.ResourceUtils;
import app.ui.ToastUtils;
import app.event.BooleanEvent;
import app.event.ClipEvent;
import app.event.FloatEvent;
import app.event.IntEvent;
import app.player.PlayerManager;
import app.dialog.AlertDialog2;
import app.clip.edit.ClipEditManager;
import app.clip.edit.TimelineDataBridge;
import app.kit.edit.ui.editor.clip.listener.ClipDragListener;
import app.kit.edit.ui.editor.clip.listener.ClipTrimListener;
import app.timeline.core.view.ClipListener;
import app.timeline.core.view.TimelineView;
import app.edit.callback.SeekTask;
import app.timeline.clip.ClipHandle;
import app.timeline.clip.ClipItemView;
import app.timeline.clip.TimelineAdapter;
import timeline.listener.ClipClickListener;
import timeline.listener.MainTrackDraggingListener;
import timeline.listener.SelectClipListener;
import timeline.listener.UserGuideDismissListener;
import timeline.listener.UserScrollTimeLineFrameChangeListener;
import app.video.frames.FrameCache;
import app.video.frames.QueryListener;

public class SollaRenTimeLineFragment extends BaseMvpFragment implements TimelineView, QueryListener {

    public static final String TAG = "TimeLineFragment";

    /**
     * Assigned and cleared by the view-binding class, like the other view fields below; callbacks
     * that may run after unbinding check it for null.
     */
    public TimeLineView timeLineView;

    public TextView tvVideoProgress;
    public AppCompatImageView ivAddResource;
    public ImageView mIvDel;

    /**
     * Holds the attached host when it implements ClipListener, and is nulled in onDetach; every
     * use checks for null, so a host without this interface just gets no callbacks.
     */
    public ClipListener timeLineStatusListener;
    public FrameCache mVideoFrameManager;
    public TimelineView timeLineInterface;
    /**
     * Read from the "from_type_tag" argument, defaulting to 0, and used only by
     * cannotShowGuideWhenNewProjectFromMarket.
     */
    public int fromType;

    public boolean isNewProject;

    /**
     * Stores both values in the arguments bundle under the keys that initContentView reads back.
     */
    public static SollaRenTimeLineFragment getInstance(int fromType, boolean isNewProject) {
        SollaRenTimeLineFragment nle = new SollaRenTimeLineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from_type_tag", fromType);
        bundle.putBoolean("new_project", isNewProject);
        nle.setArguments(bundle);
        return nle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timeline_base;
    }

    public TimelineAdapter mAdapter;

    @Override
    public void initContentView(View rootView) {
        if (getArguments() != null) {
            fromType = getArguments().getInt("from_type_tag", 0);
            isNewProject = getArguments().getBoolean("new_project", false);
        }

        // The adapter is created from the edit manager's current data source; setDataSource can
        // later rebind it to another source.
        mAdapter = new TimelineDataBridge(ClipEditManager.getInstance().getDataSource());
        timeLineView.setAdapter(mAdapter);
        timeLineView.setOnSelectClipListener(new SelectClipListener() {

            @Override
            public void onClipSelected(Clip clip, boolean isGifClip, boolean aLong, int position, int trackIndex) {

                if (timeLineStatusListener != null) {
                    timeLineStatusListener.onClipFocusChanged(clip, isGifClip);
                }

                // A null clip is posted as mid -1 with false, so observers can tell that the
                // selection was cleared.
                if (clip == null) {
                    LiveEventBus.get(IntEvent.class).post(new IntEvent(-1, false));
                } else {
                    LiveEventBus.get(IntEvent.class).post(new IntEvent(clip.getMid(), isGifClip));
                }
            }

            @Override
            public void onSelectionChanged(boolean aLong, int position, int trackIndex) {
                if (timeLineStatusListener == null) {
                    return;
                }

                // On a long selection, the adapter's scroll position and pixels per unit are
                // passed; otherwise both are -1. getSelectedTransClipIdLeft and
                // getSelectedTransClipIdRight read the same two adapter values.
                timeLineStatusListener.onTrimChanged(aLong, aLong ? mAdapter.getScrollPosition() : -1, aLong ? mAdapter.getPixelsPerUnit() : -1);
            }

            @Override
            public void onTrackSelected(int selectedTrackId) {
                if (timeLineStatusListener == null) {
                    return;
                }
                timeLineStatusListener.onLevelChanged(selectedTrackId);
            }
        });

        timeLineView.setOnClipTrimListener(new ClipTrimListener(mAdapter));
        timeLineView.setOnClipClickListener(new ClipClickListener() {
            @Override
            public void onClipClick(Clip clip) {
                if (timeLineStatusListener != null) {
                    timeLineStatusListener.onClipSelected(clip);
                }

            }

            @Override
            public void onClipLongClick(Clip clip) {
                SollaRenTimeLineFragment.this.bringClipLevelToTopIfNeeded(clip);
            }
        });

        // Delayed by 30 ms so the views have non-zero sizes. The delete zone is centred under the
        // timeline and is one bottom-tab height tall. Example: a width of 1080 and an icon of 120
        // give left 480 and right 600, with top equal to the timeline height. The null check
        // covers the view being unbound before the delay runs.
        timeLineView.postDelayed(() -> {
            if (timeLineView == null) {
                return;
            }
            Rect deleteRect = new Rect();
            deleteRect.left = (timeLineView.getWidth() - mIvDel.getWidth()) / 2;
            deleteRect.right = deleteRect.left + mIvDel.getWidth();
            deleteRect.bottom = timeLineView.getHeight() + ResourceUtils.getDimen(R.dimen.main_bottom_tab_height);
            deleteRect.top = timeLineView.getHeight();
            timeLineView.setOnClipDragListener(new ClipDragListener(mAdapter, deleteRect));
        }, 30);

        timeLineView.setOnSplitEnabledStateChangedListener((id, enabled) -> {

            if (timeLineStatusListener != null) {
                timeLineStatusListener.onClipStateChanged(id, enabled);
            }

        });

        timeLineView.setOnSelectedClipBelowCursorListener((clip, isGifClip) -> {

            if (timeLineStatusListener != null) {
                timeLineStatusListener.onTransitionChanged(clip, isGifClip);
            }

        });

        //timeline滑动回调
        timeLineView.setOnUserScrollTimeLineFrameChangeListener(this::onUserScrollTimeLineFrameChanged);

        //主轨道静音
        timeLineView.setOnTrackListener(() -> {
            // Mute state is toggled and synced before the undo item is pushed, so the undo entry
            // is labelled after the change is applied.
            ClipEditManager.getInstance().toggleMainTrackMute();
            ClipEditManager.getInstance().syncTimelineNow();
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_mute));
        });

        //主轨道拖拽时
        timeLineView.setOnMainTrackDraggingListener(new MainTrackDraggingListener() {
            @Override
            public void onDraggingStart() {

                // While dragging, the progress text is hidden and the delete icon is shown. The
                // bottom padding of one tab height leaves room for the delete zone placed in the
                // delayed block above. BooleanEvent(true) announces the drag; onDraggingEnd
                // reverses every step.
                tvVideoProgress.setVisibility(View.INVISIBLE);
                mIvDel.setVisibility(View.VISIBLE);
                timeLineView.setPadding(0, 0, 0, ResourceUtils.getDimen(R.dimen.main_bottom_tab_height));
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


        timeLineView.setOnMainTrackVerticalChangedListener(trackTop -> {
            if (ivAddResource == null) {
                return;
            }
            // Posted so the icon's measured height is available. It is centred on the main track:
            // trackTop 200, track height 100 and icon 60 give a top margin of 220.
            ivAddResource.post(() -> {
                if (ivAddResource == null || timeLineView == null) {
                    return;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivAddResource.getLayoutParams();
                params.topMargin = trackTop + (timeLineView.getMainTrackHeight() - ivAddResource.getHeight()) / 2;
                ivAddResource.setLayoutParams(params);
            });
        });

        // A shared singleton; onQueryRefreshUI and onAllQueryFinish redraw the adapter as
        // thumbnails arrive.
        mVideoFrameManager = FrameCache.getInstance();
        mVideoFrameManager.start();
        mVideoFrameManager.addListener(this);

        timeLineView.setOnUserGuideDismissListener(new UserGuideDismissListener() {

            @Override
            public void onUserGuideDismiss(int Code) {
                if (cannotShowGuideWhenNewProjectFromMarket()) {
                    return;
                }

            }

            @Override
            public void onUserGuideDismiss(int Code, int clipMid, ClipItemView clip) {
                if (cannotShowGuideWhenNewProjectFromMarket()) {
                    return;
                }

            }

            @Override
            public void onUserGuideDismiss(int userGuideCode, int clipMid, ClipHandle handle) {
                if (cannotShowGuideWhenNewProjectFromMarket()) {
                    return;
                }
            }
        });

        timeLineView.setOnKeyFrameSelectedChangeListener(keyFrame -> {
            if (timeLineStatusListener != null) {
                timeLineStatusListener.onKeyFrameSelected(keyFrame);
            }
        });


        // The ruler and the add-resource button are turned off here, together with the feature
        // flags that follow.
        timeLineView.setSupportRulerView(false);
        ivAddResource.setVisibility(View.GONE);

        //是否显示音量动画
        timeLineView.setSupportMuteView(false);
        //是否显示音轨
        timeLineView.setSupportMusicTrackView(false);
        //是否显示裁剪边框
        timeLineView.setSupportDrawTrimBorder(false);
        //设置游标颜色
        timeLineView.setCursorColor(Color.WHITE);
        //是否支持长按
        timeLineView.setSupportLongClick(false);
        //是否显示特效轨道
        timeLineView.setSupportDrawEffectTrack(false);
        //是否显示贴纸轨道
        timeLineView.setSupportDrawStickerTrack(false);
        //是否显示画中画轨道
        timeLineView.setSupportDrawPIPTrack(false);
        //是否显示音频轨道
        timeLineView.setSupportDrawAudioTrack(false);

    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Every observer is bound to this fragment as lifecycle owner; it is called from onAttach.
     */
    private void registerEvent() {

        LiveEventBus.get(ClipEvent.class).observe(this, event -> {

            // Selection is applied before the timeLineView null check, so it still reaches the
            // adapter when the view is unbound.
            setSelectClip(event.getClip().getMid());

            if (timeLineView == null) {
                return;
            }
            // Seek targets sit 0.2 inside each clip edge. For example, position 10 and trim length
            // 5 give a start of 10.2 and an end of 14.8. A selected clip seeks to the start. A
            // muted one clamps the cursor into that range.
            float currentPos = getCurrentPosition();
            float clipStartPos = event.getClip().getPosition() + 0.2F;
            float clipEndPos = event.getClip().getPosition() + event.getClip().getTrimLength() - 0.2F;

            if (event.isSelected()) {
                seekToFrameIndex(clipStartPos);
            } else if (event.isMuted()) {
                if (currentPos < clipStartPos) {
                    seekToFrameIndex(clipStartPos);
                } else if (currentPos > clipEndPos) {
                    seekToFrameIndex(clipEndPos);
                }
            }

            if (event.isPlaying()) {
                // While playing, a SeekTask with the inner end point and 0.2 is run on the app
                // executor rather than seeking here.
                AppDelegate.getInstance().getExecutor().execute(new SeekTask(this, clipEndPos, 0.2F));
            }
        });

        LiveEventBus.get(FloatEvent.class).observe(this, event -> {
            if (timeLineView != null) {
                seekToFrameIndex(event.getValue());
            }
            // The player always seeks, even without a view. The cast truncates toward zero, so
            // 12.9 seeks to 12.
            PlayerManager.getInstance().pauseAndSeek((int) event.getValue());
        });

        LiveEventBus.get("play_full_screen", Boolean.class).observe(this, aBoolean -> {

            if (cannotShowGuideWhenNewProjectFromMarket()) {
                return;
            }
        });

        LiveEventBus.get("event_track_limit", Boolean.class).observe(SollaRenTimeLineFragment.this, aBoolean -> {

            if (aBoolean) {
                // Shown only when the event carries true; the choice listener does nothing.
                AlertDialog2 dlg = new AlertDialog2(getContext(), 2);
                dlg.setChoiceListener(choice -> {
                });
                dlg.setContentText(R.string.track_limit_pro);
                dlg.setOkText(R.string.filemorago_pro);
                dlg.show();

            }
        });

    }

    /*
     *** 获取当前时间线位置 ***
     */
    @Override
    public float getCurrentPosition() {
        // Returns 0 when the view is unbound; getClipPassOnCursor and setClipSelect build on this
        // position.
        if (timeLineView != null) {
            return timeLineView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 判定是否能够分割
     */
    public boolean getCanSplit() {
        // True when the timeline cursor lies over a clip.
        return timeLineView.isCursorInClip();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The two interfaces are checked separately, so a host may supply either, both or neither.
        if (context instanceof ClipListener) {
            timeLineStatusListener = (ClipListener) context;
        }

        if (context instanceof TimelineView) {
            timeLineInterface = (TimelineView) context;
        }

        registerEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the release, so the cache stops reporting to this
        // fragment.
        if (mVideoFrameManager != null) {
            mVideoFrameManager.removeListener(this);
            mVideoFrameManager.release();
        }
        if (mAdapter != null) {
            mAdapter.reset();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callbacks reach a detached host; onUserScrollTimeLineFrameChanged and the
        // listener calls check for null.
        timeLineStatusListener = null;
        timeLineInterface = null;
    }

    @Override
    public void seekToFrameIndex(float value) {
        LogManager.debug(TAG, "seekToFrameIndex: " + value);
        if (timeLineView != null) {
            timeLineView.setCurrentFrame(value);
        }
    }

    @Override
    public void onQueryRefreshUI() {
        // Redraws so newly loaded thumbnails appear.
        mAdapter.notifyRefresh();
    }

    @Override
    public void onTaskQueryFinish(String taskId) {

    }

    @Override
    public void onAllQueryFinish() {
        mAdapter.notifyRefresh();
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
     * Returns the adapter's selected track value, the id that setSelectClip stores, or -1 without
     * an adapter.
     */
    @Override
    public int getSelectedClipId() {
        if (mAdapter != null) {
            return mAdapter.getSelectedTrack();
        }
        return -1;
    }

    @Override
    public int getSelectedTransClipIdLeft() {
        return mAdapter.getScrollPosition();
    }

    public int getSelectedTransClipIdRight() {
        return mAdapter.getPixelsPerUnit();
    }

    /**
     * Writes the left and right values into the adapter's scroll position and pixels-per-unit
     * slots, then redraws; the two getters above read them back.
     */
    public void setTransitionFromClip(int left, int right) {
        mAdapter.setScrollPosition(left);
        mAdapter.setPixelsPerUnit(right);
        mAdapter.notifyRefresh();
    }

    public void setTransitionUnSelect() {
        if (timeLineView != null) {
            timeLineView.resetAdapterSelection();
        }
    }

    public void setClipSelect(int clipId) {
        setSelectClip(clipId);
    }

    @Override
    public void notifyChanged() {
        if (mAdapter != null) {
            mAdapter.notifyChanged();
        }
    }

    public void setTimeLineShowFlag(int value) {
        if (timeLineView == null) {
            return;
        }
        timeLineView.setShowFlag(value);
    }

    /**
     * Selects the clip under the current timeline position. It does nothing when no clip is there,
     * or when the position is 0 because the view is unbound and no clip starts there.
     */
    public void setClipSelect() {
        Clip clip = ClipEditManager.getInstance().getClipAtPosition(getCurrentPosition());
        if (clip == null) {
            return;
        }
        setSelectClip(clip.getMid());
    }

    @Override
    public void setDataSource(NonLinearEditingDataSource source) {
        if (mAdapter != null) {
            mAdapter.bindDataSource(source);
        }
    }

    @Override
    public void setOnUserScrollFrameChangedListener(UserScrollTimeLineFrameChangeListener listener) {
        timeLineView.setOnUserScrollTimeLineFrameChangeListener(listener);
    }

    /**
     * No-op when the id is already selected. If the id matches no clip, the view only redraws.
     * Otherwise the left and right slots are reset to -1 and the host is told trimming is off
     * before redrawing.
     */
    @Override
    public void setSelectClip(int clipId) {
        if (mAdapter.getSelectedTrack() == clipId) {
            return;
        }
        mAdapter.setSelectedTrack(clipId);
        if (mAdapter.getSelectedClip() == null) {
            mAdapter.notifyChanged();
            mAdapter.notifyInvalidate();
            return;
        }
        mAdapter.setPixelsPerUnit(-1);
        mAdapter.setScrollPosition(-1);
        if (timeLineStatusListener != null) {
            timeLineStatusListener.onTrimChanged(false, -1, -1);
        }

        mAdapter.notifyChanged();
        mAdapter.notifyInvalidate();
    }

    @Override
    public void onUserScrollTimeLineFrameChanged(float frameIndex) {
        if (timeLineInterface != null) {
            timeLineInterface.onUserScrollTimeLineFrameChanged(frameIndex);
        }
    }

    /**
     * Counts clips on tracks that are not gone and whose level is not 9999. Above 100, a toast is
     * shown and the picker does not open. Tracks holding 60 and 45 clips give 105, which is
     * refused; exactly 100 is allowed. Without an adapter the count is skipped.
     */
    public void clickAddResource() {
        if (mAdapter != null) {
            int count = 0;
            for (Track track : mAdapter.getTracks()) {
                if (!track.getIsGoneTrack() && track.getLevel() != 9999) {
                    count += track.getClipCount();
                }
            }
            if (count > 100) {
                ToastUtils.showShortTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.formatString(R.string.clip_max_count_limit_tips, new Object[]{100}));
                return;
            }
        }
        AddResourceActivity.startMainAdd(getActivity());
    }

    /**
     * 获取游标所在位置的Clip
     */
    public Clip getClipPassOnCursor() {
        // Looks up the clip at the cursor on the level of the adapter's first track.
        return timeLineView.getClipAtCursor(mAdapter.getFirstTrack().getLevel());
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


    //新建项目且来源类型属于以下入口时不显示引导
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
     * Acts only on the listed clip types, when tracks exist and the clip's level differs from the
     * track count. The first track at the clip's level, and each of its clips, moves to trackCount
     * + 1, and then the edit manager refreshes. With 3 tracks and a clip at level 1, that track
     * becomes level 4.
     */
    private void bringClipLevelToTopIfNeeded(Clip clip) {
        if ((clip == null)) return;

        int clipType = clip.getType();
        boolean effectClip = (clipType == 5
                || clipType == 2
                || clipType == 14
                || clipType == 9
                || clipType == 12);

        if (!effectClip) return;
        if (CollectionUtils.isEmpty(mAdapter.getTracks())) return;

        int trackCount = mAdapter.getTrackCount();
        //判断是不是最后一个轨道
        if (trackCount == clip.getLevel()) {
            return;
        }

        for (Track track : mAdapter.getTracks()) {
            if (track == null || track.getLevel() != clip.getLevel()) {
                continue;
            }

            track.setLevel(trackCount + 1);
            for (Clip tempClip : track.getClip()) {
                if (tempClip == null) {
                    continue;
                }

                tempClip.setLevel(trackCount + 1);
            }
            break;
        }

        ClipEditManager.getInstance().refresh();
    }
}
