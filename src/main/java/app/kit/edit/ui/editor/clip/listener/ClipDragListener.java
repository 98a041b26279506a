package app.kit.edit.ui.editor.clip.listener;

import app.common.ResourceUtils;
import com.cydalin.edit.R;
import android.graphics.Rect;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.Track;

import app.clip.edit.ClipEditManager;
import app.timeline.clip.ClipItemView;
import app.timeline.clip.TimelineAdapter;

/**
 * Applies a drop of a dragged clip. A drop with its centre in the delete area removes the clip.
 * On the main track the clip moves to the slot under the drop and the track closes up again
 * (offset is then the scrolled frame the drop points at). Elsewhere the clip moves by the
 * offset in frames, to the given level when there is one (-2: below every track, a new one).
 * The change is synced as one undo step.
 */
public class ClipDragListener implements timeline.listener.ClipDragListener {
    public final TimelineAdapter adapter;
    public final Rect deleteArea;

    public ClipDragListener(TimelineAdapter adapter, Rect deleteArea) {
        this.adapter = adapter;
        this.deleteArea = deleteArea;
    }

    @Override
    public void onClipDragged(ClipItemView view, int clipIndex, int level, int offset, int x, int y) {
        Clip clip = view.getClip();
        ClipEditManager manager = ClipEditManager.getInstance();
        if (clip == null || manager.getDataSource() == null) {
            return;
        }
        if (deleteArea != null && deleteArea.contains(x, y)) {
            if (manager.deleteClip(clip)) {
                manager.pushUndoItem(ResourceUtils.getString(R.string.edit_operation_remove_clip));
                manager.syncAndNotify(true, true);
            }
            return;
        }
        Track main = manager.getMainTrack();
        if (main != null && clip.getLevel() == main.getLevel()) {
            java.util.List<Clip> clips = main.getClip();
            int from = clips.indexOf(clip);
            int to = 0;
            long passed = 0;
            for (Clip c : clips) {
                if (c != clip && offset >= passed + c.getTrimLength() / 2) {
                    to++;
                }
                if (c != clip) {
                    passed += c.getTrimLength();
                }
            }
            if (from < 0 || from == to) {
                return;
            }
            clips.remove(from);
            clips.add(to, clip);
            long position = 0;
            for (Clip c : clips) {
                c.setPosition(position);
                position += c.getTrimLength();
            }
        } else {
            long position = Math.max(0, clip.getPosition() + offset);
            int newLevel = level == -2 ? manager.getDataSource().getMaxLevel() + 1 : level;
            if (newLevel != clip.getLevel() && newLevel != -1) {
                manager.getDataSource().removeClip(clip, false);
                manager.getDataSource().addClip(clip, new ClipLayoutParam(newLevel, position, 3));
            } else {
                clip.setPosition(position);
                manager.getDataSource().sortClips();
            }
        }
        manager.pushUndoItem(ResourceUtils.getString(R.string.edit_operation_move));
        manager.syncAndNotify(true, true);
    }
}
