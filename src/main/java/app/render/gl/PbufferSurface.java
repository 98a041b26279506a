package app.render.gl;

/**
 * An offscreen EGL surface of a fixed size.
 */
public class PbufferSurface extends RenderSurface {
    public final int width;
    public final int height;

    public PbufferSurface(EglCore core, int width, int height) {
        super(core);
        this.width = width;
        this.height = height;
        createOffscreenSurface(width, height);
    }
}
