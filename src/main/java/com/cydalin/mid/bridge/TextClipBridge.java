/*
 * Binds a text clip model to its native text clip. Text, font, spacing, alignment, colour, border
 * and shadow setters forward to the native clip. The text, spacing and transform-scale setters
 * then copy the native size back into the model through updateClipSize. Line breaks are stored
 * natively as \r and turned back into \n on read. In and out ranges are written only when the
 * native clip reports ranges as enabled.
 */
package com.cydalin.mid.bridge;

import android.graphics.Color;

import com.cydalin.jni.NativeTextClip;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextShadow;

import app.log.LogManager;

public class TextClipBridge extends ClipBridge<NativeTextClip> implements ITextClip {

    public final String TAG = TextClipBridge.class.getSimpleName();

    public TextClipBridge(ClipBridgeManager clipBridgeManager, NativeTextClip clip, int defDataSource) {
        super(clipBridgeManager, clip, defDataSource);


    }

    @Override
    public void setSize(SizeF size) {
    }

    @Override
    public SizeF getSize() {
        SizeF sizeF = getNativeClip().getSize();
        LogManager.error("1718test","getSize: nle value == " + sizeF);
        return sizeF;
    }

    @Override
    public void setTransformScale(SizeF scale) {
        super.setTransformScale(scale);
        updateClipSize();
    }

    /**
     * Null becomes empty text. Each \n becomes \r before reaching the native clip, so "a\nb" is
     * stored as "a\rb"; getText reverses this, and a \r in the input also comes back as \n.
     * Neither pattern has regex metacharacters, so replaceAll matches them literally.
     */
    @Override
    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        text = text.replaceAll("\n","\r");
        getNativeClip().setText(text);
        updateClipSize();
    }

    @Override
    public String getText() {
        String text = getNativeClip().getText();
        if (text == null) return null;
        text = text.replaceAll("\r","\n");
        return text;
    }

    @Override
    public String getFontName() {
        return getNativeClip().getFontName();
    }

    @Override
    public void setFontName(String fontName) {
        getNativeClip().setFontName(fontName);
    }

    @Override
    public boolean isBold() {
        return getNativeClip().isFontBold();
    }

    @Override
    public void setBold(boolean bold) {
        getNativeClip().setFontBold(bold);
    }

    @Override
    public boolean isItalic() {
        return getNativeClip().isFontItalic();
    }

    @Override
    public void setItalic(boolean italic) {
        getNativeClip().setFontItalic(italic);
    }

    // native align types 1 and 2 are swapped relative to the clip's align values
    @Override
    public int getAlign() {
        // A native value outside the three cases falls through and returns 0.
        int align = 0;
        switch (getNativeClip().getAlignType()) {
            case NativeTextClip.ALIGN_LEFT:
                align = ITextClip.ALIGN_LEFT;
                break;
            case NativeTextClip.ALIGN_RIGHT:
                align = ITextClip.ALIGN_RIGHT;
                break;
            case NativeTextClip.ALIGN_CENTER:
                align = ITextClip.ALIGN_CENTER;
                break;
        }
        return align;
    }

    @Override
    public void setAlign(int align) {
        // An unknown align value leaves the native alignment unchanged.
        switch (align) {
            case ITextClip.ALIGN_LEFT:
                getNativeClip().setAlignType(NativeTextClip.ALIGN_LEFT);
                break;
            case ITextClip.ALIGN_CENTER:
                getNativeClip().setAlignType(NativeTextClip.ALIGN_CENTER);
                break;
            case ITextClip.ALIGN_RIGHT:
                getNativeClip().setAlignType(NativeTextClip.ALIGN_RIGHT);
                break;
        }
    }

    @Override
    public double getCharSpace() {
        return getNativeClip().getCharSpace();
    }

    @Override
    public void setCharSpace(double charSpace) {
        getNativeClip().setCharSpace(charSpace);
        updateClipSize();
    }

    @Override
    public double getLineSpace() {
        return getNativeClip().getLineSpace();
    }

    @Override
    public void setLineSpace(double lineSpace) {
        getNativeClip().setLineSpace(lineSpace);
        updateClipSize();
    }

    @Override
    public double getInRange() {
        return getNativeClip().getInRange();
    }

    @Override
    public void setInRange(double inRange) {
        // Takes no action while the native clip reports ranges as disabled, so the value may not
        // be stored.
        if(isRangeEnable()) {
            getNativeClip().setInRange(inRange);
        }
    }

    @Override
    public double getOutRange() {
        return getNativeClip().getOutRange();
    }

    @Override
    public void setOutRang(double outRange) {
        if(isRangeEnable()) {
            getNativeClip().setOutRang(outRange);
        }
    }

    @Override
    public void setTextSize(double textSize) {

    }

    @Override
    public double getTextSize() {
        return ((ITextClip)mClip).getTextSize();
    }

    @Override
    public int getFillColor() {
        // Native colour and alpha are kept separately and joined here. Native colour 0x00FF0000
        // with alpha 128 gives 0x80FF0000; any alpha held in the stored colour is dropped.
        int rgb = getNativeClip().getFaceColor();
        int alpha = getNativeClip().getFaceAlpha();
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    @Override
    public void setFillColor(int color) {
        // Sends the full ARGB int as the face colour and also its alpha channel on its own, which
        // is the value getFillColor uses.
        getNativeClip().setFaceColor(color);
        int alpha = Color.alpha(color);
        getNativeClip().setFaceAlpha(alpha);
    }

    @Override
    public TextBorder getBorder() {
        return getNativeClip().getBorder();
    }

    @Override
    public void setBorder(TextBorder border) {
        // Unpacks the border fields one by one, so a null border throws NullPointerException.
        getNativeClip().setBorder(border.mEnable, border.mSize, border.mColor, border.mAlpha, border.mBlurRadius);
    }

    @Override
    public TextShadow getShadow() {
        return getNativeClip().getShadow();
    }

    @Override
    public void setShadow(TextShadow shadow) {
         getNativeClip().setShadow(shadow.mEnable, shadow.mColor, shadow.mAlpha, shadow.mBlurRadius, shadow.mDistance, shadow.mDirection);
    }

    private boolean isRangeEnable() {
        return getNativeClip().isRangeEnable();
    }

    /**
     * Only a TextClip model receives the size, and that size comes from getSize(), which reads the
     * native clip; other ITextClip models are left as they are.
     */
    private void updateClipSize() {

        if (mClip instanceof TextClip) {
           ((TextClip)mClip).setSize(getSize());
        }
    }
}
