/*
 * Keeps one clip filter's settings as plain fields with getters and setters, and copies them
 * through clone.
 */
package com.veltatix.sdk.utils.dataInfo;

/**
 * The filter applied to one video clip: its package (or built-in name), mode, strength, lock mode
 * and the three built-in looks.
 */
public class VideoClipFxInfo implements Cloneable {
    private String fxPackageId;
    private String name;
    private int fxMode;
    /**
     * A new instance starts with strength 1 rather than 0, while the other numbers start at 0 and
     * the three flags at false.
     */
    private float fxIntensity = 1f;
    private long lockMode;
    private boolean cartoon;
    private boolean grayScale;
    private boolean strokeOnly;

    public String getFxPackageId() { return fxPackageId; }
    public void setFxPackageId(String fxPackageId) { this.fxPackageId = fxPackageId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getFxMode() { return fxMode; }
    public void setFxMode(int fxMode) { this.fxMode = fxMode; }
    public float getFxIntensity() { return fxIntensity; }
    public void setFxIntensity(float fxIntensity) { this.fxIntensity = fxIntensity; }
    public long getLockMode() { return lockMode; }
    public void setLockMode(long lockMode) { this.lockMode = lockMode; }
    public boolean isCartoon() { return cartoon; }
    public void setCartoon(boolean cartoon) { this.cartoon = cartoon; }
    public boolean isGrayScale() { return grayScale; }
    public void setGrayScale(boolean grayScale) { this.grayScale = grayScale; }
    public boolean isStrokeOnly() { return strokeOnly; }
    public void setStrokeOnly(boolean strokeOnly) { this.strokeOnly = strokeOnly; }

    /**
     * All eight fields are primitives or Strings, so the shallow copy from Object.clone can be
     * edited without touching the original. Because the class is Cloneable, the AssertionError is
     * never thrown.
     */
    @Override
    public VideoClipFxInfo clone() {
        try {
            return (VideoClipFxInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
