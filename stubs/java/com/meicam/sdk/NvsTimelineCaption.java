package com.meicam.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the video SDK's caption on the timeline: keeps its text, style and transform. */
public class NvsTimelineCaption extends NvsCaption {
    public static final int TEXT_ALIGNMENT_LEFT = 0;
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    public static final int TEXT_ALIGNMENT_RIGHT = 2;
    public static final int LETTER_SPACING_TYPE_PERCENTAGE = 0;
    public static final int LETTER_SPACING_TYPE_ABSOLUTE = 1;

    private final boolean modular;
    private long inPoint;
    private long outPoint;
    private String text;
    private String fontFilePath;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int textAlignment = TEXT_ALIGNMENT_CENTER;
    private boolean verticalLayout;
    private float letterSpacing = 100;
    private int letterSpacingType;
    private float lineSpacing;
    private float fontSize = 72;
    private NvsColor textColor = new NvsColor(1, 1, 1, 1);
    private NvsColor backgroundColor = new NvsColor(0, 0, 0, 0);
    private float backgroundRadius;
    private boolean drawOutline;
    private NvsColor outlineColor = new NvsColor(0, 0, 0, 1);
    private float outlineWidth;
    private boolean drawShadow;
    private NvsColor shadowColor = new NvsColor(0, 0, 0, 1);
    private PointF shadowOffset = new PointF(0, 0);
    private float shadowFeather;
    private PointF translation = new PointF(0, 0);
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotationZ;
    private PointF anchor = new PointF(0, 0);
    private float zValue;
    private String captionStylePackageId;
    private String rendererPackageId;
    private String contextPackageId;
    private String animationPackageId;
    private String inAnimationPackageId;
    private String outAnimationPackageId;
    private int animationPeriod;
    private int inAnimationDuration;
    private int outAnimationDuration;

