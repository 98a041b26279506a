/*
 * Draws a timeline clip as a row of thumbnail tiles inside a rounded-rectangle clip, then overlays
 * a duration label and, when the SollaRen manager has timeline info, a template mask.
 * drawMainContent drives the work: it loads or reuses one still bitmap sized to the clip height.
 * For paths ending in "gif" it also fills frameTimes through computeFrameTimes and looks up each
 * tile's bitmap through getFrameBitmap, which records cache misses that requestFrames hands to
 * FrameCache after drawing. The tile size, bounds, counts and time lists are fields that each draw
 * rewrites.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.BitmapUtils;
import app.common.ScreenUtils;
import app.log.LogManager;
import app.timeline.clip.ClipItemView;
import app.timeline.sollaren.SollaRenManager;
import app.video.frames.FrameCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 帧条片段视图
 */
public class FrameStripClipView extends ClipItemView {

    public FrameStripClipView(Context context) {
        super(context);
    }

    public final String logTag = FrameStripClipView.class.getSimpleName();

    // 画面条上下左右间隔
    public final float labelPadding = ScreenUtils.dpToPxInt(context, 5);
    // 画面条字体大小
    public final float labelTextSize = ScreenUtils.dpToPxInt(context, 9);
    // 画面条角半径
    public final float labelRadius = ScreenUtils.dpToPxInt(context, 6);
    // 画面条高度
    public final float labelHeight = ScreenUtils.dpToPxInt(context, 12);
    // 画面条背景色
    public final int labelBackgroundColor = Color.parseColor("#4C000000");

    // 绘制缩略图参数
    public Bitmap frameBitmap;
    /**
     * frameWidth and frameHeight are set by layoutContent; cachedHeight is the clip height the
     * current frameBitmap was loaded for, so a change in height forces a reload.
     */
    public int frameWidth, frameHeight, cachedHeight;
    /**
     * Taken from getClipBounds on each main draw and used as the track origin for the offset math.
     */
    public Rect trackBounds;
    /**
     * Set from the width on each draw, then replaced for gifs by the number of collected times.
     */
    public int frameCount; // 需要绘制的帧个数
    /**
     * Whole-second times, one per tile, filled only for gifs by computeFrameTimes.
     */
    public LinkedList<Long> frameTimes; // 定位素材时间范围
    /**
     * Times whose bitmaps were missing from the cache during the current gif draw; sent on by
     * requestFrames.
     */
    public ArrayList<Long> uncachedFrameTimes = new ArrayList<>();

    // 模板遮罩
    public SollaRenMaskDrawable templateMaskDrawable;

    @Override
    public ClipItemView bindClip(Clip clip, int scaledUnitWidth) {
        super.bindClip(clip, scaledUnitWidth);
        return this;
    }

