/*
 * Adapts EditManager's timeline data to the shared timeline widget. Eight DataTrack rows read
 * their clip lists from EditManager each time they are asked, so the views always see the live
 * project. The views for the rows and blocks are made here: the main row as a VideoTrackLayout,
 * the music row with its add button, the other rows stacked in lanes, and a ruler above. Cover,
 * button and key frame listeners are stored so that a main row view made later still receives
 * them. The main row's view is kept so that later changes reach it. The drag and trim listeners
 * read getFrame2PxScale and call notifyDataChanged after each edit.
 */
package com.cydalin.timeline.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.cydalin.timeline.TimelineClip;
import com.cydalin.timeline.listener.OnClipKeyFrameListener;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editor.module.edit.data.manager.EditManager;
import lib.shared.timeline.ClipView;
import lib.shared.timeline.TimelineAdapter;
import lib.shared.timeline.Track;
import lib.shared.timeline.TrackView;

/**
 * The older editor's timeline content: the project's rows (main video track, overlays, texts,
 * stickers, effects, music, sounds, doodles) from EditManager's data, their views, the cover and
 * the buttons of the main row, and the "add music" row. Frames are microseconds.
 */
public class EditTimelineAdapter extends TimelineAdapter {
    /**
     * The row ids are also the order of the rows and the index into COLORS; the ids from TRACK_PIP
     * to TRACK_GRAFFITI must stay consecutive for the constructor's loop.
     */
    public static final int TRACK_MAIN = 0;
    public static final int TRACK_PIP = 1;
    public static final int TRACK_TEXT = 2;
    public static final int TRACK_STICKER = 3;
    public static final int TRACK_EFFECT = 4;
    public static final int TRACK_MUSIC = 5;
    public static final int TRACK_SOUND = 6;
    public static final int TRACK_GRAFFITI = 7;
    /**
     * The main row is this tall, and each lane of the other rows is half of it (48).
     */
    public static final int ROW_HEIGHT = 96;

    public interface OnClickToAddMusicListener {
        void onClick();
    }

    /**
     * One color per row id (eight ids, eight colors); rowOf's result modulo the length picks it.
     */
    private static final int[] COLORS = {0xFF3F51B5, 0xFF009688, 0xFFE91E63, 0xFFFF9800, 0xFF9C27B0, 0xFF4CAF50, 0xFF795548, 0xFF607D8B};

    private VideoTrackLayout.VideoTrackButtonListener videoTrackListener;
    private OnClickToAddMusicListener addMusicListener;
    private OnClipKeyFrameListener keyFrameListener;
    private String cover;
    private VideoTrackLayout mainTrackView;

    private final class DataTrack implements Track {
        final int id;

        DataTrack(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public List<? extends TimelineClip> getClips() {
            // The list is fetched anew on every call, with no copy kept, so any change EditManager
            // makes shows at the next layout.
            TimelineDataSource data = EditManager.getInstance().getTimelineData();
            List<? extends TimelineClip> list;
            switch (id) {
                case TRACK_MAIN:
                    list = data.getClipInfoData(0);
                    break;
                case TRACK_PIP:
                    list = data.getPipClipInfoList();
                    break;
                case TRACK_TEXT:
                    list = data.getCaptionData();
                    break;
                case TRACK_STICKER:
                    list = data.getStickerData();
                    break;
                case TRACK_EFFECT:
                    list = data.getFxEffectClipInfoList();
                    break;
                case TRACK_MUSIC:
                    list = data.getMusicData();
                    break;
                case TRACK_SOUND:
                    list = data.getSoundData();
                    break;
                // Any id not matched above, including TRACK_GRAFFITI, reads the doodle list.
                default:
                    list = data.getGraffitiData();
                    break;
            }
            // A row with no data yields an empty list, so callers can iterate without null checks.
            return list == null ? Collections.emptyList() : list;
        }

        @Override
        public boolean isContinuous() {
            // Only the main row is continuous, since its clips lie end to end.
            return id == TRACK_MAIN;
        }
    }

    private final List<Track> tracks = new ArrayList<>();
    private final DataTrack mainTrack = new DataTrack(TRACK_MAIN);

    public EditTimelineAdapter() {
        tracks.add(mainTrack);
        // The rows end up in id order: main first, then ids 1 to 7.
        for (int id = TRACK_PIP; id <= TRACK_GRAFFITI; id++) {
            tracks.add(new DataTrack(id));
        }
    }

    @Override
    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public int getMainTrackId() {
        return TRACK_MAIN;
    }

    public Track getMainTrack() {
        return mainTrack;
    }

