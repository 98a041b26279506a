/*
 * Prepares a project for export and builds the flat clip-and-transition list the splicing screen
 * shows. exportProject takes the preview size as the project size, applies encode preferences and
 * compares the estimated size with free storage. If storage allows, it picks a timestamped output
 * path, stores it on the project, passes the project to renameProject and reports the path to the
 * callback. buildClipList sorts the main track by position and pairs each clip with a transition
 * entry. computeTotalLength returns the longest timeline extent among the tracks it counts.
 */
package app.editor.splicing.v2;

import android.content.Context;
import android.os.Build;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.FileUtils;
import app.common.FeatureFlags;
import app.edit.main.EditMainPresenter;
import app.log.LogManager;
import app.project.ProjectManager;
import app.project.StorageUtils;
import app.storage.StoragePaths;
import app.ui.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExportTask extends EditMainPresenter {
    /**
     * May be null; then a storage shortfall shows a toast and no completion is reported.
     */
    public final ExportCallback callback;

    public ExportTask(ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exportProject(Context context, Project project, int previewWidth, int previewHeight, boolean ignoreSpace) {
        // The preview dimensions become the project dimensions for this export.
        this.projectWidth = previewWidth;
        this.projectHeight = previewHeight;

        initCache(context);

        applyEncodePreferences(videoPreference, audioPreference);

        allClipFilesExist(project);

        // Both values are in bytes; the debug toast below divides each by 1024 twice to show
        // megabytes.
        exportSizeEstimate = getExportSize();
        freeStorageBytes = StorageUtils.getAvailableStorage();

        // Only when the feature flag is set does a toast show the estimated project size and the
        // free storage.
        if (FeatureFlags.checkFlag()) {
            ToastUtils.showTextToast(AppDelegate.getInstance().getAppContext(), "工程预估大小 == " + exportSizeEstimate / 1024 / 1024 + "m, " +
                    "手机剩余 == " + freeStorageBytes / 1024 / 1024 + ", m");
        }

        // ignoreSpace skips isExportSpaceEnough entirely, so the export continues whatever the
        // estimate.
        if (!ignoreSpace && !isExportSpaceEnough()) {
            if (callback == null) {
                ToastUtils.showShortToast(context, R.string.export_not_enough_rom);
            } else {
                callback.onNotEnoughSpace();
            }
            // On a shortfall no output path is chosen or stored on the project.
            return;
        }

        FileUtils.ensureNoMediaDirectory(new File(StoragePaths.VIDEAP_DIR), false);
        FileUtils.ensureNoMediaDirectory(new File(StoragePaths.AUDIO_DIR), false);

        String exportPath;
        // Locale.US keeps the digits ASCII on any device; names follow llo_yyyyMMdd_HHmmss plus an
        // extension.
        SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.US);
        String formatDate = format.format(System.currentTimeMillis());

        // Only an export with video disabled and audio enabled writes an mp3 to the audio
        // directory; every other combination, including both disabled, gets an mp4.
        if ((!videoPreference.ismEnabled()) && audioPreference.ismEnabled()) {
            exportPath = StoragePaths.AUDIO_DIR + File.separator + "llo" + formatDate + ".mp3";
        } else {
            exportPath = StoragePaths.VIDEAP_DIR + File.separator + "llo" + formatDate + ".mp4";
        }

        if (!isEncoderReady()) {
            allClipFilesExist(project);
        }
        setExportPath(exportPath);
        applyEncodePreferences(videoPreference, audioPreference);

        // The path is saved on the project before the project goes to renameProject under its
        // current name.
        project.setExportVideoPath(exportPath);
        ProjectManager.getInstance().renameProject(project.getName(), project);

        if (callback == null) {
            return;
        }

        callback.onExportFinished(exportPath, project.mProjectId);
    }

    /**
     * Returns entries in display order: each clip, then its transition or, except after the last
     * clip, an empty slot (type 3, null path, length 0). Three clips without transitions give
     * clip, slot, clip, slot, clip.
     */
    public List<SplicingClip> buildClipList(Project project, int selectIndex) {
        final List<Clip> tracks = project.getDataSource().getMainTrack().getClip();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Sorts the list from getClip in place by ascending position; only the sort API
            // depends on the SDK level.
            tracks.sort((arg0, arg1) -> (int) (arg0.getPosition() - arg1.getPosition()));
        } else {
            Collections.sort(tracks, (arg0, arg1) -> (int) (arg0.getPosition() - arg1.getPosition()));
        }

        LogManager.debug("JDX", "getMediaClip start ==============================>");
        LogManager.debug("JDX", "mediaClipList.size = " + tracks.size());

        for (Clip clip : tracks) {
            LogManager.debug("JDX", "mediaClipList.info  id=" + clip.getMid()
                    + " position=" + clip.getPosition() + "  trimLen=" + clip.getTrimLength()
                    + " trimRange=" + clip.getTrimRange());

            ClipTransition transition = ClipEditManager.getInstance().getTransition(clip.getMid(), true);
            if (transition != null) {
                LogManager.debug("JDX", "mediaClipList.trans id=" + transition.getMid());
            }
        }

        List<SplicingClip> splicingEditClipModels = new ArrayList<>();
        for (int index = 0; index < tracks.size(); index++) {
            Clip clip = tracks.get(index);
            SplicingClip splicingEditClipModel = new SplicingClip();
            splicingEditClipModel.clipId = clip.getMid();
            splicingEditClipModel.type = clip.type;
            // Compared with the clip index, so selectIndex 1 marks the second clip even though it
            // sits at list position 2.
            splicingEditClipModel.selected = (index == selectIndex);
            splicingEditClipModel.path = clip.getPath();
            // Labels are 1-based clip numbers; transition entries get none.
            splicingEditClipModel.label = String.valueOf(index + 1);
            splicingEditClipModel.position = clip.getPosition();
            splicingEditClipModel.length = clip.getTrimLength();
            splicingEditClipModel.trimRange = clip.getTrimRange();
            clip.getContentRange();
            splicingEditClipModels.add(splicingEditClipModel);

            // A transition entry carries the transition's own id; an empty slot keeps the default
            // id 0.
            ClipTransition transition = ClipEditManager.getInstance().getTransition(clip.getMid(), true);
            if (transition != null) {
                SplicingClip transEdit = new SplicingClip();
                transEdit.clipId = transition.getMid();
                transEdit.type = 3;
                transEdit.path = transition.getSourcePath();
                transEdit.length = transition.getRange();
                splicingEditClipModels.add(transEdit);
            } else if (index != (tracks.size() - 1)) {
                SplicingClip transModel = new SplicingClip();
                transModel.type = 3;
                transModel.path = null;
                transModel.length = 0l;
                splicingEditClipModels.add(transModel);
            }
        }
        LogManager.debug("JDX", "-----------------------------------");
        for (SplicingClip model : splicingEditClipModels) {
            LogManager.debug("JDX", "splicingEditClipModel---> type=" + model.type + " id=" + model.clipId);
        }
        LogManager.debug("JDX", "getMediaClip end ==============================>");
        return splicingEditClipModels;
    }

    /**
     * Computes the total length of a project, based on the timeline length of its tracks.
     *
     * @return The total length of a project.
     */
    public int computeTotalLength(Project project) {
        // The main track counts the sum of its trim lengths; any other track counts its last
        // clip's position plus trim length, or only the position when trimRange is null. Example:
        // main trims 100 and 200 give 300; a track whose last clip sits at 250 with trim 100 gives
        // 350, so 350 is returned.
        List<Track> tracks = project.getDataSource().getTracks();
        int totalLength = 0;
        if (CollectionUtils.isEmpty(tracks)) {
            return 0;
        }
        for (Track track : tracks) {
            // Tracks at these three levels are left out of the total.
            if (track.getLevel() == -9999
                    || track.getLevel() == -9998
                    || track.getLevel() == 9999)
                continue;
            // Holds the clip list's lock while reading, so code locking the same list cannot
            // change it mid-sum.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip()))
                    continue;

                long len;
                if (track.getMainTrack()) {
                    long trimSum = 0;
                    for (Clip clip : track.getClip()) {
                        if (clip == null)
                            continue;
                        trimSum += clip.getTrimLength();
                    }
                    len = trimSum;
                    totalLength = (int) Math.max(len, totalLength);
                } else {
                    // Only the last clip is read, so this relies on the track keeping clips in
                    // position order.
                    Clip clip = track.get(track.getClipCount() - 1);
                    if (clip == null)
                        continue;
                    len = clip.getPosition() + ((clip.getTrimRange() == null) ? 0 : clip.getTrimLength());
                    totalLength = (int) Math.max(totalLength, len);
                }
            }
        }
        return totalLength;
    }
}