    /**
     * Stores the right argument as the tile width and top as the tile height; drawMainContent
     * draws nothing until both are positive.
     */
    @Override
    public void layoutContent(int left, int top, int right, int bottom) {
        frameWidth = right;
        frameHeight = top;
    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect clipRect, TextPaint textPaint) {
        // 默认不画内容
    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipRect, int scaledUnitWidth, float pixelsPerSecond, boolean isSelected, boolean isDragging, TextPaint textPaint) {
        // 默认不画前景
    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipRect, int scaledUnitWidth, float pixelsPerSecond, boolean isSelected, boolean isDragging, TextPaint textPaint) {
        // The canvas save below is matched by the restore after the mask, so the clip path does
        // not leak into later drawing.
        if (frameWidth > 0 && frameHeight > 0 && clipRect.width() > 0) {
            canvas.save();

            // 按圆角矩形裁剪画布
            Path clipPath = new Path();
            // Tiles, label and mask are all confined to this rounded shape, using cornerRadius
            // from the base view.
            clipPath.addRoundRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);

            trackBounds = getClipBounds();

            int frameAlignUnit = (clipRect.width() % frameWidth == 0 ? 1 : 2); // 获取需要补齐的帧。如果刚好和整数倍相等，只用加一帧，否则要加两帧

            // E.g. width 250 with frameWidth 100 gives 250 % 100 = 50, so 2 + 2 = 4 tiles; width
            // 300 gives 3 + 1 = 4.
            frameCount = clipRect.width() / frameWidth + frameAlignUnit; // 需要画的帧个数。理论上应该是 (clipRectWidth / frameWidth + 1) + 1

            // cachedHeight is updated only after the call, because loadFrameBitmap returns early
            // when cachedHeight already equals the height.
            if (frameBitmap == null || cachedHeight != clipRect.height()) {
                loadFrameBitmap(clip, frameWidth, clipRect.height());
                cachedHeight = clipRect.height();
            }

            // gif 处理
            boolean isGif = clip.getPath().endsWith("gif");
            // The miss list is reset before any tile is drawn, so getFrameBitmap records only this
            // draw's misses.
            if (isGif) {
                if (uncachedFrameTimes == null) {
                    uncachedFrameTimes = new ArrayList<>(10);
                } else {
                    uncachedFrameTimes.clear();
                }
                computeFrameTimes(clip, scaledUnitWidth, pixelsPerSecond, clipRect);
            }

            Rect frameBitmapRect = null;        // 需要绘制的每一帧包住图像的矩形
            RectF frameDrawRect = null;         // 需要绘制的每一帧的矩形

            if (frameBitmap != null) {
                frameBitmapRect = new Rect();
                // The source rectangle is a frameWidth by cachedHeight window centred in the
                // bitmap, so a larger bitmap is cropped evenly on both sides.
                frameBitmapRect.left = (frameBitmap.getWidth() / 2) - (frameWidth / 2);
                frameBitmapRect.right = frameBitmapRect.left + frameWidth;
                frameBitmapRect.top = (frameBitmap.getHeight() / 2) - (cachedHeight / 2);
                frameBitmapRect.bottom = frameBitmapRect.top + cachedHeight;

                // offsetLeft is how far the clip's left edge lies into a scaledUnitWidth tile;
                // starting the first tile that far left keeps tiles aligned to the track. E.g.
                // clip left 350, track left 0, offset 0 and unit 100 give 50, so drawing starts at
                // 300.
                int offsetLeft = (clipRect.left - trackBounds.left - offset) % scaledUnitWidth; // 处理clip左边拉伸的问题
                frameDrawRect = new RectF();
                frameDrawRect.left = clipRect.left - offsetLeft;
                frameDrawRect.right = frameDrawRect.left + frameWidth;
                frameDrawRect.top = clipRect.top;
                frameDrawRect.bottom = clipRect.bottom;

                // The trim length is converted to pixels; the rest of the track width modulo
                // frameWidth places the first tile during right trimming.
                int trimPixels = (int) (1.0f * clip.getTrimLength() * frameWidth * pixelsPerSecond);
                int leftWidth = (trackBounds.width() - trimPixels) % frameWidth; // 需要处理最右边的起点位置
                for (int i = 0; i < frameCount; ++i) {

                    // A tile past the clip's right edge is cut, and its source rectangle shrinks
                    // by the same amount so the image keeps its scale.
                    if (frameDrawRect.right > clipRect.right) {
                        frameBitmapRect.right -= frameDrawRect.right - clipRect.right;
                        frameDrawRect.right = clipRect.right;
                    }

                    // During right trimming the first tile shifts by leftWidth minus frameWidth
                    // when the remainder exceeds one pixel; e.g. leftWidth 30 with frameWidth 100
                    // moves it 70 left.
                    if (isRightTrimming() && i == 0) {
                        if (leftWidth > 1) {
                            frameDrawRect.left += leftWidth - frameWidth;
                        } else {
                            frameDrawRect.left += leftWidth;
                        }
                        frameDrawRect.right = frameDrawRect.left + frameWidth;
                    }

                    // For gifs each tile uses the cached bitmap for its time, or the still bitmap
                    // on a miss; textPaint doubles as the bitmap paint.
                    canvas.drawBitmap(isGif ? getFrameBitmap(clip, i) : frameBitmap, frameBitmapRect, frameDrawRect, textPaint);

                    frameDrawRect.left += frameWidth;
                    frameDrawRect.right += frameWidth;
                }
            }

            // 画标签
            ((MediaClip) clip).getFilter();
            // The duration label is left out while the clip is being dragged.
            if (!isDragging) {
                drawDurationLabel(canvas, clipRect, textPaint, scaledUnitWidth, pixelsPerSecond);
            }

            drawTemplateMask(canvas, scaledUnitWidth, pixelsPerSecond);

            canvas.restore();

            // Misses are requested after the canvas is restored, with seconds per pixel passed in
            // the pixelsPerSecond slot.
            if (isGif) {
                requestFrames(clip, scaledUnitWidth, 1f / pixelsPerSecond);
            }
        }
    }

    // 处理模板遮罩区域
    public final void drawTemplateMask(Canvas canvas, int scaledUnitWidth, float pixelsPerSecond) {
        LogManager.debug(logTag, "drawSollaRenMask()");
        // The mask is drawn only when current timeline info exists; bounds, scale and corner
        // radius are reset on every call.
        if (SollaRenManager.getInstance().getCurrentTimeLineInfos() != null) {
            if (templateMaskDrawable == null) {
                templateMaskDrawable = new SollaRenMaskDrawable();
            }
            templateMaskDrawable.setBounds(getClipBounds().left, getClipBounds().top, getClipBounds().right, getClipBounds().bottom);
            templateMaskDrawable.setData(SollaRenManager.getInstance().getCurrentTimeLineInfos(), scaledUnitWidth, pixelsPerSecond, cornerRadius);
            templateMaskDrawable.draw(canvas);
        }
    }

    // 绘制时长标签 height = 12
    public final void drawDurationLabel(Canvas canvas, Rect clipBound, TextPaint paint, int scaledUnitWidth, float pixelsPerSecond) {
        // Width is divided by pixels per second, the unit width and the app frame rate, floored to
        // one decimal, then rounded by adding 0.5 and truncating. E.g. 2.46 shows 2s, and 2.56
        // shows 3s.
        float duration = 1.0f * clipBounds.width() / pixelsPerSecond / scaledUnitWidth;
        String showText = (int) (new BigDecimal(duration / AppDelegate.getInstance().getFrameRate()).setScale(1, RoundingMode.FLOOR).floatValue() + .5f) + "s";
        paint.setColor(labelBackgroundColor);
        paint.setTextSize(labelTextSize);
        float textWidth = paint.measureText(showText);
        float top = clipBound.top + labelHeight;
        float right = clipBound.right;
        // The label's right edge is kept at least 50 px left of hitBounds.right.
        if (clipBound.right > hitBounds.right - 50) {
            right = hitBounds.right - 50;
        }
        float left = right - labelPadding * 2 - textWidth;
        // The background runs from y 0 down to labelHeight below the clip top, with a rounded
        // bottom-left corner of labelRadius.
        Path path = new Path();
        path.moveTo(right, 0);
        path.lineTo(left, 0);
        path.lineTo(left, top - labelRadius);
        path.arcTo(left, top - labelRadius * 2, left + labelRadius * 2, top, 180, -90, false);
        path.lineTo(right, top);
        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        // The text is centred in a layout as wide as the background and drawn after translating to
        // the label's top-left corner.
        StaticLayout sl = new StaticLayout(showText, paint, (int) (textWidth + labelPadding * 2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        canvas.save();
        canvas.translate(left, clipBound.top);
        sl.draw(canvas);
        canvas.restore();
    }

    /**
     * Queries only when misses exist. For the clip at position 0 on the main track, the start is
     * trim start × 1,000,000 × frame-rate den / num (e.g. 30 at 30/1 gives 1,000,000); otherwise
     * it is -1.
     */
    public final void requestFrames(Clip clip, int scaledUnitWidth, float pixelsPerSecond) {
        if (!CollectionUtils.isEmpty(uncachedFrameTimes)) {
            boolean isMainClip = clip.getPosition() == 0 && clip.getLevel() == ClipEditManager.getInstance().getMainTrack().getLevel();
            long startTime = isMainClip ? (clip.getTrimRange().mStart * 1000000L * clip.getFrameRate().den) / clip.getFrameRate().num : -1;
            FrameCache.getInstance().queryFrame(clip.getMid(), scaledUnitWidth, clip.getPath(), uncachedFrameTimes, (long) (pixelsPerSecond * 1000 * 1000), startTime);
        }
    }

    /**
     * Builds the whole-second time for each tile of a gif, stepping from the clip start plus the
     * tiles scrolled past the track start.
     */
    public final void computeFrameTimes(Clip clip, int scaledUnitWidth, float pixelsPerSecond, Rect clipRect) {
        if (clip == null) {
            return;
        }
        if (frameTimes == null) {
            frameTimes = new LinkedList<>();
        }
        frameTimes.clear();
        // The step between tiles is seconds per pixel, clamped to at least 1.
        float scaleTime = 1f / pixelsPerSecond;
        if (scaleTime < 1) {
            scaleTime = 1;
        }
        // The pixel offset is integer-divided by scaledUnitWidth before scaling, so partial tiles
        // are dropped; e.g. offset 250 with unit 100 adds 2 × scaleTime.
        float seconds = clip.getStart() + (clipRect.left - trackBounds.left - offset) / scaledUnitWidth * 1.0f * scaleTime;
        int trimPixels = (int) (1.0f * clip.getTrimLength() * scaledUnitWidth * pixelsPerSecond);
        int leftWidth = trackBounds.width() - trimPixels;

        // Two extra tiles cover partial tiles at both edges.
        frameCount = (int) (clipRect.width() * 1.0f / scaledUnitWidth + 2);
        // Right trimming moves the start back by the whole tiles in leftWidth, plus one tile and
        // one count when the remainder exceeds one pixel, matching the tile shift in
        // drawMainContent.
        if (isRightTrimming()) {
            int offset = leftWidth / scaledUnitWidth;
            int t = leftWidth % scaledUnitWidth;
            if (t > 1) {
                offset++;
                frameCount++;
            }
            seconds -= offset * scaleTime;
        }

        for (int i = 0; i < frameCount; ++i) {
            // Non-positive times collapse to a single 0 entry, and a time past the clip length
            // ends the loop. Both exits set frameCount to the list size, so tile indices match
            // frameTimes.
            if (seconds <= 0) {
                if (frameTimes.isEmpty()) {
                    frameTimes.add(0L);
                }
            } else {
                if (seconds > clip.getLength()) {
                    frameCount = frameTimes.size();
                    return;
                }
                frameTimes.add((long) (seconds));
            }
            seconds += scaleTime;
        }
        frameCount = frameTimes.size();
    }

    /**
     * Returns at once when the height is unchanged. Otherwise it reads the still thumbnail at time
     * 0 from the ClipDataUtil cache, or decodes it with sampling, scales it and stores it there.
     */
    public final void loadFrameBitmap(Clip clip, int scaledUnitWidth, int height) {
        if (cachedHeight == height) {
            return;
        }
        long frameTime = 0;
        frameBitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), frameTime, false);
        if (frameBitmap != null) {
            return;
        }
        LogManager.debug(logTag, "mBitMap no cache");
        frameBitmap = BitmapUtils.decodeSampledFile(clip.getPath(), scaledUnitWidth, height);
        if (frameBitmap == null) {
            return;
        }
        // The larger ratio makes the bitmap cover the target in both dimensions; e.g. 200x100 for
        // a 100x80 target gives max(0.5, 0.8) = 0.8, so 160x80.
        float scale = Math.max(scaledUnitWidth * 1.0f / frameBitmap.getWidth(), height * 1.0f / frameBitmap.getHeight());
        if (scale != 1f) {
            frameBitmap = Bitmap.createScaledBitmap(frameBitmap, (int) (frameBitmap.getWidth() * scale), (int) (frameBitmap.getHeight() * scale), false);
        }
        ClipDataUtil.putBitmapFromCache(frameBitmap, clip.getPath(), frameTime);
    }

    /**
     * Returns the cached bitmap for the tile's time; on a miss it records that time for
     * requestFrames and returns the still bitmap. index must be below the size of frameTimes.
     */
    public final Bitmap getFrameBitmap(Clip clip, int index) {
        long sec = frameTimes.get(index);
        Bitmap bitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), sec, false);
        if (bitmap != null) {
            return bitmap;
        }
        uncachedFrameTimes.add(sec);
        return frameBitmap;
    }

}
