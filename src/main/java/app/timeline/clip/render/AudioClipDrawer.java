/*
 * Draws an audio clip on the timeline in two modes. The main mode clips to a rounded rectangle and
 * fills the background. It then draws bars from amplitude samples cached for the clip's file,
 * placed so the visible part lines up with the trim, and adds a music icon and a description
 * shortened in the middle. The alternate mode draws a rounded background, a repeating fixed bar
 * pattern shifted past the icon, and the icon with no text. Both modes draw with the TextPaint
 * passed in and leave its color and other settings changed.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.TimeRange;

import app.clip.edit.WaveformCache;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.timeline.clip.ClipItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频时间片段UI实现
 */
public class AudioClipDrawer extends ClipItemView {

    public static final String TAG;

    static {
        TAG = "a";
        new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Sizes below are converted from dp to pixels once, in the constructor, and reused by every
     * draw.
     */
    public final float iconSize;
    public final float textSize;
    public final float padding;
    public final float fillCornerRadius;
    public final TextUtils.TruncateAt ellipsizeMode;
    public final Path maskPath2 = new Path();
    /**
     * Scratch rectangle that getTextBounds overwrites on each main-mode draw.
     */
    public final Rect textBounds = new Rect();

    public AudioClipDrawer(Context context) {
        super(context);
        new Path();
        context.getResources();
        iconSize = ScreenUtils.dpToPxInt(context, 14);
        textSize = ScreenUtils.dpToPxInt(context, 11);
        padding = ScreenUtils.dpToPxInt(context, 5);
        fillCornerRadius = ScreenUtils.dpToPxInt(context, 8);
        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
        maskPath2.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Returns the clip description with each line feed replaced by a space, so it fits on one text
     * line; a null description becomes the fixed label "audio element".
     */
    public final String describeClip(Clip clip) {
        String des = clip.getDes();
        if (des == null) {
            des = "audio element";
        } else {
            des = des.replaceAll("\n", " ");
        }
        return des;
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {

    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect dirtyRect, TextPaint paint) {
        // The radius is half the height, so the ends are full semicircles; the shift halves with
        // integer division, so a height of 41 gives a radius of 20.
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_audio));
        RectF rect = new RectF(dirtyRect);
        canvas.drawRoundRect(rect, dirtyRect.height() >> 1, dirtyRect.height() >> 1, paint);
    }

    public final void drawWaveform(Canvas canvas, Clip clip, float msSize, float tlWidthScale, Paint paint, Rect clipBounds) {
        // Despite its name, width holds the bounds height and scales each sample into a bar length
        // in pixels.
        float width = clipBounds.height();
        TimeRange contentRange = clip.getContentRange();
        TimeRange trimRange = clip.getTrimRange();
        // Without both ranges the start offset below can't be computed, so nothing is drawn.
        if(trimRange == null || contentRange == null) {
            return;
        }

        // Pixel length of the whole source content, not just the trimmed part; bars are laid out
        // over this full span, and whatever falls outside the caller's clip path is cut off.
        float msWidth = (contentRange.getEnd() - contentRange.getStart()) * msSize * tlWidthScale;

        float baseline = clipBounds.bottom;
        float x;
        // Start x of the full content, chosen so the trimmed part lines up with clipBounds: while
        // right-trimming the span is anchored to clipBounds.right, otherwise to clipBounds.left.
        // Example: content 0–10000, trim 2000–8000 and 0.01 px/ms give msWidth 100; left-anchored
        // x = left − 20, right-anchored x = right + 20 − 100, and with a 60 px clip both put x at
        // left − 20.
        if(isRightTrimming()) {
            x = clipBounds.right + (contentRange.getEnd() - trimRange.getEnd()) * msSize * tlWidthScale - msWidth;
        } else {
            x = clipBounds.left + (contentRange.getStart() - trimRange.getStart()) * msSize * tlWidthScale;
        }

        // Amplitude samples cached for the clip's file path; if none are cached, no bars are
        // drawn.
        List<Float> audioListUi = WaveformCache.applyFrameRate(context).get(clip.getPath());
        if(audioListUi != null && audioListUi.size() > 0) {

            int listSize = audioListUi.size();
            // One bar every 7 px; content shorter than 7 px gives zero bars and an empty line
            // array.
            int segmentCount = (int) (msWidth / 7F);
            // drawStep spreads the bars evenly over the samples: 200 samples over 700 px gives 100
            // bars reading indices 0, 2, 4 and so on.
            float drawStep = listSize * 1.0F / segmentCount;
            float[] lines = new float[segmentCount * 4];
            float currentIndex = 0.0F;
            for (int i = 0; i < segmentCount; i++) {
                int index = Math.round(currentIndex);
                // Rounding can reach listSize on the last bars, so the index is clamped to the
                // final sample.
                index = index >= listSize ? listSize - 1 : index;
                Float floatValue = audioListUi.get(index);
                //设置一个最小高度
                if(floatValue < 0.05F) {
                    floatValue = 0.05F;
                }
                // Samples act as fractions of the height, and bars rise from the bottom edge; for
                // example 0.5 on a 40 px clip is a 20 px bar.
                float lineHeight = width * floatValue;
                // drawLines takes four floats per segment: start x, start y, end x, end y.
                lines[i * 4] = x + i * 7F;
                lines[i * 4 + 1] = baseline;
                lines[i * 4 + 2] = x + i * 7F;
                lines[i * 4 + 3] = baseline - lineHeight;
                currentIndex += drawStep;
            }
            // Stroke width, round caps and color are set on the caller's paint and stay set after
            // return.
            paint.setStrokeWidth(2.3333333F);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(ResourceUtils.getColor(R.color.clip_audio_wave_color_dark));
            canvas.drawLines(lines, paint);
        }
    }

    /**
     * Draws placeholder bars from the fixed createWaveHeights pattern, one every 10 px over the
     * full content span, with the same left or right anchoring as drawWaveform.
     */
    public final void drawWaveBars(Canvas canvas, Clip clip, int pixelSize, float tlWidthScale, TextPaint paint, Rect clipBounds) {
        float height = clipBounds.height();
        TimeRange contentRange = clip.getContentRange();
        TimeRange trimRange = clip.getTrimRange();
        long contentDuration = contentRange.getEnd() - contentRange.getStart();
        float clipWidth = contentDuration * pixelSize * tlWidthScale;

        // Vertical center of the bounds, which bars extend equally above and below; the int sum is
        // halved with integer division, so an odd total drops the half pixel.
        float y = (clipBounds.top + clipBounds.bottom) / 2;

        float x;
        if(isRightTrimming()) {
            x = clipBounds.right + (contentRange.getEnd() - trimRange.getEnd()) * pixelSize * tlWidthScale - clipWidth;
        } else {
            x = clipBounds.left + (contentRange.getStart() - trimRange.getStart()) * pixelSize * tlWidthScale;
        }

        List<Float> audioListUi = createWaveHeights();

        if(audioListUi != null && audioListUi.size() > 0) {

            int segmentCount = (int) (clipWidth / 10F);
            float[] lines = new float[segmentCount * 4];
            for (int i = 0; i < segmentCount; i++) {
                // The modulo repeats the four-value pattern: bars 0 to 3 use 0.3, 0.2, 0.1, 0.2
                // and bar 4 starts over. On a 40 px clip, 0.3 gives a 12 px bar from y − 6 to y +
                // 6.
                Float floatValue = audioListUi.get(i % audioListUi.size());
                float lineHeight = height * floatValue;
                lines[i * 4] = x + i * 10F;
                lines[i * 4 + 1] = y - lineHeight / 2;
                lines[i * 4 + 2] = x + i * 10F;
                lines[i * 4 + 3] = y + lineHeight / 2;
            }
            paint.setStrokeWidth(3.3333333F);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(ResourceUtils.getColor(R.color.clip_audio_wave_color_dark));
            canvas.drawLines(lines, paint);
        }
    }

    /**
     * Main-mode draw, skipped when the passed bounds or the view's own clip bounds are null or
     * empty. The rounded clip uses the passed bounds, while fill, waveform, icon and text use the
     * view's bounds; pixelSize becomes drawWaveform's ms-to-pixel factor.
     */
    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {
        if (clipBounds == null) {
            return;
        }
        Rect bounds = this.getClipBounds();
        if(bounds == null || bounds.isEmpty()) {
            return;
        }

        // This outer save is matched by the final restore, so the rounded clip path ends with this
        // draw.
        canvas.save();

        Path clipPath = new Path();
        clipPath.addRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_audio));
        canvas.drawRect(bounds, paint);
        drawWaveform(canvas, clip, pixelSize, tlWidthScale, paint, bounds);