    /** The main track's length: its clips end to end. */
    @Override
    public long getTotalFrames() {
        long total = 0;
        for (TimelineClip c : mainTrack.getClips()) {
            // Negative durations count as 0. For example, clips of 2 s and 3 s give 5000000.
            total += Math.max(0, c.getClipDuration());
        }
        return total;
    }

    /** Where the last clip of any row ends; doodles run to the timeline's end and do not hold it there. */
    public long getMaxDuration() {
        // The result is never less than the main track's length. Project clips are measured by
        // their out point, other clips by in point plus duration. For example, a main track of 5 s
        // and a sticker ending at 7 s give 7000000.
        long max = getTotalFrames();
        for (Track t : tracks) {
            if (t.getId() == TRACK_MAIN || t.getId() == TRACK_GRAFFITI) {
                continue;
            }
            for (TimelineClip c : t.getClips()) {
                long end = c instanceof ClipInfo ? ((ClipInfo) c).getOutPoint() : c.getInPoint() + c.getDuration();
                max = Math.max(max, end);
            }
        }
        return max;
    }

    @Override
    public TrackView createTrackView(Context context, Track track) {
        if (track.getId() == TRACK_MAIN) {
            // The main row's view is kept so that setCover, the button listener and
            // clearTransitionSelection can reach it later; it starts with whatever was set before
            // it existed.
            mainTrackView = new VideoTrackLayout(track, ROW_HEIGHT);
            mainTrackView.setListener(videoTrackListener);
            mainTrackView.setCover(cover);
            return mainTrackView;
        }
        if (track.getId() == TRACK_MUSIC) {
            return new MusicTrackView(track);
        }
        return new LaneTrackView(track);
    }

    @Override
    public TrackView createHeaderTrackView(Context context) {
        return new RulerView();
    }

    @Override
    public ClipView createClipView(Context context, TimelineClip clip) {
        int row = rowOf(clip);
        // Main row blocks are full height and the others half. isDraggable is false for main and
        // doodle blocks, and only doodle blocks lose their trim edges.
        return new LabelClipView(row == TRACK_MAIN ? ROW_HEIGHT : ROW_HEIGHT / 2, COLORS[row % COLORS.length],
                row != TRACK_MAIN && row != TRACK_GRAFFITI, row != TRACK_GRAFFITI);
    }

    /**
     * The clip is matched by identity across every row, so the cost grows with the total number of
     * clips. A clip found in none falls back to TRACK_PIP's height and color.
     */
    private int rowOf(TimelineClip clip) {
        for (Track t : tracks) {
            for (TimelineClip c : t.getClips()) {
                if (c == clip) {
                    return t.getId();
                }
            }
        }
        return TRACK_PIP;
    }

    public void setCover(String cover) {
        this.cover = cover;
        // The cover is stored for a main row view not yet made and passed to the existing one; the
        // relayout then shows it.
        if (mainTrackView != null) {
            mainTrackView.setCover(cover);
        }
        notifyTimelineChanged();
    }

    public String getCover() {
        return cover;
    }

    public void setOnVideoTrackButtonClickListener(VideoTrackLayout.VideoTrackButtonListener listener) {
        videoTrackListener = listener;
        if (mainTrackView != null) {
            mainTrackView.setListener(listener);
        }
    }

    public void setOnClickToAddMusicListener(OnClickToAddMusicListener listener) {
        addMusicListener = listener;
    }

    public void setOnClipKeyFrameListener(OnClipKeyFrameListener listener) {
        keyFrameListener = listener;
    }

    public OnClipKeyFrameListener getOnClipKeyFrameListener() {
        return keyFrameListener;
    }

    public void clearTransitionSelection() {
        if (mainTrackView != null) {
            mainTrackView.clearTransitionSelection();
        }
    }

    /** The data changed: lay the rows out again. */
    public void notifyDataChanged() {
        notifyTimelineChanged();
        if (keyFrameListener != null) {
            keyFrameListener.onKeyFrameChanged();
        }
    }

    @Override
    public void setSelectedClipId(String clipId) {
        // The selection is mirrored into EditManager so that the editor's other parts see the same
        // clip.
        super.setSelectedClipId(clipId);
        EditManager.getInstance().setSelectedId(clipId);
    }

    /**
     * A row of one kind (overlays, texts, stickers, effects, sounds, doodles): as many lanes as its
     * clips need, each clip in the first lane down where it overlaps no clip already there, so a
     * clip under another can be tapped.
     */
    private static final class LaneTrackView extends TrackView {
        LaneTrackView(Track track) {
            super(track, track.getId(), false, ROW_HEIGHT / 2);
        }

        @Override
        public int getViewHeight() {
            // An empty row keeps one lane's height; otherwise it uses the height built up by
            // addClipView.
            return clipViews.isEmpty() ? ROW_HEIGHT / 2 : viewHeight;
        }

