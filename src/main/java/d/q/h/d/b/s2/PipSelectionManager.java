/*
 * Routes a picture-in-picture resource selection into the clip importer through one shared
 * instance. When the selected id is 0 or less, the resources simply replace the importer's pending
 * clips and are imported. When an id is given, that clip is looked up in the edit data source and,
 * if it is a PIP clip, deleted first. If the manager, its data source or the clip is missing,
 * nothing is imported.
 */
package d.q.h.d.b.s2;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;

import app.log.LogManager;
import app.clip.edit.ClipEditManager;
import app.media.album.ClipImporter;

import java.util.List;

public final class PipSelectionManager {

    public static String TAG = "q0";

    /**
     * INSTANCE is created when SingletonHolder is first used, which normally happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        public static final PipSelectionManager INSTANCE = new PipSelectionManager();

        public static PipSelectionManager getInstance() {
            return INSTANCE;
        }
    }

    public PipSelectionManager() {
    }

    public static PipSelectionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void selectPipResources(List<MediaResourceInfo> pipSelectionResources, int selectedPipId, boolean pIsAddMediaShowInIdle) {
        LogManager.debug(TAG, "selectedPipId==" + selectedPipId);
        if (selectedPipId <= 0) {
            ClipImporter.getInstance().replaceClips(pipSelectionResources);
            ClipImporter.getInstance().importPendingClips(true, 5);
            return;
        }
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        if (clipEditManager == null || clipEditManager.getDataSource() == null) {
            return;
        }
        Clip clip = clipEditManager.getDataSource().getClipBy(selectedPipId);
        if (clip == null) {
            return;
        }
        // Only a PIP clip is deleted before the import; other types stay and the resources are
        // imported as well.
        if (clip.type == ClipType.TYPE_CLIP_PIP) {
            clipEditManager.deleteClip(clip);
        }
        ClipImporter.getInstance().replaceClips(pipSelectionResources);
        ClipImporter.getInstance().importPendingClips(true, 5);
    }
}
