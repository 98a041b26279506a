package app.editor.module.edit.data.manager;

import android.text.TextUtils;

import com.cydalin.lib_common.module.project.project.Project;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import java.util.ArrayList;
import java.util.List;

import app.editor.module.edit.helper.CanvasClipUpdater;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/**
 * The older editor's state: the open project, its data (TimelineDataSource), the video SDK
 * timeline built from it, the playhead and the selected item. One instance for the process.
 */
public class EditManager {

    /** Told when the edit data or the timeline changed. */
    public interface OnEditChangedListener {
        void onEditChanged();
    }

    private static final EditManager INSTANCE = new EditManager();

    private Project project;
    private TimelineDataSource dataSource = new TimelineDataSource();
    private NvsTimeline timeline;
    private long currentStamp;
    private String selectedId;
    private Object drawRectListener;
    private Object timelineAdapter;
    private Object currentEditor;
    private final List<OnEditChangedListener> listeners = new ArrayList<>();

    public static EditManager getInstance() {
        return INSTANCE;
    }

    // ---- project and data ----

    /** The project being edited; its data is the editor's copy (setTimelineData), saved back to it. */
    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public TimelineDataSource getTimelineDataSource() {
        return dataSource;
    }

    public TimelineDataSource getTimelineData() {
        return dataSource;
    }

    public TimelineDataSource getEditData() {
        return dataSource;
    }

    public TimelineDataSource getDataSource() {
        return dataSource;
    }

    public TimelineDataSource getProjectData() {
        return dataSource;
    }

    public TimelineDataSource getProjectSettings() {
        return dataSource;
    }

    public TimelineDataSource getExportTimelineData() {
        return dataSource;
    }

    public void setTimelineDataSource(TimelineDataSource data) {
        dataSource = data == null ? new TimelineDataSource() : data;
        // the playhead is where the data was left (setCurrentStamp keeps it there)
        currentStamp = dataSource.getCurSeekTimelinePos();
        if (project != null) {
            project.setDataSource(dataSource);
        }
    }

    public void setTimelineData(TimelineDataSource data) {
        setTimelineDataSource(data);
    }

    public MediaClipInfo getMediaClipInfo(String id) {
        return dataSource.getClipInfoById(id);
    }

    public MediaClipInfo findClipInfoById(String id) {
        return dataSource.getClipInfoById(id);
    }

    /** Writes the project's data back into the project. */
    public void saveProject() {
        if (project != null) {
            project.setDataSource(dataSource);
            project.setDuration(getDuration());
            project.setModifyTime(System.currentTimeMillis());
        }
    }

    // ---- timeline ----

    public NvsTimeline getTimeline() {
        return timeline;
    }

    /** The timeline the preview plays. */
    public NvsTimeline getPlayer() {
        return timeline;
    }

    public NvsTimeline getEditTimeline() {
        return timeline;
    }

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public void setVideoResolution(NvsVideoResolution resolution) {
        dataSource.setVideoResolution(resolution);
        if (timeline != null && resolution != null) {
            timeline.changeVideoSize(resolution.imageWidth, resolution.imageHeight);
        }
    }

    public long getDuration() {
        return timeline != null ? timeline.getDuration() : 0;
    }

    public long getTimelineDuration() {
        return getDuration();
    }

    /** Length of the main video track. */
    public long getMainTrackDuration() {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(TimelineRefresher.MAIN_TRACK);
        return track == null ? 0 : track.getDuration();
    }

    // ---- playhead ----

    public long getCurrentStamp() {
        if (timeline != null && NvsStreamingContext.getInstance().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            return NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        }
        return currentStamp;
    }

    public long getCurrentPosition() {
        return getCurrentStamp();
    }

    public long getTimelinePosition() {
        return getCurrentStamp();
    }

    public long getCursorPosition() {
        return getCurrentStamp();
    }

    public void setCurrentStamp(long stamp) {
        currentStamp = Math.max(0, stamp);
        dataSource.setCurSeekTimelinePos(currentStamp);
    }

    public void stopPlayback() {
        if (timeline != null && NvsStreamingContext.getInstance().getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            currentStamp = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        }
        NvsStreamingContext.getInstance().stop();
    }

    public void stopPreview() {
        stopPlayback();
    }

    // ---- selection: one selected item (clip, caption, sticker or effect) by its id ----

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    public void setSelectedClipId(String id) {
        selectedId = id;
    }

    public void selectClip(String id) {
        selectedId = id;
    }

    public void selectSticker(String id) {
        selectedId = id;
    }

    public void clearSelection() {
        selectedId = null;
    }

    public String getSelectedClipId() {
        return selectedId;
    }

    public String getSelectedCaptionId() {
        return selectedId;
    }

