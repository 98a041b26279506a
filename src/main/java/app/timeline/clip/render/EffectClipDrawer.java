/*
 * Draws an effect clip as a rounded rectangle with an effect icon and a one-line label. The main
 * and alternate modes both go through drawClip and differ only in the label. The main mode shows
 * the clip description when it has one, and the alternate mode always shows the localized effect
 * text. The default mode fills the dirty area as a pill in the same background color.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.timeline.clip.ClipItemView;

public class EffectClipDrawer extends ClipItemView {
    /**
     * Sizes are converted from dp once in the constructor; padding here is 8 dp.
     */
    public final float iconSize;
    public final float textSize;
    public final float padding;
    public final float fillCornerRadius;
    public final TextUtils.TruncateAt ellipsizeMode;
    public final Rect textBounds = new Rect();

    public EffectClipDrawer(Context context) {
        super(context);
        iconSize = ScreenUtils.dpToPxInt(context, 14);
        textSize = ScreenUtils.dpToPxInt(context, 11);
        padding = ScreenUtils.dpToPxInt(context, 8);
        fillCornerRadius = ScreenUtils.dpToPxInt(context, 8);
        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    /**
     * With isLandClip set, the label is always the localized effect string; otherwise it is the
     * description, falling back to that string when the description is null or empty.
     */
    public final String getLabel(Clip clip, boolean isLandClip) {
        String effectStr = ResourceUtils.getString(R.string.clip_text_effect);
        if (isLandClip) {
            return effectStr;
        } else {
            String des = clip.getDes();
            boolean emptyDes = TextUtils.isEmpty(des);
            return emptyDes ? effectStr : des;
        }
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {

    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect dirtyRect, TextPaint paint) {
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_effect));
        RectF rect = new RectF(dirtyRect);
        // A radius of half the height rounds the ends fully.
        canvas.drawRoundRect(rect, dirtyRect.height() >> 1, dirtyRect.height() >> 1, paint);
    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {
        this.drawClip(canvas, clip, clipBounds, paint, false);
    }

    /**
     * Shared draw for both modes; null bounds draw nothing. The caller's paint keeps the text
     * color and size set here.
     */
    public final void drawClip(Canvas canvas, Clip clip, Rect clipBounds, TextPaint paint, boolean isLandClip) {
        if (clipBounds == null) {
            return;
        }
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_effect));
        canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, fillCornerRadius, fillCornerRadius, paint);

        canvas.save();

        // Translating to the clip's top-left lets the icon and text use coordinates relative to
        // the clip.
        canvas.translate(clipBounds.left, clipBounds.top);
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.ic_clip_effect);
        // The icon sits one padding from the left, centered vertically: height 40 and icon 28 give
        // top 6 and bottom 34.
        drawable.setBounds((int) padding, (int) (clipBounds.height() - iconSize) / 2, (int) (padding + iconSize), (int) ((clipBounds.height() + iconSize) / 2.0F));
        drawable.draw(canvas);

        String path = getLabel(clip, isLandClip);
        paint.setColor(ResourceUtils.getColor(R.color.clip_text_color_light));
        paint.setTextSize(this.textSize);
        String originalText = path;
        // The text fits between the icon area and the right edge, in the clip width minus two
        // paddings and the icon, ellipsized in the middle.
        CharSequence charSequence = TextUtils.ellipsize(originalText, paint, (float) clipBounds.width() - padding - padding - iconSize, this.ellipsizeMode);
        String charText = charSequence.toString();
        paint.getTextBounds(charText, 0, charText.length(), this.textBounds);
        // Vertically centers the text box in the clip: height 40 and text height 16 give 28, and
        // drawing the baseline at −textBounds.bottom puts the box at 12 to 28, centered on 20.
        float textHeight = (clipBounds.height() + this.textBounds.height()) * 0.5F;
        canvas.save();
        // The text starts one padding past the icon's right edge.
        canvas.translate(padding + padding + iconSize, textHeight);
        canvas.drawText(charText, 0, -textBounds.bottom, paint);
        canvas.restore();

        canvas.restore();
    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {
        drawClip(canvas, clip, clipBounds, paint, true);
    }
}
