package app.event;

/**
 * A timeline position (frames) to seek to (LiveEventBus payload).
 */
public class FloatEvent {
    public final float value;

    public FloatEvent(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
