/*
 * Holds x and y scale and offset values, defaulting to scale 1 and offset 0.
 */
package app.render.gl;

public class ScaleOffset {
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;

}