    NvsTimelineCaption(String text, long inPoint, long duration, String stylePackageId, boolean modular) {
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
        this.captionStylePackageId = stylePackageId;
        this.modular = modular;
    }

    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return outPoint; }
    public long changeInPoint(long v) { inPoint = v; return inPoint; }
    public long changeOutPoint(long v) { outPoint = v; return outPoint; }
    public void movePosition(long offset) { inPoint += offset; outPoint += offset; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public void setFontByFilePath(String path) { fontFilePath = path; }
    public String getFontFilePath() { return fontFilePath; }
    public void setFontSize(float size) { fontSize = size; }
    public float getFontSize() { return fontSize; }
    public void setBold(boolean v) { bold = v; }
    public boolean getBold() { return bold; }
    public void setItalic(boolean v) { italic = v; }
    public boolean getItalic() { return italic; }
    public void setUnderline(boolean v) { underline = v; }
    public boolean getUnderline() { return underline; }
    public void setTextAlignment(int v) { textAlignment = v; }
    public int getTextAlignment() { return textAlignment; }
    public void setVerticalLayout(boolean v) { verticalLayout = v; }
    public boolean getVerticalLayout() { return verticalLayout; }
    public void setLetterSpacing(float v) { letterSpacing = v; }
    public float getLetterSpacing() { return letterSpacing; }
    public void setLetterSpacingType(int v) { letterSpacingType = v; }
    public int getLetterSpacingType() { return letterSpacingType; }
    public void setLineSpacing(float v) { lineSpacing = v; }
    public float getLineSpacing() { return lineSpacing; }

    public NvsColor getTextColor() { return textColor; }
    public void setTextColor(NvsColor c) { textColor = c; }
    public NvsColor getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(NvsColor c) { backgroundColor = c; }
    public void setBackgroundRadius(float v) { backgroundRadius = v; }
    public float getBackgroundRadius() { return backgroundRadius; }
    public void setDrawOutline(boolean v) { drawOutline = v; }
    public boolean getDrawOutline() { return drawOutline; }
    public NvsColor getOutlineColor() { return outlineColor; }
    public void setOutlineColor(NvsColor c) { outlineColor = c; }
    public void setOutlineWidth(float v) { outlineWidth = v; }
    public float getOutlineWidth() { return outlineWidth; }
    public void setDrawShadow(boolean v) { drawShadow = v; }
    public boolean getDrawShadow() { return drawShadow; }
    public NvsColor getShadowColor() { return shadowColor; }
    public void setShadowColor(NvsColor c) { shadowColor = c; }
    public PointF getShadowOffset() { return shadowOffset; }
    public void setShadowOffset(PointF p) { shadowOffset = p; }
    public float getShadowFeather() { return shadowFeather; }
    public void setShadowFeather(float v) { shadowFeather = v; }

    public void setCaptionTranslation(PointF p) { translation = new PointF(p.x, p.y); }
    public PointF getCaptionTranslation() { return new PointF(translation.x, translation.y); }
    public void translateCaption(PointF d) { translation = new PointF(translation.x + d.x, translation.y + d.y); }
    public void setScaleX(float v) { scaleX = v; }
    public float getScaleX() { return scaleX; }
    public void setScaleY(float v) { scaleY = v; }
    public float getScaleY() { return scaleY; }
    /**
     * The anchor argument is ignored here and only the two scale factors change, whereas the SDK
     * scales around the anchor, which can also shift the caption's translation.
     */
    public void scaleCaption(float factor, PointF anchor) { scaleX *= factor; scaleY *= factor; }
    public void setRotationZ(float v) { rotationZ = v; }
    public float getRotationZ() { return rotationZ; }
    public void rotateCaption(float angle) { rotationZ += angle; }
    /**
     * The anchor is ignored here, so this acts just like the one-argument form; the SDK rotates
     * about the anchor, which can also move the caption.
     */
    public void rotateCaption(float angle, PointF anchor) { rotationZ += angle; }
    public void setAnchorPoint(PointF p) { anchor = p; }
    public PointF getAnchorPoint() { return anchor; }
    public void setZValue(float v) { zValue = v; }
    public float getZValue() { return zValue; }

    /** The text's box in canonical coordinates: its length and size scaled, around the translation. */
    @Override
    public RectF getTextBoundingRect() {
        // The box is an estimate, not measured text: each character counts as 0.6 of the font size
        // wide and the font file plays no part, so a 5-character caption at size 72 and scale 1
        // comes out 216 wide and 72 high.
        int chars = text == null ? 0 : text.length();
        float w = Math.max(1, chars) * fontSize * 0.6f * scaleX;
        float h = fontSize * scaleY;
        return new RectF(translation.x - w / 2, translation.y + h / 2, translation.x + w / 2, translation.y - h / 2);
    }

    public List<PointF> getBoundingRectangleVertices() {
        RectF r = getTextBoundingRect();
        List<PointF> list = new ArrayList<>();
        list.add(new PointF(r.left, r.top));
        list.add(new PointF(r.left, r.bottom));
        list.add(new PointF(r.right, r.bottom));
        list.add(new PointF(r.right, r.top));
        return list;
    }

    public void applyCaptionStyle(String packageId) { captionStylePackageId = packageId; }
    public String getCaptionStylePackageId() { return captionStylePackageId; }
    public boolean isModular() { return modular; }
    public void applyModularCaptionRenderer(String id) { rendererPackageId = id; }
    public void applyModularCaptionContext(String id) { contextPackageId = id; }
    public void applyModularCaptionAnimation(String id) { animationPackageId = id; }
    public void applyModularCaptionInAnimation(String id) { inAnimationPackageId = id; }
    public void applyModularCaptionOutAnimation(String id) { outAnimationPackageId = id; }
    public String getModularCaptionRendererPackageId() { return rendererPackageId; }
    public String getModularCaptionContextPackageId() { return contextPackageId; }
    public String getModularCaptionAnimationPackageId() { return animationPackageId; }
    public String getModularCaptionInAnimationPackageId() { return inAnimationPackageId; }
    public String getModularCaptionOutAnimationPackageId() { return outAnimationPackageId; }
    public void setModularCaptionAnimationPeroid(int v) { animationPeriod = v; }
    public int getModularCaptionAnimationPeroid() { return animationPeriod; }
    public void setModularCaptionInAnimationDuration(int v) { inAnimationDuration = v; }
    public int getModularCaptionInAnimationDuration() { return inAnimationDuration; }
    public void setModularCaptionOutAnimationDuration(int v) { outAnimationDuration = v; }
    public int getModularCaptionOutAnimationDuration() { return outAnimationDuration; }
}
