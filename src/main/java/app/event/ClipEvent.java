package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import com.cydalin.mid.base.Clip;

/**
 * A clip of the timeline was selected or deselected (LiveEventBus payload); muted and playing
 * say how the timeline should follow it.
 */
public class ClipEvent implements LiveEvent {
    public final Clip clip;
    public boolean selected;
    public boolean muted;
    public boolean playing;

    public ClipEvent(Clip clip, boolean selected) {
        this.clip = clip;
        this.selected = selected;
    }

    public Clip getClip() {
        return clip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
