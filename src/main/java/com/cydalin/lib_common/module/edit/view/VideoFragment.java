/*
 * Hosts the video SDK's live preview of the project timeline and the editing overlays drawn over
 * it. The timeline and the live window meet in connect(), whichever of setTimeline and
 * onViewCreated comes second. From then on, seekTimeline and the SDK's playback callbacks keep
 * EditManager's current stamp, the time text and the selection frame in step. The selection state
 * (editMode, curCaption, curSticker, selectedId) is set by the update methods and read by
 * RectListener, which applies frame gestures to the caption or sticker and reports them through
 * AssetEditListener. The mask frame remembers its clip in maskClipId, so changeMaskType edits that
 * same clip.
 */
package com.cydalin.lib_common.module.edit.view;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.edit.view.GraffitiView;
import com.cydalin.lib_common.module.view.FrameColorPicker;
import com.cydalin.lib_common.module.view.mask.MaskView;
import com.cydalin.lib_common.view.DrawRect;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.ClipMaskInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import java.util.ArrayList;
import java.util.List;

import com.media.core.util.TimeFormatter;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.helper.MaskHelper;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.common.helper.impl.StickerManager;
import com.cydalin.lib_common.module.common.helper.impl.TextManager;
import lib.sdk.common.util.NvsIdHelper;

/**
 * The older editor's preview: the video SDK's live window showing the timeline, the playhead
 * time, the undo and redo buttons (enabled while the host allows them and the undo manager has a
 * step to take), and over it the selection frame (DrawRect) of the caption, sticker or clip being
 * edited, the mask frame, the graffiti layer and the colour picker. Moving, scaling or tapping the
 * frame edits the selected item and is reported to the host.
 */
