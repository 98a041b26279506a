package app.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * A message with an icon (a drawable id) for the editor's top toast (LiveEventBus payload).
 */
public class IdTextEvent implements LiveEvent {
    public int id;
    public String text;

    public IdTextEvent() {
    }

    public IdTextEvent(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