        //绘制音乐图标
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.ic_clip_music);
        // The icon is drawn at the bounds' top-left with whatever bounds the drawable already has;
        // no setBounds call is made here.
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        drawable.draw(canvas);
        canvas.restore();

        String path = describeClip(clip);
        paint.setColor(ResourceUtils.getColor(R.color.clip_text_color_dark));
        paint.setTextSize(this.textSize);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        String originalText = path;
        // The text may use the bounds width minus the icon's intrinsic width; longer text loses
        // its middle to an ellipsis.
        CharSequence charSequence = TextUtils.ellipsize(originalText, paint, (float) bounds.width() - intrinsicWidth, ellipsizeMode);
        String charText = charSequence.toString();
        paint.getTextBounds(charText, 0, charText.length(), textBounds);
        // Centers the text box on the icon height: translating down by (iconHeight + textHeight) /
        // 2 and drawing the baseline at −textBounds.bottom puts the box's bottom there. Example: a
        // 28 px icon and 12 px text give 20, so the box spans 8 to 20 and centers on 14.
        float textHeight = (drawable.getIntrinsicHeight() + textBounds.height()) * 0.5F;
        canvas.save();
        canvas.translate(bounds.left + intrinsicWidth, bounds.top + textHeight);
        canvas.drawText(charText, 0, -textBounds.bottom, paint);
        canvas.restore();

        canvas.restore();
    }

    /**
     * Alternate-mode draw: rounded background over the passed bounds, placeholder bars, then the
     * icon, with no text. Returns early on the same null or empty bounds as the main mode.
     */
    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {
        if(clipBounds == null) {
            return;
        }

        Rect bounds = this.getClipBounds();
        if(bounds == null || bounds.isEmpty()) {
            return;
        }

        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_audio));
        canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, fillCornerRadius, fillCornerRadius, paint);

        canvas.save();
        // Shifts the bars right by two paddings plus the icon, so they start after the icon area.
        canvas.translate(padding + padding + iconSize, 0);
        drawWaveBars(canvas, clip, pixelSize, tlWidthScale, paint, bounds);
        canvas.restore();

        //绘制音乐图标
        canvas.save();
        canvas.translate(clipBounds.left, clipBounds.top);

        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.ic_clip_music);
        // The icon sits one padding from the left, centered vertically: a 40 px height and a 28 px
        // icon give top 6 and bottom 34.
        drawable.setBounds((int) padding, (int) (clipBounds.height() - iconSize) / 2, (int) (padding + iconSize), (int) ((clipBounds.height() + iconSize) / 2.0F));
        drawable.draw(canvas);
        drawable.getIntrinsicWidth();
        drawable.getIntrinsicHeight();

        canvas.restore();
    }

    /**
     * Returns a new four-item list on each call; the values are bar heights as fractions of the
     * clip height.
     */
    public final List<Float> createWaveHeights() {
        List<Float> listF = new ArrayList<>();
        listF.add(0.3F);
        listF.add(0.2F);
        listF.add(0.1F);
        listF.add(0.2F);
        return listF;
    }
}
