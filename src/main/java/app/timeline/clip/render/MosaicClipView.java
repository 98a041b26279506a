/*
 * Draws a mosaic clip as a filled rounded bar with a mosaic icon at the left and a localized label
 * beside it, shortened in the middle to fit. Main and alternate draws both go through
 * drawMosaicClip and differ only in a flag that getLabelText ignores. The default draw fills a
 * pill whose corners are half the clip height. Sizes are converted from dp once in the
 * constructor, and textBounds is reused for every label measurement.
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

/**
 * 马赛克片段视图
 */
public class MosaicClipView extends ClipItemView {

    public MosaicClipView(Context context) {
        super(context);
        iconPadding = ScreenUtils.dpToPxInt(context, 8);
        iconSize = ScreenUtils.dpToPxInt(context, 14);
        labelTextSize = ScreenUtils.dpToPxInt(context, 11);
        fillCornerRadius = ScreenUtils.dpToPxInt(context, 8);
        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    public final float iconPadding;
    public final float iconSize;
    public final float labelTextSize;
    public final float fillCornerRadius;
    public final TextUtils.TruncateAt ellipsizeMode;

    public final Rect textBounds = new Rect();

    /**
     * Returns the same string resource whatever the clip or flag.
     */
    public final String getLabelText(Clip clip, boolean isSelected) {
        return ResourceUtils.getString(R.string.bottom_toolbar_mosaic);
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {

    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect clipRect, TextPaint textPaint) {
        textPaint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_mosaic));
        // A corner radius of half the height makes the rectangle a pill.
        canvas.drawRoundRect(new RectF(clipRect), clipRect.height() >> 1, clipRect.height() >> 1, textPaint);
    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipRect, int scaledUnitWidth, float pixelsPerSecond, boolean isSelected, boolean isDragging, TextPaint textPaint) {
        drawMosaicClip(canvas, clip, clipRect, textPaint, false);
    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipRect, int scaledUnitWidth, float pixelsPerSecond, boolean isSelected, boolean isDragging, TextPaint textPaint) {
        drawMosaicClip(canvas, clip, clipRect, textPaint, true);
    }

    public final void drawMosaicClip(Canvas canvas, Clip clip, Rect clipRect, TextPaint textPaint, boolean isFront) {
        // 背景
        if (clipRect == null) {
            return;
        }
        textPaint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_mosaic));

        canvas.drawRoundRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, fillCornerRadius, fillCornerRadius, textPaint);
        // 文本
        canvas.save();
        // Drawing below uses coordinates relative to the clip's top-left corner; this outer save
        // is restored at the end.
        canvas.translate(clipRect.left, clipRect.top);
        // icon
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.ic_clip_mosaic);
        // The icon sits iconPadding from the left and is centred vertically; e.g. height 40 with
        // icon 14 gives top 13 and bottom 27.
        drawable.setBounds((int) iconPadding, (int) (clipRect.height() - iconSize) / 2, (int) (iconPadding + iconSize), (int) ((clipRect.height() + iconSize) / 2));
        drawable.draw(canvas);

        String text = getLabelText(clip, isFront);

        textPaint.setColor(ResourceUtils.getColor(R.color.clip_text_color_light));
        textPaint.setTextSize(labelTextSize);

        // The room left is the clip width minus the icon and two paddings; any overflow is cut
        // from the middle of the text.
        text = TextUtils.ellipsize(text, textPaint, clipRect.width() - iconSize - iconPadding - iconPadding, ellipsizeMode).toString();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.save();
        // Translating to half of clip height plus text height, then drawing at minus
        // textBounds.bottom, puts the glyph box's top at (height − textHeight) / 2, centring it.
        canvas.translate(iconPadding + iconPadding + iconSize, (clipRect.height() + textBounds.height()) * .5f);
        canvas.drawText(text, 0, -textBounds.bottom, textPaint);
        canvas.restore();

        canvas.restore();
    }
}
