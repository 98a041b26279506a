package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * The main track started (true) or stopped (false) being dragged (LiveEventBus payload).
 */
public class BooleanEvent implements LiveEvent {
    public final boolean flag;

    public BooleanEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
