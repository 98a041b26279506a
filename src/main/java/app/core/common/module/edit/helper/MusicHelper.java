package app.core.common.module.edit.helper;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import java.util.List;

import app.common.ResourceUtils;
import app.editor.module.edit.data.manager.EditManager;
import lib.sdk.common.util.NvsIdHelper;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/** Music and sound clips of the older editor's project on the timeline's audio tracks. */
public class MusicHelper {

    public static void refreshMusic(NvsTimeline timeline) {
        TimelineRefresher.refreshAudio(timeline);
    }

    public static void updateSound(NvsTimeline timeline) {
        TimelineRefresher.refreshAudio(timeline);
    }

    /** Music (type 4) goes on the music track, sounds (type 3) on the sound track. */
    public static final int TYPE_SOUND = 3;
    public static final int TYPE_MUSIC = 4;

    /**
     * Puts the music at the play position for its whole length (or up to the main track's end),
     * then rebuilds the audio tracks, tells the editor's timeline and records the undo step. False
     * when the file has no length or nothing is open.
     */
    public static boolean addMusicClip(MusicInfo music) {
        return add(music, true);
    }

    public static boolean addEffectClip(MusicInfo sound) {
        return add(sound, false);
    }

    public static boolean addMusic(MusicInfo music) {
        return addMusicClip(music);
    }

    public static boolean addEffect(MusicInfo sound) {
        return addEffectClip(sound);
    }

    private static boolean add(MusicInfo music, boolean isMusic) {
        EditManager manager = EditManager.getInstance();
        TimelineDataSource data = manager.getTimelineData();
        if (music == null || data == null) {
            return false;
        }
        String path = TextUtils.isEmpty(music.getAssetPath()) ? music.getPath() : music.getAssetPath();
        long length = music.getTrimOut() > music.getTrimIn() ? music.getTrimOut() - music.getTrimIn() : lengthOf(path);
        if (length <= 0) {
            return false;
        }
        long at = Math.max(0, manager.getCurrentStamp());
        long end = manager.getMainTrackDuration();
        long span = end > at ? Math.min(length, end - at) : length;
        music.setType(isMusic ? TYPE_MUSIC : TYPE_SOUND);
        music.setTrimIn(Math.max(0, music.getTrimIn()));
        music.setTrimOut(music.getTrimIn() + span);
        music.setInPoint(at);
        music.setOutPoint(at + span);
        if (music.getVolume() <= 0) {
            music.setVolume(1f);
        }
        music.setAudioTrackIndex(isMusic ? 0 : 1);
        if (isMusic) {
            data.addMusic(music);
        } else {
            data.addSound(music);
        }
        NvsTimeline timeline = manager.getTimeline();
        if (timeline != null) {
            TimelineRefresher.refreshAudio(timeline);
        }
        manager.notifyMusicChanged();
        UndoManager.getInstance().addUndoInfo(new UndoInfo(isMusic ? "opt_music_clip_mod" : "opt_sound_clip_mod", music.getId(),
                ResourceUtils.getString(isMusic ? R.string.edit_operation_add_music : R.string.edit_operation_add_Acoustics)));
        return true;
    }

