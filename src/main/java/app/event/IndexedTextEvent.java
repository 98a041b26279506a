package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * A message for the editor's operation toast; index 0 shows the text alone, others with the icon
 * of that index (LiveEventBus payload).
 */
public class IndexedTextEvent implements LiveEvent {
    public final int index;
    public final String text;

    public IndexedTextEvent(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }
}