public class VideoFragment extends Fragment implements com.cydalin.lib_common.module.edit.clip.GraffitiDialog.OnGraffitiChangeListener,
        UndoManager.UndoListener, NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.PlaybackCallback2, NvsStreamingContext.SeekingCallback {

    /**
     * Edit modes go to DrawRect along with the frame's corners, and to AssetEditListener as the
     * item type; NONE hides the frame.
     */
    public static final int EDIT_MODE_NONE = -1;
    public static final int EDIT_MODE_CAPTION = 0;
    public static final int EDIT_MODE_STICKER = 1;
    public static final int EDIT_MODE_PIP = 5;
    public static final int EDIT_MODE_VIDEO = 6;

    /**
     * The screen mode is only toggled and reported here; this fragment changes no layout for it.
     */
    public static final int SCREEN_MODE_NORMAL = 0;
    public static final int SCREEN_MODE_FULL = 1;

    /** Playback of the preview, as the host follows it. */
    public interface VideoPlayListener {
        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);

        void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp);

        void onSeekingTimelinePosition(NvsTimeline timeline, long stamp);

        void onScreenModeChanged(int state);
    }

    /** An item edited on the preview (type is the edit mode, clipId the item's id). */
    public interface AssetEditListener {
        void onDelete(int type, String clipId);

        void onEdit(int type, String clipId);

        void onSelect(int type, String clipId);

        void onTranslate(int type, String clipId, PointF offset);

        void onScaleRotate(int type, String clipId, float scale, float rotate, PointF offset);

        void onFlip(boolean horizontalFlip, String clipId);

        void onMaskEdit(boolean isMaskBegin);
    }

    /** The data of a clip was changed on the preview. */
    public interface DrawRectListener {
        void onClipDataChanged(String clipId);
    }

    /**
     * Relays the state given to notifyCutoutStateChanged; the fragment does not read that state
     * itself.
     */
    public interface CutoutStateChangeListener {
        void onCutoutStateChanged(int state);
    }

    /**
     * Called at the end of onViewCreated, once every view has been found and the timeline is
     * connected if it was already set.
     */
    public interface OnFragmentLoadFinishedListener {
        void onLoadFinished();
    }

    public interface OnScaleChangedListener {
        void onScaleChanged(float factor);
    }

    public interface UpdateTimeTextListener {
        void onUpdateTimeText(String timeText);
    }

    /** Playback events handed on by a preview that plays a timeline of its own. */
    public interface VideoFragmentCallBack {
        void playBackEOF(NvsTimeline timeline);

        void playStopped(NvsTimeline timeline);

        void playbackTimelinePosition(NvsTimeline timeline, long stamp);

        void streamingEngineStateChanged(int state);
    }

    private NvsLiveWindowExt liveWindow;
    private DrawRect drawRect;
    private MaskView maskView;
    /**
     * Id of the clip whose mask showMask last displayed; changeMaskType edits that clip.
     */
    private String maskClipId;
    private GraffitiView graffitiView;
    private FrameColorPicker colorPicker;
    private ImageView playButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private TextView timeText;
    private View controls;

    /**
     * Null until setTimeline; until then play, seek and the frame methods do nothing or fall back
     * to default sizes.
     */
    private NvsTimeline timeline;
    private int editMode = EDIT_MODE_NONE;
    private int screenMode = SCREEN_MODE_NORMAL;
    /**
     * The last value given to setLiveWindowRatio, returned by getRatio; the window size is
     * computed from the timeline resolution, not from this value.
     */
    private int ratio;
    /**
     * The host's switch; each button is enabled only when this flag is on and UndoManager has a
     * step to take.
     */
    private boolean undoRedoEnabled = true;
    private NvsTimelineCaption curCaption;
    private NvsTimelineAnimatedSticker curSticker;
    /**
     * The selected item's id as NvsIdHelper gives it; RectListener reports gestures only while it
     * is non-null.
     */
    private String selectedId;

    private VideoPlayListener videoPlayListener;
    private AssetEditListener assetEditListener;
    private CutoutStateChangeListener cutoutStateChangeListener;
    private OnFragmentLoadFinishedListener loadFinishedListener;
    private OnScaleChangedListener scaleChangedListener;
    private UpdateTimeTextListener updateTimeTextListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_common_fragment_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        liveWindow = view.findViewById(R.id.liveWindow);
        drawRect = view.findViewById(R.id.draw_rect);
        maskView = view.findViewById(R.id.mask_view);
        graffitiView = view.findViewById(R.id.graffiti_view);
        colorPicker = view.findViewById(R.id.frame_color_picker);
        playButton = view.findViewById(R.id.iv_play);
        timeText = view.findViewById(R.id.tv_play_time);
        controls = view.findViewById(R.id.layout_play_controls);
        undoButton = view.findViewById(R.id.iv_undo);
        redoButton = view.findViewById(R.id.iv_redo);
        // Undo and redo go straight to UndoManager, and the stack change comes back through
        // onUndoStackChange to refresh the buttons.
        playButton.setOnClickListener(v -> togglePlay());
        undoButton.setOnClickListener(v -> UndoManager.getInstance().undo());
        redoButton.setOnClickListener(v -> UndoManager.getInstance().redo());
        // Registered here and removed in onDestroyView, so each created view registers once.
        UndoManager.getInstance().addUndoRedoListener(this);
        refreshUndoRedo();
        view.findViewById(R.id.iv_full_screen).setOnClickListener(v -> changeScreenMode());
        drawRect.setOnTouchListener(new RectListener());
        // Every overlay starts hidden; the host shows them through setDrawRectVisible,
        // setMaskVisible, showMask, setGraffitiVisibility and setFrameColorPickerVisibility.
        drawRect.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        graffitiView.setVisibility(View.GONE);
        colorPicker.setVisibility(View.GONE);
        // The streaming context is app-wide, so these setters make this fragment its receiver of
        // playback and seek events until onDestroyView clears them.
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        context.setPlaybackCallback(this);
        context.setPlaybackCallback2(this);
        context.setSeekingCallback(this);
        // setTimeline may have come before the view existed; the connection is made now in that
        // case.
        if (timeline != null) {
            connect();
        }
        // This is reported last, so the host can at once call methods that need the views.
        if (loadFinishedListener != null) {
            loadFinishedListener.onLoadFinished();
        }
    }

    // ---- timeline and playback ----

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
        // Without a live window yet, onViewCreated connects later.
        if (liveWindow != null) {
            connect();
        }
    }

    private void connect() {
        // Binds the timeline to the window, hands both to the graffiti layer, then seeks to
        // EditManager's stamp so the window shows the frame at that time.
        NvsStreamingContext.getInstance().connectTimelineWithLiveWindowExt(timeline, liveWindow);
        graffitiView.setTimeline(timeline);
        graffitiView.setLiveWindow(liveWindow);
        seekTimeline(EditManager.getInstance().getCurrentStamp());
    }

    public NvsLiveWindowExt getLiveWindow() {
        return liveWindow;
    }

    public int getCurrentEngineState() {
        return NvsStreamingContext.getInstance().getStreamingEngineState();
    }

    private void togglePlay() {
        if (timeline == null) {
            return;
        }
        // The engine's own state decides the toggle, not the button's look, so a playback stopped
        // elsewhere starts again on the next tap.
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopPlay();
        } else {
            long start = EditManager.getInstance().getCurrentStamp();
            // At or past the end, playback restarts from 0: with duration D and stamp D, start
            // becomes 0.
            if (start >= timeline.getDuration()) {
                start = 0;
            }
            // Plays from start to the end of the timeline at live-window size; the button stays
            // selected until a stop or end-of-file callback or stopPlay clears it.
            NvsStreamingContext.getInstance().playbackTimeline(timeline, start, timeline.getDuration(),
                    NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
            playButton.setSelected(true);
        }
    }

    public void stopPlay() {
        EditManager.getInstance().stopPlayback();
        // playButton is null before the view exists, so the check keeps stopPlay callable at any
        // time.
        if (playButton != null) {
            playButton.setSelected(false);
        }
    }

    public void seekTimeline(long stamp) {
        seekTimeline(stamp, 0);
    }

    public void seekTimeline(long stamp, int flags) {
        if (timeline == null) {
            return;
        }
        // Clamps into 0..duration, so -5 becomes 0 and duration + 1 becomes duration. The clamped
        // stamp is stored in EditManager before seeking, so playback and getCurrentMainVideoClip
        // read the same time.
        long pos = Math.max(0, Math.min(stamp, timeline.getDuration()));
        EditManager.getInstance().setCurrentStamp(pos);
        NvsStreamingContext.getInstance().seekTimeline(timeline, pos, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, flags);
        updatePlaytimeText(pos);
        // Shows or hides the caption or sticker frame for the new time.
        updateDrawRect(pos);
    }

    public void updatePlaytimeText(long stamp) {
        long duration = timeline == null ? 0 : timeline.getDuration();
        // The text is "current/total", both formatted by TimeFormatter; with no timeline the total
        // is formatted from 0.
        String text = TimeFormatter.formatDuration(stamp) + "/" + TimeFormatter.formatDuration(duration);
        if (timeText != null) {
            timeText.setText(text);
        }
        // The host gets the same string even when the time label is absent.
        if (updateTimeTextListener != null) {
            updateTimeTextListener.onUpdateTimeText(text);
        }
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
        if (playButton != null) {
            playButton.setSelected(false);
        }
        if (videoPlayListener != null) {
            videoPlayListener.onPlaybackStopped(nvsTimeline);
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        if (playButton != null) {
            playButton.setSelected(false);
        }
        if (videoPlayListener != null) {
            videoPlayListener.onPlaybackEOF(nvsTimeline);
        }
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long position) {
        // Stored so that a later toggle or seek continues from where playback got to.
        EditManager.getInstance().setCurrentStamp(position);
        updatePlaytimeText(position);
        if (videoPlayListener != null) {
            videoPlayListener.onPlaybackTimelinePosition(nvsTimeline, position);
        }
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long position) {
        // Not stored here, because seekTimeline already stored the stamp it asked for.
        updatePlaytimeText(position);
        if (videoPlayListener != null) {
            videoPlayListener.onSeekingTimelinePosition(nvsTimeline, position);
        }
    }

    // ---- screen ----

    public int getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode() {
        // Each call flips between the two modes: NORMAL to FULL and back.
        screenMode = screenMode == SCREEN_MODE_FULL ? SCREEN_MODE_NORMAL : SCREEN_MODE_FULL;
        if (videoPlayListener != null) {
            videoPlayListener.onScreenModeChanged(screenMode);
        }
    }

    /** Hides or shows the play controls (while a panel covers the preview). */
    public void isHiddenSomeView(boolean hidden) {
        if (controls != null) {
            controls.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setLiveWindowRatio(int ratio, boolean animate) {
        this.ratio = ratio;
        if (liveWindow == null || timeline == null) {
            return;
        }
        // Fits the timeline's resolution inside the parent while keeping its aspect; the aspect
        // ratios are compared by cross-multiplying, so no division is needed for the test.
        View parent = (View) liveWindow.getParent();
        NvsVideoResolution res = timeline.getVideoRes();
        int pw = parent.getWidth();
        int ph = parent.getHeight();
        // Returns early before the parent is laid out or when there is no resolution; the ratio is
        // already stored, and the window keeps its size until a later call.
        if (res == null || res.imageWidth == 0 || res.imageHeight == 0 || pw == 0 || ph == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = liveWindow.getLayoutParams();
        // When the parent is wider than the picture, it takes the full height and a narrower
        // width. For a 1080×600 parent and 1080×1920 resolution, 1080·1920 > 600·1080, so the
        // height is 600 and the width is 600·1080/1920 = 337, with integer division dropping the
        // fraction. A 1080×1200 parent with 1920×1080 takes width 1080 and height 607.
        if (pw * res.imageHeight > ph * res.imageWidth) {
            lp.height = ph;
            lp.width = ph * res.imageWidth / res.imageHeight;
        } else {
            lp.width = pw;
            lp.height = pw * res.imageHeight / res.imageWidth;
        }
        liveWindow.setLayoutParams(lp);
    }

    /**
     * Gives the project this canvas ratio: the timeline and the edit data take the ratio's
     * preview resolution, and the preview window follows. Ratio 0 (free) keeps the resolution.
     */
    public void changeVideoSize(int ratio) {
        if (ratio > 0 && timeline != null) {
            // The resolution comes from ExportConfig for this ratio; the SDK timeline and
            // EditManager's timeline data both take it, so the preview and the project agree.
            com.meicam.sdk.NvsVideoResolution res =
                    app.core.common.export.config.ExportConfig.getInstance().getResolution(ratio, true);
            timeline.changeVideoSize(res.imageWidth, res.imageHeight);
            if (EditManager.getInstance().getTimelineData() != null) {
                EditManager.getInstance().getTimelineData().setVideoResolution(res);
            }
            // Re-seeks so the window renders the current frame at the new size.
            seekTimeline(EditManager.getInstance().getCurrentStamp());
        }
        // Runs for ratio 0 too, refitting the window to the kept resolution.
        setLiveWindowRatio(ratio, false);
    }

    public int getRatio() {
        return ratio;
    }

    public void toggleUndoRedoEnable(boolean enable) {
        undoRedoEnabled = enable;
        refreshUndoRedo();
    }

    private void refreshUndoRedo() {
        if (undoButton != null) {
            // redoButton is found together with undoButton, so one null check covers both.
            undoButton.setEnabled(undoRedoEnabled && UndoManager.getInstance().canUndo());
            redoButton.setEnabled(undoRedoEnabled && UndoManager.getInstance().canRedo());
        }
    }

    @Override
    public void onUndoStackChange(int undoSize, int redoSize) {
        // The sizes are ignored; UndoManager is asked directly through refreshUndoRedo.
        refreshUndoRedo();
    }

    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean isUndo) {
    }

    public boolean isUndoRedoEnabled() {
        return undoRedoEnabled;
    }

    // ---- current clip ----

    public NvsVideoClip getCurrentMainVideoClip() {
        // Track 0 is the main track; the lookup gives null when no clip covers the current stamp.
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        return track == null ? null : track.getClipByTimelinePosition(EditManager.getInstance().getCurrentStamp());
    }

    public int getCurrentVideoClipIndex() {
        NvsVideoClip clip = getCurrentMainVideoClip();
        if (clip != null) {
            return clip.getIndex();
        }
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        // With no clip at the stamp (for example at the timeline's end), this falls back to the
        // last clip; an empty track gives 0 - 1 = -1, and so does no track.
        return track == null ? -1 : track.getClipCount() - 1;
    }

    // ---- selection frame ----

    public void setEditMode(int mode) {
        editMode = mode;
        // Other modes do not show the frame; the update methods do that when they place it.
        if (mode == EDIT_MODE_NONE) {
            setDrawRectVisible(View.GONE);
        }
    }

    public int getEditMode() {
        return editMode;
    }

    public void setDrawRectVisible(int visibility) {
        if (drawRect != null) {
            drawRect.setVisibility(visibility);
        }
    }

    public void setCurCaption(NvsTimelineCaption caption) {
        curCaption = caption;
        // Clearing the caption also clears selectedId, even if a sticker was the selection.
        selectedId = caption == null ? null : NvsIdHelper.getId(caption);
    }

    public void setCurAnimateSticker(NvsTimelineAnimatedSticker sticker) {
        curSticker = sticker;
        selectedId = sticker == null ? null : NvsIdHelper.getId(sticker);
    }

    public void clearAllData() {
        curCaption = null;
        curSticker = null;
        selectedId = null;
        if (drawRect != null) {
            // DrawRect gets no corners for the current mode, and then the frame is hidden.
            drawRect.setRectPoints(new ArrayList<>(), editMode);
        }
        setDrawRectVisible(View.GONE);
    }

    /** Places the frame on the item selected now, if it shows at this time. */
    public void updateDrawRect(long stamp) {
        if (editMode == EDIT_MODE_CAPTION && curCaption != null) {
            // The in point is inclusive and the out point exclusive: a caption from 2 s to 5 s
            // shows at 2 s and hides at 5 s. Only visibility changes here, the corners stay put,
            // and video and pip frames are left alone.
            showOrHide(stamp >= curCaption.getInPoint() && stamp < curCaption.getOutPoint());
        } else if (editMode == EDIT_MODE_STICKER && curSticker != null) {
            showOrHide(stamp >= curSticker.getInPoint() && stamp < curSticker.getOutPoint());
        }
    }

    private void showOrHide(boolean visible) {
        setDrawRectVisible(visible ? View.VISIBLE : View.GONE);
    }

    public void updateCaptionCoordinate(NvsTimelineCaption caption) {
        if (caption == null) {
            return;
        }
        curCaption = caption;
        selectedId = NvsIdHelper.getId(caption);
        // The corners come from the SDK's bounding rectangle for the caption, and setRect also
        // switches editMode to caption.
        setRect(caption.getBoundingRectangleVertices(), EDIT_MODE_CAPTION);
    }

    public void updateDrawRectOnCaption(String captionId) {
        // If findCaptionById returns null, updateCaptionCoordinate changes nothing.
        updateCaptionCoordinate(TextManager.findCaptionById(captionId));
    }

    public void updateAnimateStickerCoordinate(NvsTimelineAnimatedSticker sticker) {
        if (sticker == null) {
            return;
        }
        curSticker = sticker;
        selectedId = NvsIdHelper.getId(sticker);
        setRect(stickerVertices(sticker), EDIT_MODE_STICKER);
    }

    public void updateDrawRectOnSticker(String stickerId) {
        updateAnimateStickerCoordinate(StickerManager.findStickerById(stickerId));
    }

    private List<PointF> stickerVertices(NvsTimelineAnimatedSticker sticker) {
        NvsVideoResolution res = timeline == null ? null : timeline.getVideoRes();
        // Builds a square around the sticker's translation whose half side is a quarter of the
        // shorter canvas side times the sticker's scale. On 1920×1080 at scale 2 that is 270·2 =
        // 540; without a resolution, 200 is used in place of the quarter side.
        float half = (res == null ? 200 : Math.min(res.imageWidth, res.imageHeight) / 4f) * sticker.getScale();
        PointF c = sticker.getTranslation();
        List<PointF> list = new ArrayList<>();
        // Same corner order as frameVertices.
        list.add(new PointF(c.x - half, c.y + half));
        list.add(new PointF(c.x - half, c.y - half));
        list.add(new PointF(c.x + half, c.y - half));
        list.add(new PointF(c.x + half, c.y + half));
        return list;
    }

    /** The frame around a whole clip of the main track (index) or of a pip track. */
    public void updateDrawRectOnVideoClip(int index) {
        // Reset first, so an index with no clip (such as -1) leaves no earlier id behind.
        selectedId = null;
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByIndex(index);
        if (clip != null) {
            selectedId = NvsIdHelper.getId(clip);
        }
        // The frame covers the whole canvas, not the clip's own bounds.
        setRect(frameVertices(), EDIT_MODE_VIDEO);
    }

    public void updateDrawRectOnVideoClip() {
        updateDrawRectOnVideoClip(getCurrentVideoClipIndex());
    }

    public void updateDrawRectSelectedVideoClip(boolean selected, int index) {
        if (selected) {
            updateDrawRectOnVideoClip(index);
        } else {
            setDrawRectVisible(View.GONE);
        }
    }

    public void updateDrawRectVisibleByCanvas(int index) {
        updateDrawRectOnVideoClip(index);
    }

    public void updateDrawRectOnPipClip(int trackIndex) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(trackIndex);
        // The last clip of that track becomes the selection; an empty or missing track keeps the
        // previous selectedId.
        if (track != null && track.getClipCount() > 0) {
            selectedId = NvsIdHelper.getId(track.getClipByIndex(track.getClipCount() - 1));
        }
        setRect(frameVertices(), EDIT_MODE_PIP);
    }

    public void updateDrawRectOnPipById(String clipId) {
        // Only the clip's track index is used, so the frame and id follow that track's last clip.
        MediaClipInfo info = EditManager.getInstance().getTimelineDataSource().getPipClipInfoById(clipId);
        if (info != null) {
            updateDrawRectOnPipClip(info.getTrackIndex());
        }
    }

    private List<PointF> frameVertices() {
        NvsVideoResolution res = timeline == null ? null : timeline.getVideoRes();
        // With no resolution the frame assumes 1280×720, which puts the corners at ±640 and ±360.
        float w = res == null ? 1280 : res.imageWidth;
        float h = res == null ? 720 : res.imageHeight;
        List<PointF> list = new ArrayList<>();
        // Canonical space is centred on the canvas; the corners go (-x,+y), (-x,-y), (+x,-y),
        // (+x,+y).
        list.add(new PointF(-w / 2, h / 2));
        list.add(new PointF(-w / 2, -h / 2));
        list.add(new PointF(w / 2, -h / 2));
        list.add(new PointF(w / 2, h / 2));
        return list;
    }

    /** Shows the frame at the canonical corners given, mapped onto the live window. */
    private void setRect(List<PointF> canonical, int mode) {
        if (drawRect == null || liveWindow == null || canonical == null) {
            return;
        }
        // Showing a frame also sets the mode, so later gestures act on this kind of item.
        editMode = mode;
        List<PointF> points = new ArrayList<>();
        for (PointF p : canonical) {
            PointF v = liveWindow.mapCanonicalToView(p);
            // mapCanonicalToView gives points inside the live window; adding its left and top
            // offsets them by the window's position in its parent.
            points.add(new PointF(v.x + liveWindow.getLeft(), v.y + liveWindow.getTop()));
        }
        drawRect.setRectPoints(points, mode);
        setDrawRectVisible(View.VISIBLE);
    }

    /** Moves, scales and taps on the frame edit the selected caption or sticker. */
    private class RectListener implements DrawRect.DrawRectListener {
        @Override
        public void onScale(float scale, PointF centerPoint, float degree) {
            // The pinch centre is mapped into canonical space and used as the SDK's anchor for
            // both scaling and rotation.
            PointF anchor = liveWindow.mapViewToCanonical(centerPoint);
            if (editMode == EDIT_MODE_CAPTION && curCaption != null) {
                curCaption.scaleCaption(scale, anchor);
                curCaption.rotateCaption(degree);
                // The frame is recomputed from the changed caption so it follows the edit.
                updateCaptionCoordinate(curCaption);
                if (scaleChangedListener != null) {
                    // Reports the caption's horizontal scale after this step.
                    scaleChangedListener.onScaleChanged(curCaption.getScaleX());
                }
            } else if (editMode == EDIT_MODE_STICKER && curSticker != null) {
                curSticker.scaleAnimatedSticker(scale, anchor);
                curSticker.rotateAnimatedSticker(degree);
                updateAnimateStickerCoordinate(curSticker);
            }
            // Reported for any mode with a selection, including video and pip frames that this
            // listener does not change itself.
            if (assetEditListener != null && selectedId != null) {
                assetEditListener.onScaleRotate(editMode, selectedId, scale, degree, anchor);
            }
            // Re-seeks the current stamp so the window renders the change.
            seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
        }

        @Override
        public void onScaleEnd(float scale, PointF centerPoint, float degree) {
        }

        @Override
        public void onMove(PointF movePoint, PointF lastPoint) {
            PointF from = liveWindow.mapViewToCanonical(lastPoint);
            PointF to = liveWindow.mapViewToCanonical(movePoint);
            // The step is the difference of the two points in canonical space: a move from (10,20)
            // to (15,18) gives (5,-2).
            PointF offset = new PointF(to.x - from.x, to.y - from.y);
            if (editMode == EDIT_MODE_CAPTION && curCaption != null) {
                curCaption.translateCaption(offset);
                updateCaptionCoordinate(curCaption);
            } else if (editMode == EDIT_MODE_STICKER && curSticker != null) {
                curSticker.translateAnimatedSticker(offset);
                updateAnimateStickerCoordinate(curSticker);
            }
            if (assetEditListener != null && selectedId != null) {
                assetEditListener.onTranslate(editMode, selectedId, offset);
            }
        }

        @Override
        public void onSingleTap(PointF pointF, boolean isCloseModule) {
            if (assetEditListener != null && selectedId != null) {
                // When DrawRect flags the tap as on its close part, the item is deleted; any other
                // single tap selects it.
                if (isCloseModule) {
                    assetEditListener.onDelete(editMode, selectedId);
                } else {
                    assetEditListener.onSelect(editMode, selectedId);
                }
            }
        }

        @Override
        public void onPointTap(PointF pointF) {
        }

        @Override
        public void onPress() {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onHorizontalChanged(boolean isLeft) {
        }

        @Override
        public void onHorizontalToggled(boolean isTop) {
        }

        @Override
        public void onTap() {
            if (assetEditListener != null && selectedId != null) {
                assetEditListener.onEdit(editMode, selectedId);
            }
        }

        @Override
        public void onFlip() {
            // Only stickers flip here; the new flip state is reported, then a re-seek redraws the
            // window.
            if (editMode == EDIT_MODE_STICKER && curSticker != null) {
                curSticker.setHorizontalFlip(!curSticker.getHorizontalFlip());
                if (assetEditListener != null && selectedId != null) {
                    assetEditListener.onFlip(curSticker.getHorizontalFlip(), selectedId);
                }
                seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
            }
        }

        @Override
        public void onAlignedChanged(boolean lefAligned) {
        }
    }

    // ---- mask, graffiti, colour picker ----

    public void setMaskVisible(boolean visible) {
        if (maskView != null) {
            // The listener hears of the mask edit even when maskView is null.
            maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (assetEditListener != null) {
            assetEditListener.onMaskEdit(visible);
        }
    }

    /** Whether a clip's mask is being edited on the preview (its frame is showing). */
    public boolean isEditMask() {
        return maskView != null && maskView.getVisibility() == View.VISIBLE;
    }

    /** Shows the mask frame of the clip with this id (main track or pip) on the preview. */
    public void showMask(String clipId) {
        // The id is looked up in the timeline data; an unknown id or a missing mask view leaves
        // maskClipId unchanged.
        MediaClipInfo info = clipId == null ? null : EditManager.getInstance().getTimelineDataSource().getClipInfoById(clipId);
        if (info == null || maskView == null) {
            return;
        }
        maskClipId = clipId;
        // The size is set only once the window is laid out; otherwise the mask view keeps the size
        // it had.
        if (liveWindow.getWidth() > 0) {
            maskView.setLayoutSize(liveWindow.getHeight(), liveWindow.getWidth(), liveWindow.getHeight());
        }
        // reset runs before the clip's mask info is loaded, so the view starts from that clip's
        // data.
        maskView.reset();
        maskView.setMaskInfoData(info.getMaskInfo());
        maskView.setVisibility(View.VISIBLE);
        maskView.invalidate();
    }

    public void updateMaskViewOnVideoClip(String clipId) {
        showMask(clipId);
    }

    /** Gives the clip whose mask is shown a new mask of this type (0 takes it off), on the project and the video SDK's clip. */
    public void changeMaskType(int maskType, boolean reverse) {
        MediaClipInfo info = maskClipId == null ? null : EditManager.getInstance().getTimelineDataSource().getClipInfoById(maskClipId);
        if (maskView == null || info == null) {
            return;
        }
        // The mask view builds the mask for this type from the clip's current mask. Its result is
        // read back, given the reverse flag and stored on the clip; a null result is stored and
        // passed on as is.
        maskView.applyMaskInfo(maskType, info.getMaskInfo(), true);
        ClipMaskInfo mask = maskView.getMaskDataInfo();
        if (mask != null) {
            mask.setReverse(reverse);
        }
        info.setMaskInfo(mask);
        // The SDK clip is found by both track and id, so main and pip clips go through the same
        // path.
        MaskHelper.applyMask(VideoHelper.findNvsVideoClipByTrackAndId(info.getTrackIndex(), info.getId()), mask);
        seekTimeline(EditManager.getInstance().getCurrentStamp(), 0);
    }

    /**
     * The graffiti brush picked in the graffiti panel: the asset's name is the effect mode, its
     * id the texture and its description the alpha picture (what a drawn graffiti keeps as its
     * name, package id and description).
     */
    @Override
    public void onGraffitiChanged(String id, String description, String name) {
        if (graffitiView != null) {
            // The parameter order differs: name goes first to applyGraffiti, then id, then
            // description.
            graffitiView.applyGraffiti(name, id, description);
        }
    }

    public void setGraffitiVisibility(int visibility) {
        if (graffitiView != null) {
            graffitiView.setVisibility(visibility);
        }
    }

    public void setFrameColorPickerVisibility(int visibility, boolean reset) {
        if (colorPicker == null) {
            return;
        }
        // reset hides the picker, then the requested visibility is applied, so a reset with
        // VISIBLE ends visible.
        if (reset) {
            resetFrameColorPicker();
        }
        colorPicker.setVisibility(visibility);
    }

    public void resetFrameColorPicker() {
        if (colorPicker != null) {
            colorPicker.setVisibility(View.GONE);
        }
    }

    // ---- listeners ----

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    public void setAssetEditListener(AssetEditListener listener) {
        assetEditListener = listener;
    }

    public void setCutoutStateChangeListener(CutoutStateChangeListener listener) {
        cutoutStateChangeListener = listener;
    }

    public void notifyCutoutStateChanged(int state) {
        if (cutoutStateChangeListener != null) {
            cutoutStateChangeListener.onCutoutStateChanged(state);
        }
    }

    public void setFragmentLoadFinisedListener(OnFragmentLoadFinishedListener listener) {
        loadFinishedListener = listener;
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    public void setUpdateTimeTextListener(UpdateTimeTextListener listener) {
        updateTimeTextListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters what onViewCreated registered, so undo and playback events stop reaching the
        // destroyed views.
        UndoManager.getInstance().removeUndoRedoListener(this);
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        context.setPlaybackCallback(null);
        context.setPlaybackCallback2(null);
        context.setSeekingCallback(null);
    }

    public String getSelectedId() {
        // An empty id is returned as null, the same as no selection.
        return TextUtils.isEmpty(selectedId) ? null : selectedId;
    }
}
