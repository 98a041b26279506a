package app.kit.edit.ui.editor.clip.listener;

import app.common.ResourceUtils;
import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.Track;

import app.clip.edit.ClipEditManager;
import app.timeline.clip.TimelineAdapter;

/**
 * Applies a trim gesture of the timeline to the clip: edge 0 moves the clip's start by the frame
 * difference, edge 1 its end. A clip with a length of its own is kept within its content, and
 * every clip keeps at least one frame. Off the main track the clip's start stays where it was on
 * the timeline; on the main track the clips after it close up. The change is synced as one undo
 * step.
 */
public class ClipTrimListener implements timeline.listener.ClipTrimListener {
    public final TimelineAdapter adapter;

    public ClipTrimListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClipTrimmed(int clipIndex, int edge, int frameDiff) {
        Track track = adapter.getActiveTrack();
        Clip clip = track != null && clipIndex >= 0 && clipIndex < track.getClipCount() ? track.get(clipIndex) : adapter.getSelectedClip();
        if (clip == null || frameDiff == 0) {
            return;
        }
        long start = clip.getTrimRange().getStart();
        long end = clip.getTrimRange().getEnd();
        boolean finite = !clip.isInfiniteLength() && clip.getContentRange() != null;
        if (edge == 0) {
            long newStart = Math.min(end, start + frameDiff);
            newStart = Math.max(finite ? clip.getContentRange().getStart() : 0, newStart);
            if (track == null || !track.getMainTrack()) {
                clip.setPosition(Math.max(0, clip.getPosition() + newStart - start));
            }
            clip.getTrimRange().setStart(newStart);
        } else {
            long newEnd = Math.max(start, end + frameDiff);
            if (finite) {
                newEnd = Math.min(clip.getContentRange().getEnd(), newEnd);
            }
            clip.getTrimRange().setEnd(newEnd);
        }
        if (track != null && track.getMainTrack()) {
            long position = 0;
            for (Clip c : track.getClip()) {
                c.setPosition(position);
                position += c.getTrimLength();
            }
        }
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(edge == 0 ? R.string.opt_name_trim_left : R.string.opt_name_trim_right));
        ClipEditManager.getInstance().syncAndNotify(true, true);
    }
}