    /** The file's length in microseconds (from the video SDK, else the media retriever). */
    public static long lengthOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        NvsAVFileInfo info = NvsStreamingContext.getAVInfoFromFile(path, 0);
        if (info != null && info.getDuration() > 0) {
            return info.getDuration();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A downloaded store item as music of the project (its local file, its name). */
    public static MusicInfo toMusicInfo(AssetsItem item) {
        MusicInfo music = new MusicInfo();
        if (item == null) {
            return music;
        }
        music.setPath(item.getLocalPath());
        music.setTitle(item.getName());
        music.setFxID(item.getId());
        music.setTrimIn(0);
        long length = item.getDuration() > 0 ? item.getDuration() : lengthOf(item.getLocalPath());
        music.setTrimOut(length);
        music.setDuration(length);
        return music;
    }

    /** The project's music or sound with the clip's id. */
    public static MusicInfo getMusicInfo(TimelineClip clip) {
        return clip == null ? null : getMusicInfo(clip.getId());
    }

    /** The project's music or sound with this id. */
    public static MusicInfo getMusicInfo(String id) {
        TimelineDataSource data = EditManager.getInstance().getTimelineData();
        for (List<MusicInfo> list : new List[]{data.getMusicData(), data.getSoundData()}) {
            if (list == null) {
                continue;
            }
            for (MusicInfo m : list) {
                if (m.getId().equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The project's list that holds this music or sound. */
    private static List<MusicInfo> listOf(MusicInfo music) {
        TimelineDataSource data = EditManager.getInstance().getTimelineData();
        return data.getMusicData().contains(music) ? data.getMusicData() : data.getSoundData();
    }

    /** Cuts the project's music or sound with the clip's id at this time: it ends there, and a copy plays on from there. */
    public static void split(TimelineClip clip, long stamp) {
        MusicInfo music = getMusicInfo(clip);
        if (music == null || stamp <= music.getInPoint() || stamp >= music.getOutPoint()) {
            return;
        }
        long cut = music.getTrimIn() + stamp - music.getInPoint();
        MusicInfo after = music.clone();
        after.setInPoint(stamp);
        after.setTrimIn(cut);
        music.setOutPoint(stamp);
        music.setTrimOut(cut);
        List<MusicInfo> list = listOf(music);
        list.add(list.indexOf(music) + 1, after);
    }

    /** Puts a copy of the project's music or sound with the clip's id right after it. */
    public static void copy(TimelineClip clip) {
        MusicInfo music = getMusicInfo(clip);
        if (music == null) {
            return;
        }
        MusicInfo copy = music.clone();
        copy.setInPoint(music.getOutPoint());
        copy.setOutPoint(2 * music.getOutPoint() - music.getInPoint());
        List<MusicInfo> list = listOf(music);
        list.add(list.indexOf(music) + 1, copy);
    }

    /** Takes the project's music or sound with the clip's id out of the project. */
    public static void delete(TimelineClip clip) {
        MusicInfo music = getMusicInfo(clip);
        if (music != null) {
            listOf(music).remove(music);
        }
    }

    /** The timeline's audio clip of that music. */
    public static NvsAudioClip getAudioClip(MusicInfo music) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null || music == null) {
            return null;
        }
        for (int t = 0; t < timeline.audioTrackCount(); t++) {
            NvsAudioTrack track = timeline.getAudioTrackByIndex(t);
            for (int i = 0; track != null && i < track.getClipCount(); i++) {
                NvsAudioClip clip = track.getClipByIndex(i);
                if (music.getId().equals(NvsIdHelper.getId(clip))) {
                    return clip;
                }
            }
        }
        return null;
    }

    /** A voice-over recording (type 11) goes on the sound track where it was recorded (an undo step). */
    public static boolean addRecordMusic(MusicInfo record) {
        EditManager manager = EditManager.getInstance();
        if (record == null || manager.getTimelineData() == null) {
            return false;
        }
        record.setType(11);
        record.setTrimIn(0);
        if (record.getTrimOut() <= 0) {
            record.setTrimOut(Math.max(0, record.getOutPoint() - record.getInPoint()));
        }
        if (record.getVolume() <= 0) {
            record.setVolume(1f);
        }
        record.setAudioTrackIndex(1);
        manager.getTimelineData().addSound(record);
        if (manager.getTimeline() != null) {
            TimelineRefresher.refreshAudio(manager.getTimeline());
        }
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sound_clip_mod", record.getId(), ResourceUtils.getString(R.string.older_menu_2103)));
        return true;
    }

    /** The longest a project may be for music to be added, and the shortest main track music fits on (µs). */
    public static final long MIN_TIMELINE_US = 1_000_000;

    /** Music can be added while the music track has room at the play position. */
    public static boolean canAddMusic() {
        EditManager manager = EditManager.getInstance();
        long at = Math.max(0, manager.getCurrentStamp());
        for (MusicInfo m : manager.getTimelineData().getMusicData()) {
            if (at >= m.getInPoint() && at < m.getOutPoint()) {
                return false;
            }
        }
        return true;
    }

    /** Whether what is left of the timeline after the play position is too short for music. */
    public static boolean isTimeTooShort() {
        EditManager manager = EditManager.getInstance();
        return manager.getMainTrackDuration() - Math.max(0, manager.getCurrentStamp()) < MIN_TIMELINE_US;
    }
}
