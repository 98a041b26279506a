package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * The selected clip's id (-1 for none) with a flag about it (LiveEventBus payload).
 */
public class IntEvent implements LiveEvent {
    public final int value;
    public final boolean flag;

    public IntEvent(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
