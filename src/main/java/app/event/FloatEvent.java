package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * A timeline position (frames) to seek to (LiveEventBus payload).
 */
public class FloatEvent implements LiveEvent {
    public final float value;

    public FloatEvent(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