    /**
     * The clip the panels work on: the selected one (a video clip, an overlay, a caption...), else
     * the main-track clip under the playhead.
     */
    public String getCurrentClipId() {
        if (!TextUtils.isEmpty(selectedId)) {
            return selectedId;
        }
        ArrayList<MediaClipInfo> clips = dataSource.getClipInfoData(TimelineRefresher.MAIN_TRACK);
        if (clips == null || clips.isEmpty()) {
            return null;
        }
        long stamp = getCurrentStamp();
        for (MediaClipInfo clip : clips) {
            if (stamp >= clip.getInPoint() && stamp < clip.getOutPoint()) {
                return clip.getId();
            }
        }
        return clips.get(clips.size() - 1).getId();
    }

    /** Selects clips on behalf of the helpers (the timeline follows the selection). */
    private int selectedTransitionIndex = -1;

    /** The transition the editor works on: the one after main-track clip {@code index} (-1: none). */
    public void setSelectedTransitionIndex(int index) {
        selectedTransitionIndex = index;
    }

    public int getSelectedTransitionIndex() {
        return selectedTransitionIndex;
    }

    /** The two main-track clips around the selected transition, or null when none is selected. */
    public lib.core.selection.ClipSelection getClipSelection() {
        java.util.List<com.veltatix.sdk.utils.dataInfo.MediaClipInfo> clips = getTimelineData().getClipInfoData(0);
        if (clips == null || selectedTransitionIndex < 0 || selectedTransitionIndex + 1 >= clips.size()) {
            return null;
        }
        return new lib.core.selection.ClipSelection(clips.get(selectedTransitionIndex).getId(),
                clips.get(selectedTransitionIndex + 1).getId());
    }

    public class ClipSelector {
        public void selectClip(String id) {
            EditManager.this.selectClip(id);
            notifyChanged();
        }
    }

    /** Keeps a clip's canvas background (a blur of the clip itself) in step after it was copied. */
    public class BackgroundHelper {
        public void checkBackgroundBlur(String clipId) {
            MediaClipInfo info = dataSource.getClipInfoById(clipId);
            if (info != null) {
                CanvasClipUpdater.applyBackground(CanvasClipUpdater.getClip(clipId), info.getBackgroundInfo());
            }
        }
    }

    private final ClipSelector clipSelector = new ClipSelector();
    private final BackgroundHelper backgroundHelper = new BackgroundHelper();

    public ClipSelector getClipSelector() {
        return clipSelector;
    }

    public BackgroundHelper getBackgroundHelper() {
        return backgroundHelper;
    }

    // ---- refresh and notify ----

    public void refresh() {
        TimelineRefresher.refresh();
    }

    public void rebuildTimeline() {
        TimelineRefresher.refresh();
    }

    public void refreshTimeline() {
        TimelineRefresher.refresh();
    }

    public void refreshPreview() {
        TimelineRefresher.refreshPreview();
    }

    public void refreshCurrentFrame() {
        TimelineRefresher.refreshPreview();
    }

    public void refreshClip() {
        TimelineRefresher.refreshMainTrack();
    }

    /** Applies the data's changes to the timeline and tells the listeners. */
    public void commitChanges() {
        TimelineRefresher.refresh();
        notifyChanged();
    }

    public void addOnEditChangedListener(OnEditChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnEditChangedListener(OnEditChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        for (OnEditChangedListener l : new ArrayList<>(listeners)) {
            l.onEditChanged();
        }
    }

    public void notifyEditChanged() {
        notifyChanged();
    }

    public void notifyTimelineChanged() {
        notifyChanged();
    }

    public void notifyClipUpdated() {
        notifyChanged();
    }

    public void notifyStickerUpdated() {
        notifyChanged();
    }

    public void notifySoundUpdated() {
        notifyChanged();
    }

    public void notifyMusicChanged() {
        notifyChanged();
    }

    public void setDrawRectListener(Object listener) {
        drawRectListener = listener;
    }

    public Object getDrawRectListener() {
        return drawRectListener;
    }

    public void setTimelineAdapter(Object adapter) {
        timelineAdapter = adapter;
    }

    public Object getTimelineAdapter() {
        return timelineAdapter;
    }

    /** The screen editing the project now (the editor activity), if any. */
    public Object getCurrentEditor() {
        return currentEditor;
    }

    public void setCurrentEditor(Object editor) {
        currentEditor = editor;
    }

    /** The main track's clips. */
    public ArrayList<MediaClipInfo> getClipData() {
        return dataSource.getClipInfoData(TimelineRefresher.MAIN_TRACK);
    }

    // ---- lifetime ----

    /** Forgets the open project: data, timeline, playhead and selection. */
    public void reset() {
        if (timeline != null) {
            NvsStreamingContext.getInstance().removeTimeline(timeline);
        }
        project = null;
        timeline = null;
        dataSource = new TimelineDataSource();
        currentStamp = 0;
        selectedId = null;
        selectedTransitionIndex = -1;
    }

    public void clear() {
        reset();
    }

    public void release() {
        reset();
        listeners.clear();
    }
}
