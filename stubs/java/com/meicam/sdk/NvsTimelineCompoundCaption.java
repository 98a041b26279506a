package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the video SDK's multi-text caption from a style package. */
public class NvsTimelineCompoundCaption extends NvsFx {
    private final String stylePackageId;
    private final List<String> texts = new ArrayList<>();
    private final List<NvsColor> colors = new ArrayList<>();
    private final List<String> fonts = new ArrayList<>();
    private long inPoint;
    private long outPoint;
    private float zValue;

    NvsTimelineCompoundCaption(long inPoint, long duration, String stylePackageId) {
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
        this.stylePackageId = stylePackageId;
        // There are always two empty white entries here, whatever the style package; the SDK takes
        // the number of texts from the package.
        for (int i = 0; i < 2; i++) {
            texts.add("");
            colors.add(new NvsColor(1, 1, 1, 1));
            fonts.add(null);
        }
    }

    public int getCaptionCount() { return texts.size(); }
    public String getText(int i) { return texts.get(i); }
    public void setText(int i, String t) { texts.set(i, t); }
    public NvsColor getTextColor(int i) { return colors.get(i); }
    public void setTextColor(int i, NvsColor c) { colors.set(i, c); }
    public String getFontFamily(int i) { return fonts.get(i); }
    public void setFontFamily(int i, String f) { fonts.set(i, f); }
    public String getCaptionStylePackageId() { return stylePackageId; }
    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return outPoint; }
    public long changeInPoint(long v) { inPoint = v; return inPoint; }
    public long changeOutPoint(long v) { outPoint = v; return outPoint; }
    public void setZValue(float v) { zValue = v; }
    public float getZValue() { return zValue; }
}
