package app.edit.callback;

import app.player.PlayerManager;
import app.timeline.core.view.TimelineView;

/**
 * While the player plays on, waits until the timeline reaches the end of the selected clip
 * (less the margin, in frames) and stops the playback there.
 */
public class SeekTask implements Runnable {
    public static final long POLL_MS = 20;

    public final TimelineView timeline;
    public final float endPosition;
    public final float margin;

    public SeekTask(TimelineView timeline, float endPosition, float margin) {
        this.timeline = timeline;
        this.endPosition = endPosition;
        this.margin = margin;
    }

    @Override
    public void run() {
        try {
            while (PlayerManager.getInstance().isPlaying()) {
                if (timeline.getCurrentPosition() >= endPosition - margin) {
                    PlayerManager.getInstance().pauseAndSeek((int) endPosition);
                    return;
                }
                Thread.sleep(POLL_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
