/*
 * Draws a media clip on the timeline as a row of square, center-cropped thumbnails inside a
 * rounded rectangle, with a duration label on top and an optional overlay. drawMainContent copies
 * the clip bounds into trackBounds, then collectFrameTimes picks one frame time per tile and
 * drawFrames draws those tiles through getFrameBitmap. Cache misses go into pendingKeys and
 * frameCache, and updateFrameCache then asks FrameCache to load them. Because of this shared state
 * the order is fixed: trackBounds is set first, then times are collected, tiles drawn and missing
 * frames requested.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ScreenUtils;
import app.log.LogManager;
import app.player.PlayerManager;
import app.timeline.clip.ClipItemView;
import app.timeline.sollaren.SollaRenManager;
import app.video.frames.FrameCache;
import app.video.frames.FrameTimeCalc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Frame Strip Renderer
 */
public class FrameStripRenderer extends ClipItemView {
    public final String tag = FrameStripRenderer.class.getSimpleName();
    public final float labelPadding;
    public final float labelTextSize;
    public final float labelCornerRadius;
    public final float labelTopOffset;
    public final int   labelColor;

    /**
     * Frame times for the current draw, one per tile slot from left to right; collectFrameTimes
     * rebuilds it on every main draw and drawFrames reads it in order.
     */
    public final LinkedList<Long>   frameTimes = new LinkedList<>();
    /**
     * Keyed by the frame time cast to int, with null values: each entry marks a time whose bitmap
     * was missing, and updateFrameCache only sends a query while the map is non-empty.
     */
    public final HashMap<Integer, Object> frameCache  = new HashMap<>();
    /**
     * Times missed during the latest drawFrames pass, handed to FrameCache.queryFrame; cleared at
     * the start of each pass and pruned in getFrameBitmap once a bitmap is found.
     */
    public final ArrayList<Long>          pendingKeys = new ArrayList<>();

    /**
     * Null until drawMainContent assigns it, so collectFrameTimes and drawFrames must not run
     * before the first main draw.
     */
    public Rect trackBounds;

    public FrameStripRenderer(Context context) {
        super(context);
        ScreenUtils.dpToPxInt(context, 26);
        labelPadding = ScreenUtils.dpToPxInt(context, 5);
        labelTextSize = ScreenUtils.dpToPxInt(context, 9);
        labelCornerRadius = ScreenUtils.dpToPxInt(context, 6);
        labelTopOffset = ScreenUtils.dpToPxInt(context, 12);
        // Translucent black background for the duration label.
        labelColor = Color.parseColor("#4C000000");
    }

    @Override
    public ClipItemView bindClip(Clip clip, int zPos) {
        super.bindClip(clip, zPos);
        return this;
    }

    @Override
    public void layoutContent(int l, int t, int r, int b) {

    }


    @Override
    public void drawDefaultContent(Canvas canvas, Rect originRect, TextPaint tempPaint) {

    }

    public SollaRenMaskDrawable overlay;
    /**
     * Draws only while SollaRenManager has timeline infos; the overlay drawable is created once,
     * reused, and re-bounded to the current clip bounds on every call.
     */
    public final void drawOverlay(Canvas canvas, int unitPixels, float deltaLX) {

        if (SollaRenManager.getInstance().getCurrentTimeLineInfos() != null) {
            if (overlay == null) {
                overlay = new SollaRenMaskDrawable();
            }
            overlay.setBounds(getClipBounds().left, getClipBounds().top, getClipBounds().right, getClipBounds().bottom);
            overlay.setData(SollaRenManager.getInstance().getCurrentTimeLineInfos(), unitPixels, deltaLX, cornerRadius);
            overlay.draw(canvas);
        }

    }