        /** A doodle runs from its stroke's start to the timeline's end: its block is not moved (nor trimmed). */
        @Override
        public boolean canDragClips() {
            return getTrackType() != TRACK_GRAFFITI;
        }

        @Override
        public void addClipView(ClipView clipView) {
            Rect b = clipView.getBounds();
            int lanes = 1;
            // When the new block overlaps a block on the same line, it moves down one lane and the
            // scan restarts at the first block, because the new line may hit a block already
            // passed. For example, blocks at [0,100] and [50,150] put the second one lane lower,
            // so lanes becomes 2.
            for (int i = 0; i < clipViews.size(); i++) {
                Rect o = clipViews.get(i).getBounds();
                if (o.top == b.top && o.left < b.right && b.left < o.right) {
                    b.offset(0, ROW_HEIGHT / 2);
                    lanes++;
                    i = -1;
                }
            }
            // The first block resets the height; later blocks only grow it. For example, 3 lanes
            // give 144.
            viewHeight = Math.max(clipViews.isEmpty() ? 0 : viewHeight, lanes * ROW_HEIGHT / 2);
            super.addClipView(clipView);
        }
    }

    /** The music row: empty, it is an "add music" button. */
    private final class MusicTrackView extends TrackView {
        MusicTrackView(Track track) {
            super(track, TRACK_MUSIC, false, ROW_HEIGHT / 2);
        }

        @Override
        public boolean hitSettingArea(MotionEvent event) {
            // This applies only when the row is empty and a listener is set. Every event of the
            // touch is consumed so that it starts no other gesture, and only the finger's lift
            // clicks.
            if (clipViews.isEmpty() && hitTest(event) && addMusicListener != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    addMusicListener.onClick();
                }
                return true;
            }
            return false;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (clipViews.isEmpty()) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(Color.LTGRAY);
                p.setTextSize(24);
                canvas.drawText("+ Music", bounds.left + 8, bounds.top + ROW_HEIGHT / 3f, p);
            }
        }
    }

    /** The time ruler above the rows: a tick each second. */
    private static final class RulerView extends TrackView {
        private final Paint tick = new Paint();

        RulerView() {
            super(null, -1, false, 40);
            tick.setColor(Color.GRAY);
            tick.setTextSize(20);
        }

        @Override
        public void draw(Canvas canvas) {
            // Pixels per microsecond come from the zoom times the frame unit; with no draw
            // parameters, or a result of zero or less, no ruler is drawn.
            float perUs = drawParam == null ? 0 : zoomScale * drawParam.frameUnit;
            if (perUs <= 0) {
                return;
            }
            // For example, 0.0001 px/µs gives 100 px per second, and every tick is labelled. At 40
            // px per second only every fifth tick is labelled: 0s, 5s, 10s.
            float perSecond = perUs * 1_000_000f;
            int second = 0;
            for (float x = bounds.left; x <= bounds.right; x += perSecond, second++) {
                canvas.drawLine(x, bounds.bottom - 10, x, bounds.bottom, tick);
                if (perSecond > 60 || second % 5 == 0) {
                    canvas.drawText(second + "s", x + 2, bounds.bottom - 14, tick);
                }
            }
        }
    }

    /** A clip block with its name (file name, text or title). */
    private static final class LabelClipView extends ClipView {
        private final boolean draggable;
        private final boolean trimmable;
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        LabelClipView(int height, int color, boolean draggable, boolean trimmable) {
            super(height, color);
            this.draggable = draggable;
            this.trimmable = trimmable;
            text.setColor(Color.WHITE);
            text.setTextSize(20);
        }

        @Override
        public boolean isDraggable() {
            return draggable;
        }

        @Override
        public boolean hitLeftEdge(float x, float y) {
            // A block that is not trimmable reports no edge hit, so no trim can start on it.
            return trimmable && super.hitLeftEdge(x, y);
        }

        @Override
        public boolean hitRightEdge(float x, float y) {
            return trimmable && super.hitRightEdge(x, y);
        }

        @Override
        protected void drawContent(Canvas canvas) {
            String label;
            // The label is chosen in this order: a caption's text, then the file name of the path,
            // then an empty string. A caption with null text draws nothing.
            if (clip instanceof CaptionInfo) {
                label = ((CaptionInfo) clip).getText();
            } else if (clip != null && clip.getPath() != null) {
                label = new java.io.File(clip.getPath()).getName();
            } else {
                label = "";
            }
            if (label != null) {
                canvas.save();
                // The clip keeps the text inside the block, and save and restore undo it for the
                // blocks drawn after.
                canvas.clipRect(bounds);
                canvas.drawText(label, bounds.left + 6, bounds.top + 24, text);
                canvas.restore();
            }
        }
    }
}
