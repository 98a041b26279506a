package app.event;

/**
 * The main track started (true) or stopped (false) being dragged (LiveEventBus payload).
 */
public class BooleanEvent {
    public final boolean flag;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
