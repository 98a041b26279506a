/*
 * Draws timeline rows for sticker and text clips. Both the main and alternate paths go through
 * drawSticker, which fills a rounded background and then translates the canvas to the row's
 * top-left. It then draws one of three things: a fixed icon with a stock label for the alternate
 * path, the text of a TextClip, or, for other clips, the clip's cover image as an icon. Sizes are
 * dp values converted to pixels once in the constructor, and each is truncated to a whole pixel.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.utils.VideoClipFrameCache;

import app.common.BitmapUtils;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.timeline.clip.ClipItemView;

/**
 * Sticker clip item view.
 */
public class StickerClipRenderer extends ClipItemView {
    public final TextUtils.TruncateAt ellipsizeMode;

    public final float padding;
    public final float iconSize;

    public final float textSize;
    public final float fillCornerRadius;

    public final Rect textBounds = new Rect();

    public StickerClipRenderer(Context context) {
        super(context);

        this.padding = ScreenUtils.dpToPxInt(context, 8);
        this.iconSize = ScreenUtils.dpToPxInt(context, 14);
        this.textSize = ScreenUtils.dpToPxInt(context, 11);
        this.fillCornerRadius = ScreenUtils.dpToPxInt(context, 8);
        // MIDDLE ellipsizing keeps the start and end of a long label and drops the middle.
        this.ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {
    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect rect, TextPaint paint) {
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_sticker));
        canvas.drawRoundRect(new RectF(rect), rect.height() >> 1, rect.height() >> 1, paint);
    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect rect, int level, float zoom, boolean isSelecting, boolean isUpdating, TextPaint paint) {
        drawSticker(canvas, clip, rect, paint, false);
    }

    public final void drawSticker(Canvas canvas, Clip clip, Rect rect, TextPaint paint, boolean isHeader) {
        // A null rect draws nothing, not even the background.
        if (rect == null) {
            return;
        }

        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_sticker));

        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom,
                fillCornerRadius, fillCornerRadius, paint);

        canvas.save();
        // After the translate, the label and icon code work in row-local coordinates from (0, 0).
        // The restore undoes the translate.
        canvas.translate(rect.left, rect.top);
        if (isHeader) {
            drawStickerLabel(canvas, rect, paint);
        } else if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            drawLabel(canvas, textClip.getText(), rect, paint);
        } else {
            drawStickerIcon(canvas, rect);
        }
        canvas.restore();
    }

    public final void drawLabel(Canvas canvas, String label, Rect rect, TextPaint paint) {
        paint.setColor(ResourceUtils.getColor(R.color.clip_text_color_light));
        paint.setTextSize(textSize);

        // The text may use the row width minus the left padding.
        final String ellipsize = TextUtils.ellipsize(label, paint,
                rect.width() - padding, ellipsizeMode).toString();
        paint.getTextBounds(ellipsize, 0, ellipsize.length(), textBounds);

        canvas.save();
        // Translating to (h + textHeight) / 2 and drawing at −bounds.bottom places the text bounds
        // between (h − textHeight) / 2 and (h + textHeight) / 2; for example, h 40 and text height
        // 10 give 15 to 25, which centers the text vertically.
        canvas.translate(padding, (rect.height() + textBounds.height()) * 0.5f);
        canvas.drawText(ellipsize, 0, -textBounds.bottom, paint);
        canvas.restore();
    }

    public final void drawStickerLabel(Canvas canvas, Rect rect, TextPaint paint) {
        Drawable drawable = getStickerDrawable(true);
        // An iconSize square inset by padding and centered vertically; for example, row height 40
        // and icon 14 give top 13 and bottom 27.
        drawable.setBounds((int) (padding), (int) (rect.height() - iconSize) / 2,
                (int) (padding + iconSize), (int) ((rect.height() + iconSize) / 2));
        drawable.draw(canvas);

        String label = ResourceUtils.getString(R.string.clip_text_sticker);
        paint.setColor(ResourceUtils.getColor(R.color.clip_text_color_light));
        paint.setTextSize(textSize);

        // The space left after the icon and two paddings. The text starts after the icon plus one
        // padding.
        final String ellipsizeText = TextUtils.ellipsize(label, paint,
                rect.width() - padding - padding - iconSize, ellipsizeMode).toString();
        paint.getTextBounds(ellipsizeText, 0, ellipsizeText.length(), textBounds);

        canvas.save();
        canvas.translate(padding + padding + iconSize, (rect.height() + textBounds.height()) * 0.5f);
        canvas.drawText(ellipsizeText, 0, -textBounds.bottom, paint);
        canvas.restore();
    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect rect, int level, float zoom, boolean isSelecting, boolean isUpdating, TextPaint paint) {
        drawSticker(canvas, clip, rect, paint, true);
    }

    public final void drawStickerIcon(Canvas canvas, Rect rect) {
        Drawable drawable = getStickerDrawable(false);
        drawable.setBounds((int) (padding), (int) (rect.height() - iconSize) / 2,
                (int) (padding + iconSize), (int) ((rect.height() + iconSize) / 2));
        drawable.draw(canvas);
    }

    public final Drawable getStickerDrawable(boolean isDefault) {
        Drawable drawable;
        if (isDefault) {
            // isDefault always uses the bundled sticker icon.
            drawable = ResourceUtils.getDrawable(R.mipmap.ic_clip_sticker);
        } else {
            Bitmap bitmap = null;
            // The cover image is looked up in the memory cache first. On a miss, it is decoded at
            // a 127×72 sample size and put back into the cache.
            if (!TextUtils.isEmpty(clip.getCoverImageUri())) {
                bitmap = VideoClipFrameCache.getInstance().getBitmapMemoryCache(clip.getCoverImageUri());

                if (bitmap == null) {
                    bitmap = BitmapUtils.decodeSampledFile(clip.getCoverImageUri(), 127, 72);
                    VideoClipFrameCache.getInstance().putBitmapMemoryCache(bitmap, clip.getCoverImageUri());
                }
            }

            // Falls back to the bundled icon when there is no cover URI or decoding produced no
            // bitmap.
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeSampledResource(ResourceUtils.getResources(),
                        R.mipmap.ic_clip_sticker, 127, 72);
            }

            // A new drawable is created on every call, so bounds set by one caller do not carry
            // over to the next.
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }
}
