package app.render.gl;

/**
 * Set once the renderer has a window to draw into; GlManager queues preview work only then.
 */
public class ReadyFlag {
    public volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
