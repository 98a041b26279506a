/*
 * Static helpers that push transition edits into ClipEditManager, and on success record an undo
 * step and sync the timeline. applyTransitionItem adds or updates the transition between two clips
 * from a market download item. It converts a duration in seconds to a capped frame count, then
 * moves the player near the transition. The other methods clear transitions from main-track clips
 * or apply one transition across the whole main track.
 */
package edit.transition.ui;

import android.os.Handler;
import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.transition.ClipTransition;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ResourceUtils;
import app.event.FloatEvent;
import app.player.PlayerManager;
import app.resource.transition.impl.MarketDownloadItem;

import java.util.List;

public final class TransitionApplier {
    /**
     * Clears the pro trail data and the transitions of each main-track clip, stopping at the first
     * null clip. The whole batch is recorded as a single undo item.
     */
    public static void applyProToAll() {
        List<Clip> clipList = ClipEditManager.getInstance().getDataSource().getMainTrack().getClip();
        for (int i = 0;i < clipList.size();i++) {
            Clip clip = clipList.get(i);
            if (clip == null) {
                break;
            }
            clip.setProTrailData(null);
            // Each removal may sync on its own, and the final sync covers the data changes.
            refreshClipTransition(clip.getMid());
        }
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.apply_to_all));
        ClipEditManager.getInstance().syncTimelineNow();
    }



    /**
     * Syncs the timeline only when removeTransitionsByClipId reports that something was removed.
     */
    public static void refreshClipTransition(int clipId) {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        if (clipEditManager.removeTransitionsByClipId(clipId, true)) {
            clipEditManager.syncTimelineNow();
        }
    }

    /**
     * Copies the transition's source and material fields into params and applies them to the main
     * track with the same range and bury point. A null transition is a no-op, and the undo step
     * and sync happen only when the apply succeeds.
     */
    public static void applyTransition(ClipTransition transition) {
        if (transition == null) {
            return;
        }
        TransitionParams params = new TransitionParams();
        params.setSourcePath(transition.getSourcePath());
        params.setGroupOnlyKey(transition.getGroupOnlyKey());
        params.setGroupName(transition.getGroupName());
        params.setMaterialId(transition.getMaterialId());
        params.setMaterialName(transition.getMaterialName());
        params.setMaterialPro(transition.getMaterialPro());
        boolean result = ClipEditManager.getInstance().applyTransitionToMainTrack(
                params,
                transition.getRange(),
                transition.getBuryPoint());
        if (result) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.apply_to_all));
            ClipEditManager.getInstance().syncTimelineNow();
        }
    }


    /**
     * Returns false with nothing changed when the item or either clip is missing, or when the
     * existing transition already has this path and range. It returns true after adding or
     * updating.
     */
    public static boolean applyTransitionItem(MarketDownloadItem downloadItem, int position, int preMid, int nextMid, float scrollX ) {
        if (downloadItem == null ) {
            return false;
        }
        Clip preClip = ClipEditManager.getInstance().getClipById(preMid);
        if (preClip == null) {
            return false;
        }
        Clip nextClip = ClipEditManager.getInstance().getClipById(nextMid);
        if (nextClip == null) {
            return false;
        }
        // Caps the range at half the shorter trim length and at 150 frames; for example, trim
        // lengths 200 and 120 give min(150, 60) = 60.
        long maxRange = Math.min(150L, Math.min(preClip.getTrimLength(), nextClip.getTrimLength()) >> 1);
        // Half of the frame rate * scrollX (the duration in seconds), in frames, rounded, then
        // capped. For example, 30 * 4 / 2 = 60, and 60.5 truncates to 60.
        int range = (int) Math.min(AppDelegate.getInstance().getFrameRate() * scrollX / 2 + 0.5, maxRange);

        ClipTransition clipTransition = ClipEditManager.getInstance().getTransition(preMid, true);
        if (clipTransition != null) {
            // An identical transition returns before the player is paused.
            if (clipTransition.getSourcePath().equals(downloadItem.getResourcePath())
                    && clipTransition.getRange() == range) {
                return false;
            }
        }
        // Playback is paused before the timeline is edited.
        PlayerManager.getInstance().pause();

        if (clipTransition == null) {
            TransitionParams params = new TransitionParams();
            params.setSourcePath(downloadItem.getResourcePath());
            params.setGroupOnlyKey(downloadItem.getName());
            params.setGroupName(downloadItem.getFileName());
            params.setMaterialId(downloadItem.getItemId());
            params.setMaterialName(downloadItem.getFileUrl());
            params.setMaterialPro(true);
            clipTransition = ClipEditManager.getInstance().addTransition(preMid, nextMid,
                    params, range, "");
            if (clipTransition == null) {
                return false;
            }
            // Tag format is itemId-fileUrl-position.
            clipTransition.setBuryPoint(downloadItem.getItemId() + "-"
                    + downloadItem.getFileUrl() + "-" + position);
        } else {
            // Only the source path and range are passed here; the material fields are then set on
            // the returned transition.
            clipTransition = ClipEditManager.getInstance().updateTransition(preMid, true,
                    null, null,
                    downloadItem.getResourcePath(), range);
            clipTransition.setBuryPoint(downloadItem.getItemId() + "-"
                    + downloadItem.getFileUrl() + "-" + position);
            clipTransition.setGroupOnlyKey(downloadItem.getName());
            clipTransition.setGroupName(downloadItem.getFileName());
            clipTransition.setMaterialId(downloadItem.getItemId());
            clipTransition.setMaterialName(downloadItem.getFileUrl());
            clipTransition.setMaterialPro(true);
            clipTransition.copy();
        }
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_transition));
        ClipEditManager.getInstance().syncTimelineNow();

        // x is scrollX seconds in frames. The seek point is that far before the end of preClip and
        // is clamped at 0; for example, position 100, trim 90, 30 fps and scrollX 1 give 190 - 30
        // = 160.
        int x = (int) (AppDelegate.getInstance().getFrameRate() * scrollX);
        long seekTime = preClip.getPosition() + preClip.getTrimLength() - x;
        if (seekTime < 0) {
            seekTime = 0;
        }
        LiveEventBus.get(FloatEvent.class).post(new FloatEvent(seekTime));
        long finalSeekTime = seekTime;
        // After 10 ms on the main looper the player is pause-seeked to seekTime, then seeked 2 *
        // scrollX seconds later; continuing the example, 160 + 60 = 220.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            PlayerManager.getInstance().pauseAndSeek((int) finalSeekTime);
            PlayerManager.getInstance().seekTo((int) (finalSeekTime + scrollX * 2 * AppDelegate.getInstance().getFrameRate()));
        }, 10);
        return true;
    }
}
