/*
 * Draws a filter clip as a rounded color bar with a cover thumbnail and a one-line description.
 * Only the main mode draws. The enable flag picks the background and text colors, and textColor is
 * stored on the instance so the label paint picks it up in the same call. The thumbnail comes from
 * a shared memory cache keyed by the cover URI and is decoded and stored there on a miss, falling
 * back to a bundled resource bitmap. Drawing also writes a default description into the clip when
 * it has none.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.utils.VideoClipFrameCache;

import app.base.AppDelegate;
import app.common.BitmapUtils;
import app.common.ResourceUtils;
import app.timeline.clip.ClipItemView;

public class FilterClipDrawer extends ClipItemView {
    /**
     * Separate paint for the label, so its text size and color don't depend on the caller's paint.
     */
    public final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // 超出宽度显示省略号
    public final TextUtils.TruncateAt ellipsizeMode;
    public final int fillCornerRadius;
    public final float textSize;
    /**
     * Not final: it is reset from the enable flag on every main-mode draw.
     */
    public int textColor;

    public FilterClipDrawer(Context context) {
        super(context);
        // Corner radius and text size come from dimension resources in pixels rather than from a
        // dp conversion.
        this.fillCornerRadius = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.public_round_radius_4px);
        this.textSize = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.public_text_size_support);
        this.textColor = ResourceUtils.getColor(R.color.public_color_white);
        this.ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {

    }

    /**
     * The default and alternate modes draw nothing for filter clips.
     */
    @Override
    public void drawDefaultContent(Canvas canvas, Rect dirtyRect, TextPaint paint) {

    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {

        // Writes the default label into the clip model itself, so later reads of the description
        // see it too.
        if (TextUtils.isEmpty(clip.getDes())) {
            clip.setDes("Filter Element");
        }

        if (!enable) {
            paint.setColor(AppDelegate.getInstance().getAppContext().getResources().getColor(R.color.public_color_text_gray_disable));
            textColor = ResourceUtils.getColor(R.color.public_color_text_gray_disable);
        } else {
            paint.setColor(AppDelegate.getInstance().getAppContext().getResources().getColor(R.color.clip_bg_color_cyan));
            textColor = ResourceUtils.getColor(R.color.public_color_white);
        }

        paint.setAntiAlias(true);
        canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, this.fillCornerRadius, this.fillCornerRadius, paint);

        // Thumbnail box in pixels; the whole bitmap is scaled into it, so its aspect ratio is not
        // kept.
        int WIDTH = 127;
        int HEIGHT = 72;

        Bitmap bitmap = null;
        // On a memory-cache miss, the file is decoded through BitmapUtils at the target size and
        // stored under the same URI, so later draws reuse it.
        if (!TextUtils.isEmpty(clip.getCoverImageUri())) {
            bitmap = VideoClipFrameCache.getInstance().getBitmapMemoryCache(clip.getCoverImageUri());
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeSampledFile(clip.getCoverImageUri(), WIDTH, HEIGHT);
                VideoClipFrameCache.getInstance().putBitmapMemoryCache(bitmap, clip.getCoverImageUri());
            }
        }

        // With no cover URI, or no bitmap from it, a bundled resource is decoded at the same size
        // instead.
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeSampledResource(ResourceUtils.getResources(), R.drawable.ic_launcher_background, WIDTH, HEIGHT);
        }
        final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectDst = new RectF();
        // The thumbnail is placed 32 px from the left of the view's clip bounds and centered
        // vertically: a 100 px tall area gives top +14 and bottom +86.
        rectDst.left = getClipBounds().left + 32;
        rectDst.right = rectDst.left + WIDTH;
        rectDst.top = getClipBounds().top + (getClipBounds().height() - HEIGHT) / 2;
        rectDst.bottom = rectDst.top + HEIGHT;
        canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);

        // 文本可用宽度
        float textWidth = (float) clipBounds.width() - 32 - WIDTH - 32 - 20;
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(this.textColor);
        labelPaint.density = ResourceUtils.getResources().getDisplayMetrics().density;
        labelPaint.setStyle(Paint.Style.FILL);

        String text = clip.getDes();
        if (!TextUtils.isEmpty(text)) {
            // The text is ellipsized in the middle to the width left after 32 + 127 + 32 + 20 px,
            // so a 400 px clip leaves 189 px.
            CharSequence charSequence = TextUtils.ellipsize(text, labelPaint, textWidth, ellipsizeMode);
            float charWidth = textSize / 2;
            // Baseline offset from the top is half of (height − descent) plus half the text size;
            // for example height 100, descent 6 and text size 24 give 47 + 12 = 59.
            float LrcTextHeight = (getClipBounds().height() - labelPaint.descent()) / 2 + charWidth;
            // Text x is measured from the passed bounds, while the thumbnail and baseline use the
            // view's own clip bounds.
            canvas.drawText(charSequence.toString(), clipBounds.left + 32 + WIDTH + 32, getClipBounds().top + LrcTextHeight, labelPaint);
        }
    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {

    }
}