    public final void drawDurationLabel(Canvas canvas, Rect clipBounds, TextPaint tempPaint, int unitPixels, float deltaLX) {
        // While left trimming, the dragged hit width is turned back into a frame count (pixels =
        // frames * unitPixels * deltaLX, as in drawFrames); otherwise the trim range length is
        // used.
        float duration = isLeftTrimming() ? 1.f * hitBounds.width() / deltaLX / unitPixels : 1.f * clip.getTrimRange().length();
        duration = BigDecimal.valueOf(duration / AppDelegate.getInstance().getFrameRate()).setScale(1, RoundingMode.FLOOR).floatValue();
        // Seconds are floored to one decimal, then rounded to whole seconds: 75 frames at 30 fps
        // gives 2.5, then "3s"; 74 frames gives 2.466, floored to 2.4, then "2s".
        String text = (int) (duration + 0.5f) + "s";

        tempPaint.setColor(labelColor);
        tempPaint.setTextSize(labelTextSize);
        float measureText = tempPaint.measureText(text);
        float offsetX = 0, offsetY = -labelCornerRadius;

        float labelBottom = clipBounds.top + labelTopOffset;
        float labelRight = clipBounds.right;
        // Keeps the label's right edge at least 50 px inside the hit area's right edge, so it
        // stays clear of that edge when the clip runs past it.
        if (clipBounds.right > hitBounds.right - 50) {
            labelRight = (hitBounds.right - 50);
        }

        // The label is as wide as the text plus padding on both sides; t is the top of the oval
        // for the rounded corner, one diameter above labelBottom.
        float l = labelRight - labelPadding * 2 - measureText;
        float t = labelBottom - labelCornerRadius * 2;
        Path path = new Path();
        // The shape starts at y 0 on the right, runs left along the top, down the left side,
        // rounds the bottom-left corner and returns along the bottom; called from drawMainContent,
        // it is cut to the clip's rounded rectangle.
        path.moveTo(labelRight, 0);
        path.lineTo(l, offsetX);
        path.lineTo(l, labelBottom + offsetY);
        // Starting at 180 degrees (the oval's left point) and sweeping -90 ends at its bottom
        // point, which gives a quarter-round bottom-left corner.
        path.arcTo(l, t, l + labelCornerRadius * 2, labelBottom, 180, -90, false);
        path.lineTo(labelRight, labelBottom);
        path.close();
        canvas.drawPath(path, tempPaint);

        tempPaint.setColor(Color.WHITE);
        // A layout exactly as wide as the label, centered, puts the text in the middle of the
        // label once translated to its left edge.
        StaticLayout layout = new StaticLayout(text, tempPaint,
                (int) (measureText + labelPadding * 2),
                Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        canvas.save();
        canvas.translate(l, clipBounds.top);
        layout.draw(canvas);
        canvas.restore();
    }

    public final void drawFrames(Canvas canvas, Clip clip, int unitPixels, Paint paint,
                            Rect clipBounds, int width, int height, float deltaLX) {
        if (clip == null) {
            return;
        }
        Rect src = new Rect();
        Rect dst = new Rect();
        int trimWidth = (int) (clip.getTrimLength() * 1.0f * unitPixels * deltaLX);
        // Pixels by which the track bounds exceed the trimmed width, reduced to a part-tile
        // remainder; it is used to align tiles while right trimming.
        int moreLength = (trackBounds.width() - trimWidth) % unitPixels;
        // Offset of the clip's left edge inside its tile: with unitPixels 60 and a distance of
        // 130, xOffset is 10, so the first tile starts 10 px left of the clip.
        int xOffset = (clipBounds.left - trackBounds.left - offset) % unitPixels;

        dst.left = clipBounds.left - xOffset;
        dst.right = dst.left + width;
        dst.top = clipBounds.top;
        dst.bottom = dst.top + height;
        // Mirrors collectFrameTimes: a remainder above 1 adds a leading frame there, so the tiles
        // shift back by width minus the remainder to make room for it.
        if (isRightTrimming()) {
            if (moreLength > 1) {
                dst.left += moreLength - width;
            } else {
                dst.left += moreLength;
            }
            dst.right = dst.left + width;
        }
        // Cleared so it only holds times missed in this pass.
        pendingKeys.clear();
        for (Long time : frameTimes) {
            Bitmap bmp = getFrameBitmap(time, width, height);
            if (bmp != null) {
                // Crops the largest centered square: for 1920x1080 the source is x 420 to 1500;
                // src.height() is read after top and bottom are set, so that order matters.
                if (bmp.getWidth() > bmp.getHeight()) {
                    src.top = 0;
                    src.bottom = bmp.getHeight();
                    src.left = (bmp.getWidth() - src.height()) / 2;
                    src.right = src.left + src.height();
                } else {
                    src.left = 0;
                    src.right = bmp.getWidth();
                    src.top = (bmp.getHeight() - src.width()) / 2;
                    src.bottom = src.top + src.width();
                }
                canvas.drawBitmap(bmp, src, dst, paint);
            }
            // Moves on even when no bitmap was found, so each later time stays in its own slot.
            dst.left += width;
            dst.right += width;
        }
    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipBounds, int unitPixels, float deltaLX,
                                   boolean leftWide, boolean rightWide, TextPaint tempPaint) {
        // A zero deltaLX would make 1 / deltaLX infinite, so nothing is drawn.
        if (deltaLX == 0) {
            return;
        }
        // collectFrameTimes and drawFrames both read trackBounds, so it must be set before them.
        trackBounds = getClipBounds();

        float deltaX = 1.0f / deltaLX;
        collectFrameTimes(clip, unitPixels, deltaLX, clipBounds);

        canvas.save();
        // Frames, label and overlay are all cut to the clip's rounded corners until the restore at
        // the end.
        Path circlePath = new Path();
        circlePath.addRoundRect(clipBounds.left, clipBounds.top,
                clipBounds.right, clipBounds.bottom,
                cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(circlePath);

        // draw all clip frames
        drawFrames(canvas, clip, unitPixels, tempPaint, clipBounds, unitPixels, unitPixels, deltaLX);

        if (clip != null && ((MediaClip) clip).getFilter() != null) {
            LogManager.debug(tag, "drawClipContent");
        }

        // draw duration label
        if (!isLocked()) {
            drawDurationLabel(canvas, clipBounds, tempPaint, unitPixels, deltaLX);
        }

        // Runs after drawFrames so pendingKeys holds this draw's misses; deltaX is cut to a whole
        // number here.
        if (clip != null)
            updateFrameCache(clip, unitPixels, (int) deltaX);

        drawOverlay(canvas, unitPixels, deltaLX);

        canvas.restore();
    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipBounds, int unitPixels, float deltaLX,
                                       boolean leftWide, boolean rightWide, TextPaint tempPaint) {

    }

    public final Bitmap getFrameBitmap(long timeUS, int width, int height) {
        // Looks the frame up by clip path and time; a miss records the time for loading and falls
        // back to the shared cached frame.
        Bitmap bitmap = ClipDataUtil.getBitmapFromCache(clip.getPath(), timeUS, false);

        if (bitmap == null) {
            // Only clips with a path are queued, since the query needs it.
            if (clip.getPath() != null) {
                pendingKeys.add(timeUS);
                frameCache.put((int) timeUS, null);
            }
            // The last bitmap found by any renderer fills the slot until the real frame loads.
            if (FrameCache.getInstance().getCachedFrame() != null) {
                bitmap = FrameCache.getInstance().getCachedFrame();
            }
        } else {
            // Stores the hit as the shared fallback and drops the time from both pending
            // collections.
            FrameCache.getInstance().setCachedFrame(bitmap);
            pendingKeys.remove(timeUS);
            frameCache.remove((int) timeUS);
        }
        return bitmap;
    }

    public final void updateFrameCache(Clip clip, int unitPixels, float scaleX) {
        // Queries only when this clip has missing frames and the player reports finished.
        if (frameCache != null && !frameCache.isEmpty() && PlayerManager.getInstance().isFinished()) {
            // The whole-number scale becomes the interval: a scale of 2 gives 2,000,000.
            long interval = (long) scaleX * 1000 * 1000;
            long uiFrameTime = -1;
            // Set only for the clip at position 0 on the main track's level: mStart 30 at a 30/1
            // rate gives 1,000,000; otherwise -1 is passed.
            if (clip.getPosition() == 0 && clip.getLevel() == (ClipEditManager.getInstance().getMainTrack().getLevel())) {
                uiFrameTime = clip.getTrimRange().mStart * 1000000L * clip.getFrameRate().den / clip.getFrameRate().num;
            }
            FrameCache.getInstance().queryFrame(clip.getMid(),
                    unitPixels, clip.getPath(), pendingKeys, interval, uiFrameTime);
        }
    }

    public final void collectFrameTimes(Clip clip, int unitPixels, float deltaLX, Rect clipBounds) {
        // Cleared first, so a null clip leaves an empty list.
        frameTimes.clear();
        if (clip == null) {
            return;
        }
        float deltaX = 1.0f / deltaLX;
        // Keeps each step between tiles at least 1, so frame times always move forward.
        if (deltaX < 1) {
            deltaX = 1;
        }
        // Starts from the clip start plus the tiles scrolled past between the track's left edge
        // (less offset) and the clip's left edge, each tile worth deltaX.
        float initUS = clip.getStart() + (clipBounds.left - trackBounds.left - offset) / unitPixels * 1.0f * deltaX;
        int trimWidth = (int) (clip.getTrimLength() * 1.0f * unitPixels * deltaLX);
        int trackWidth = trackBounds.width();
        // Two extra tiles cover the part tiles at both edges: a 300 px clip with 60 px tiles gives
        // 7.
        int visibleCount = (int) (clipBounds.width() * 1.0f / unitPixels + 2);
        LogManager.debug(tag, "clipPx == " + trimWidth + ", width == " + trackWidth);
        // Steps back over the part of the track beyond the trimmed width: n 130 with 60 px tiles
        // gives 2, the remainder 10 makes it 3, and one more tile is added.
        if (isRightTrimming()) {
            int n = trackWidth - trimWidth;
            int i = n / unitPixels;
            if (n % unitPixels > 1) {
                i++;
                visibleCount++;
            }
            initUS -= i * deltaX;
        }

        float time = initUS;
        for (int i = 0; i < visibleCount; i++) {
            long frameTime;
            // Times at or before 0 give a single 0 entry, added only if the list is still empty.
            if (time <= 0) {
                if (frameTimes.isEmpty()) {
                    frameTime = 0;
                    frameTimes.add(frameTime);
                }

            } else {
                // Stops once past the clip length; times inside it are snapped to a frame by
                // FrameTimeCalc.
                if (time > clip.getLength()) {
                    break;
                }
                frameTime = FrameTimeCalc.computeFrameTime(clip, (long) time);
                frameTimes.add(frameTime);
            }
            time += deltaX;
        }
    }


}
