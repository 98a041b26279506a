/*
 * Draws a media clip's timeline row as a strip of square thumbnail cells. drawMainContent clips to
 * a rounded rectangle, halves level and doubles zoom, then takes one of three paths: GIF paths use
 * cached GIF frames, still images tile one scaled bitmap, and other clips use cached video frames
 * keyed by computed frame time. The two strip paths share one order of calls. collectTimestamps
 * fills timestamps, a draw pass looks each one up and records cache misses in missingFrames and
 * pendingRequests, and requestFrames sends those misses to FrameCache. A miss is drawn with
 * lastBitmap, the most recent hit. drawAlternateContent draws one round thumbnail above a bar.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.ClipDataUtil;

import app.video.frames.FrameCache;
import app.video.frames.FrameTimeCalc;
import app.clip.edit.ClipEditManager;
import app.common.BitmapUtils;
import app.common.ResourceUtils;
import app.log.LogManager;
import app.timeline.clip.ClipItemView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Frame clip item view.
 */
public class FrameClipRenderer extends ClipItemView {
    public final String logTag = FrameClipRenderer.class.getSimpleName();
    /**
     * Set from getClipBounds() at the start of every drawMainContent call. The strip and tile
     * methods measure cell alignment from its left edge and width, so they need it set before they
     * run.
     */
    public Rect trackBounds;

    public final int trackBarHeight;
    public final int normalTrackHeight;

    public FrameClipRenderer(Context context) {
        super(context);
        // Pixel sizes are resolved once here. drawAlternateContent uses them for the bar height
        // and the round thumbnail's diameter.
        trackBarHeight = context.getResources().getDimensionPixelSize(R.dimen.track_bar_height);
        normalTrackHeight = context.getResources().getDimensionPixelSize(R.dimen.normal_track_height);
    }

    /**
     * Timestamps of the frames to draw.
     */
    public final LinkedList<Long> timestamps = new LinkedList<>();

    /**
     * Frames requested during the current draw; the values are unused.
     */
    public final HashMap<Integer, Object> pendingRequests = new HashMap<Integer, Object>();

    /**
     * Store the frames which we need to send requests to get.
     */
    public final ArrayList<Long> missingFrames = new ArrayList<>();

    /**
     * GIF decoder that getClipFrame opens lazily. bindClip recycles it, so a decoder opened for
     * one clip is never used for the next.
     */
    public pl.droidsonroids.gif.GifDrawable frameGrabber;

    /**
     * Most recent cache hit. It is returned for a missing frame, so an unloaded cell repeats the
     * previous frame instead of staying empty.
     */
    public Bitmap lastBitmap = null;

    @Override
    public ClipItemView bindClip(Clip clip, int level) {
        super.bindClip(clip, level);
        // Cleared on rebind so frames from the previous clip never fill gaps in the new one.
        lastBitmap = null;
        if (frameGrabber != null) {
            frameGrabber.recycle();
            frameGrabber = null;
        }
        return this;
    }

    /**
     * draw background frame strip with clip position(Start) changing.
     * @param rect clip output view coordinate.
     * @param frameSize frame view size.
     * @param fractionLength width of each drawn frame.
     * @param normalHeight height of each drawn frame.
     * @param zoom zoom value.
     */
    public final void drawFrameStrip(Canvas canvas, Rect rect, int frameSize, int fractionLength,
                                int normalHeight, float zoom, TextPaint paint) {
        // Timestamps must be collected before drawing, because drawing iterates them. Drawing must
        // come before the request, because the draw pass fills missingFrames and pendingRequests,
        // which requestFrames reads.
        collectTimestamps(clip, frameSize, zoom, rect, true);
        drawStripFromClip(canvas, clip, frameSize, paint, rect, fractionLength, normalHeight, zoom);
        // The step truncates to a whole number: zoom 0.3 gives 3.33, which becomes 3, and any zoom
        // above 1 gives 0.
        requestFrames(clip, frameSize * 2, (int) (1f / zoom));
    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect rect, TextPaint paint) {
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_pip));
        // A corner radius of half the height turns the rectangle into a pill shape.
        canvas.drawRoundRect(new RectF(rect), rect.height() >> 1, rect.height() >> 1, paint);
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {
    }

    /**
     * @param rect clip output view coordinate.
     * @param zoom zoom value.
     */
    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect rect, int level, float zoom,
                                    boolean isSelecting, boolean isUpdating, TextPaint paint) {
        // A zero zoom would make 1f / zoom infinite in the frame step and the request interval, so
        // nothing is drawn.
        if (zoom == 0f) {
            return;
        }

        // Cleared so that requestFrames after this draw only sees misses recorded during this
        // draw.
        if (this.pendingRequests != null) {
            this.pendingRequests.clear();
        }

        // The halved level becomes the cell width, cell height and frame size for all three paths,
        // so each cell is a square of half the row level; for example, level 96 gives 48 px cells.
        level /= 2;

        // Doubling zoom offsets the halved frame size, so the clip's pixel width (trimLength ×
        // frameSize × zoom) stays the same. For example, trim 10, level 96 and zoom 0.5 give 10 ×
        // 48 × 1.0 = 480 = 10 × 96 × 0.5.
        zoom *= 2.0f;

        // Clipping to the clip's rounded outline keeps thumbnails inside the corners. The save
        // here is undone by the restore after the branches.
        canvas.save();
        Path clipPath = new Path();
        clipPath.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        trackBounds = getClipBounds();
        if (clip instanceof MediaClip) {
            MediaClip mediaClip = (MediaClip) clip;
            // The GIF check comes first, so a GIF still image is drawn as a frame strip rather
            // than tiled. The suffix match is case-sensitive.
            if (clip.getPath().endsWith("gif")) {
                drawFrameStrip(canvas, rect, level, level, level, zoom, paint);
            } else if (mediaClip.getIsImage()) {
                drawTiledBitmap(canvas, rect, level, level, level, zoom, paint);
            } else {
                drawVideoStrip(canvas, rect, level, level, level, zoom, paint);
            }
        }

        canvas.restore();
    }

    /**
     *
     * @param rect clip output view coordinate.
     * @param level view height.
     * @param zoom zoom value.
     */
    @Override
    public void drawAlternateContent(android.graphics.Canvas canvas, Clip clip, Rect rect,
                                 int level, float zoom, boolean isSelecting, boolean isUpdating, TextPaint paint) {
        Bitmap frame;
        if (clip instanceof MediaClip && clip.getPath().endsWith("gif")) {
            // For a GIF, the frame at the clip start is used. Passing true lets getClipFrame
            // decode it from the file on a cache miss.
            frame = getClipFrame(clip, clip.getStart(), level, true);
        } else if (clip instanceof MediaClip && ((MediaClip) clip).getIsImage()) {
            frame = decodeScaledBitmap(clip, level, level);
        } else {
            // Video frames are looked up by the frame time computed for the clip start. A miss is
            // recorded for a later request.
            long timeStamp = FrameTimeCalc.computeFrameTime(clip, clip.getStart());
            frame = getFrame(timeStamp);
        }

        if (frame != null) {
            Path path = new Path();
            // The thumbnail is a normalTrackHeight square at the row's top-left, clipped to a
            // circle. The whole bitmap is stretched into it, so its aspect ratio is not kept.
            RectF frameRect = new RectF(rect.left, rect.top, rect.left + normalTrackHeight, rect.top + normalTrackHeight);
            path.addOval(frameRect, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), frameRect, paint);
            canvas.restore();
        }

        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_pip));
        // The bar starts after getLeftPadding(), which is half the thumbnail diameter when
        // contentType is 2. It sits on the row's bottom edge, with an accent circle at its left
        // end.
        int barLeft = rect.left + getLeftPadding();
        canvas.drawRoundRect(new RectF(barLeft, rect.bottom - trackBarHeight, rect.right, rect.bottom),
                trackBarHeight >> 1, trackBarHeight >> 1, paint);

        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_pip_accent));
        canvas.drawOval(barLeft, rect.bottom - trackBarHeight,
                barLeft + trackBarHeight, rect.bottom,
                paint);
    }

    /**
     * draw background frame strip with clip position(Start) changing.
     * @param frameSize frame view size.
     * @param fractionLength width of each drawn frame.
     * @param normalHeight height of each drawn frame.
     * @param zoom zoom value.
     */
    public final void drawStripBitmaps(Canvas canvas, Clip clip, int frameSize, Paint paint, Rect viewRect,
                                  int fractionLength, int normalHeight, float zoom) {
        // width is the trimmed clip's length in pixels. moreLength is the part of the track beyond
        // it, taken modulo one cell; for example, track 500, width 480 and frameSize 48 give 20.
        int width = (int)(clip.getTrimLength() * 1.0f * frameSize * zoom);
        int moreLength = (trackBounds.width() - width) % frameSize;
        // visibleOffset is how far into a cell the visible rect begins. Subtracting it starts the
        // first cell on a grid boundary: 130 px into the track with 48 px cells gives 34, so the
        // first cell starts 34 px left of the view.
        int visibleOffset = (viewRect.left - trackBounds.left - offset) % frameSize;

        Rect srcRect = new Rect();
        Rect trackRect = new Rect();

        trackRect.left = viewRect.left - visibleOffset;
        trackRect.right = trackRect.left + fractionLength;
        trackRect.top = viewRect.top;
        trackRect.bottom = trackRect.top + normalHeight;

        // When trimming from the right, the grid is shifted to align with the right end. A
        // remainder over 1 px pulls back one extra cell (20 − 48 = −28) to match the extra
        // timestamp that collectTimestamps adds in that case.
        if (isRightTrimming()) {
            if (moreLength > 1) {
                trackRect.left = trackRect.left + moreLength - fractionLength;
            } else {
                trackRect.left = trackRect.left + moreLength;
            }
            trackRect.right = trackRect.left + fractionLength;
        }

        // Refilled by getFrame during this pass, then read by requestFrames.
        missingFrames.clear();

        // One cell per timestamp. The cell advances even when the frame is null, so later frames
        // stay at their time positions.
        for (int i = 0; i < timestamps.size(); i++) {
            Bitmap frame = getFrame(timestamps.get(i));

            if (frame != null) {
                // Takes a cell-sized crop from the center of the frame in its own pixels. The crop
                // is drawn 1:1 into the cell, so frames are shown cropped rather than scaled.
                srcRect.left = frame.getWidth() / 2 - fractionLength / 2;
                srcRect.right = srcRect.left + fractionLength;
                srcRect.top = frame.getHeight() / 2 - normalHeight / 2;
                srcRect.bottom = srcRect.top + normalHeight;
                canvas.drawBitmap(frame, srcRect, trackRect, paint);

            }
            trackRect.left += fractionLength;
            trackRect.right += fractionLength;

        }
    }

    /**
     * Same cell layout as drawStripBitmaps. Frames come from getClipFrame with retriever false, so
     * a miss here is only recorded and never decoded from the file.
     */
    public final void drawStripFromClip(Canvas canvas, Clip clip, int frameSize, TextPaint paint, Rect viewRect,
                                  int fractionLength, int normalHeight, float zoom) {
        int width = (int)(clip.getTrimLength() * 1.0f * frameSize * zoom);
        int moreLength = (trackBounds.width() - width) % frameSize;
        int visibleOffset = (viewRect.left - trackBounds.left - offset) % frameSize;

        Rect srcRect = new Rect();
        Rect trackRect = new Rect();

        trackRect.left = viewRect.left - visibleOffset;
        trackRect.right = trackRect.left + fractionLength;
        trackRect.top = viewRect.top;
        trackRect.bottom = trackRect.top + normalHeight;

        if (isRightTrimming()) {
            if (moreLength > 1) {
                trackRect.left = trackRect.left + moreLength - fractionLength;
            } else {
                trackRect.left = trackRect.left + moreLength;
            }
            trackRect.right = trackRect.left + fractionLength;
        }

        missingFrames.clear();

        for (long timeStamp : timestamps) {
            Bitmap frame = getClipFrame(clip, timeStamp, fractionLength, false);

            if (frame != null) {
                srcRect.left = frame.getWidth() / 2 - fractionLength / 2;
                srcRect.right = srcRect.left + fractionLength;
                srcRect.top = frame.getHeight() / 2 - normalHeight / 2;
                srcRect.bottom = srcRect.top + normalHeight;
                canvas.drawBitmap(frame, srcRect, trackRect, paint);

            }
            trackRect.left += fractionLength;
            trackRect.right += fractionLength;
        }
    }

    /**
     * to load frames.
     * @param clip the clip of corresponding-cell.
     * @param length returned width pixel.
     * @param step interval between the requested frames.
     */
    public final void requestFrames(final Clip clip, final int length, float step) {
        // No request is needed when no frame is missing.
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return;
        }

        // begin stays -1 unless the clip starts at position 0 on the main track. In that case it
        // is the trim start converted from frames to microseconds: 30 frames at 30/1 fps gives 30
        // × 1,000,000 × 1 / 30 = 1,000,000. The multiplication is done before the division so the
        // integer arithmetic keeps precision.
        long begin = -1L;
        if (clip.getPosition() == 0L && clip.getLevel() == ClipEditManager.getInstance().getMainTrack().getLevel()) {
            begin = clip.getTrimRange().mStart * 1000000L *
                    clip.getFrameRate().den / clip.getFrameRate().num;
        }

        // The shared missingFrames list is passed as the set to fetch. The step is truncated to a
        // whole number before it is scaled by 1,000,000, so a step of 3 becomes 3,000,000.
        FrameCache.getInstance().queryFrame(clip.getMid(), length, clip.getPath(),
                missingFrames, (long) step * 1000L * 1000L, begin);
    }

    public final void collectTimestamps(Clip clip, int frameSize, float zoom, Rect viewRect, boolean isFrameClip) {
        // Cleared first so that a null clip leaves an empty list and the strip draws no cells.
        timestamps.clear();

        if (clip == null) {
            return;
        }

        // Each cell spans 1 / zoom time units, with a floor of 0.5; zoom 4 would give 0.25, which
        // is raised to 0.5.
        float frameStepLength = 1f / zoom;

        if (frameStepLength < 0.5f) {
            frameStepLength = 0.5f;
        }

        // The integer division snaps the start time to a cell boundary, matching visibleOffset in
        // the draw pass. For example, 130 px with 48 px cells gives 2 cells, so the start is clip
        // start + 2 × step.
        float startTimeInClip = clip.getStart() + ((viewRect.left - trackBounds.left -
                offset) / frameSize * 1f * frameStepLength);

        int clipWidth = (int)(clip.getTrimLength() * 1.0f * frameSize * zoom);

        final int trackWidth = trackBounds.width();

        // Enough cells to cover the view plus 2 for partial cells at both ends; 500 / 48 = 10.4,
        // plus 2 is 12.4, which truncates to 12.
        int totalWidth = (int) (viewRect.width() * 1.0f / frameSize + 2);
        LogManager.debug(logTag, "clipPx == " + clipWidth + ", width == " + trackWidth);

        // Moves the start back by the number of cells in the gap between track and clip widths. A
        // remainder over 1 px adds one more cell and one more iteration, matching the shift in the
        // draw methods.
        if (isRightTrimming()) {
            int offset = trackWidth - clipWidth;
            int count = offset / frameSize;

            if (offset % frameSize > 1) {
                count++;
                totalWidth += 1;
            }

            startTimeInClip -= count * frameStepLength;
        }

        // collect the timestamps of the visible frames.
        for (int i = 0; i < totalWidth; i++) {
            // Times at or below zero produce at most one 0 entry, and only as the first entry.
            // Later non-positive times add no cell.
            if (startTimeInClip <= 0) {
                if (timestamps.isEmpty())
                    timestamps.add(0L);
            }
            else if (startTimeInClip > clip.getLength()) {
                // Collection stops at the first time past the clip length, so the list may be
                // shorter than totalWidth.
                break;
            } else {
                // Frame clips keep the raw time. Video clips map it through FrameTimeCalc, so two
                // cells may share a frame time.
                if (isFrameClip) {
                    timestamps.add((long) (startTimeInClip));
                } else {
                    long newTimeStamp = FrameTimeCalc.computeFrameTime(clip, (long) startTimeInClip);
                    timestamps.add(newTimeStamp);
                }

            }
            startTimeInClip += frameStepLength;
        }
    }

    /**
     * decode bitmap the path of {@link Clip}, then the orignal image scale to
     * request thumbnail width / height. then repeat to draw bitmap across the visible rect.
     */
    public final void drawTiledBitmap(Canvas canvas, Rect rect, int frameSize, int fractionLength,
                                  int normalHeight, float zoom, TextPaint paint) {
        // Uses the same grid alignment and right-trim shift as the strip methods, so tiles line up
        // with frame cells.
        int clipWidth = (int) (clip.getTrimLength() * 1.0f * frameSize * zoom);
        int moreLength = (trackBounds.width() - clipWidth) % frameSize;
        int visibleOffset = (rect.left - trackBounds.left - offset) % frameSize;

        Rect srcRect = new Rect();
        Rect trackRect = new Rect();

        trackRect.left = rect.left - visibleOffset;
        trackRect.right = trackRect.left + fractionLength;
        trackRect.top = rect.top;
        trackRect.bottom = trackRect.top + normalHeight;

        if (isRightTrimming()) {
            if (moreLength > 1) {
                trackRect.left = trackRect.left + moreLength - fractionLength;
            } else {
                trackRect.left = trackRect.left + moreLength;
            }
            trackRect.right = trackRect.left + fractionLength;
        }

        // Decoded at twice the cell size so it stays sharp when drawn into a cell. If decoding
        // fails, nothing is tiled.
        Bitmap bitmap = decodeScaledBitmap(clip, frameSize * 2, frameSize * 2);
        if (bitmap == null) return;

        // Tiles from the first aligned cell until one starts at or past the right edge. The whole
        // bitmap is stretched into each cell, with no crop.
        while (trackRect.left < rect.right) {
            srcRect.left = 0;
            srcRect.right = bitmap.getWidth();
            srcRect.top = 0;
            srcRect.bottom = bitmap.getHeight();
            canvas.drawBitmap(bitmap, srcRect, trackRect, paint);

            trackRect.left += fractionLength;
            trackRect.right += fractionLength;
        }
    }

    /**
     * draw background video frame strip with clip position(Start) changing.
     * @param frameSize frame view size.
     * @param fractionLength width of each drawn frame.
     * @param normalHeight height of each drawn frame.
     * @param zoom zoom value.
     */
    public final void drawVideoStrip(Canvas canvas, Rect rect, int frameSize, int fractionLength,
                                int normalHeight, float zoom, TextPaint paint) {
        collectTimestamps(clip, frameSize, zoom, rect, false);
        drawStripBitmaps(canvas, clip, frameSize, paint, rect, fractionLength, normalHeight, zoom);
        requestFrames(clip, frameSize * 2, (int) (1f / zoom));
    }

    @Override
    public int getLeftPadding() {
        // Only contentType 2 gets padding: half the round thumbnail's diameter, so the bar starts
        // under the thumbnail's center.
        if (contentType == 2) {
            return normalTrackHeight >> 1;
        }
        return 0;
    }

    public final Bitmap getFrame(long timeStamp) {
        // Cache lookup by path and time. On a miss with a non-null path, the time is recorded for
        // requestFrames and lastBitmap is returned if it is set; otherwise the result is null. A
        // hit becomes lastBitmap and clears its miss records.
        Bitmap temp = ClipDataUtil.getBitmapFromCache(clip.getPath(), timeStamp, false);

        if (temp == null) {
            if (clip.getPath() != null) {
                missingFrames.add(timeStamp);
                pendingRequests.put((int) timeStamp, null); //just do the book keeping.
            }

            if (lastBitmap != null) {
                return lastBitmap;
            }
        } else {
            lastBitmap = temp;
            missingFrames.remove(timeStamp);
            pendingRequests.remove((int) timeStamp);
        }

        return temp;
    }

    public final Bitmap decodeScaledBitmap(Clip clip, int width, int height) {
        // Still images are cached under the path at time 0. A hit skips decoding and scaling
        // entirely.
        Bitmap bmp = ClipDataUtil.getBitmapFromCache(clip.getPath() + "", 0, false);
        if (bmp != null) {
            return bmp;
        }

        LogManager.debug(logTag, "Couldn't find cached bitmap.");

        bmp = BitmapUtils.decodeSampledFile(clip.getPath(), width, height);

        if (bmp == null) {
            LogManager.error(logTag, "Decode bitmap from path " + clip.getPath() + " failed!");
            return null;
        }

        // The larger of the two ratios makes the bitmap cover the target on both axes; for
        // example, 200×100 to 96×96 gives max(0.48, 0.96) = 0.96, so the result is 192×96.
        float scaleFactor = Math.max(width * 1.0f / bmp.getWidth(), height * 1.0f / bmp.getHeight());
        if (scaleFactor != 1f) {
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scaleFactor),
                    (int) (bmp.getHeight() * scaleFactor), false);
        }

        // Stored after scaling so the next call returns the scaled bitmap from the cache.
        ClipDataUtil.putBitmapFromCache(bmp, clip.getPath() + "", 0);

        return bmp;
    }

    /**
     * Works like getFrame. On a miss with no lastBitmap and retriever true, it also decodes the
     * frame from the GIF, scales it and caches it.
     */
    public final Bitmap getClipFrame(Clip clip, long timeStamp, int width, boolean retriever) {
        Bitmap temp = ClipDataUtil.getBitmapFromCache(clip.getPath(), timeStamp, false);

        if (temp == null) {
            if (clip.getPath() != null) {
                missingFrames.add(timeStamp);
                pendingRequests.put((int)timeStamp, null); //just do the book keeping.
            }

            if (lastBitmap != null) {
                temp = lastBitmap;
            }

            if (temp == null && retriever) {
                // This is created once per bound clip and kept. If creation throws IOException, the field stays
                // null and creation is retried on the next call.
                if (this.frameGrabber == null) {
                    try {
                        pl.droidsonroids.gif.GifDrawableBuilder builder = new pl.droidsonroids.gif.GifDrawableBuilder();
                        builder.from(clip.getPath());
                        this.frameGrabber = builder.build();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                pl.droidsonroids.gif.GifDrawable frameGrabber = this.frameGrabber;
                if (frameGrabber != null) {
                    // The time value is used as the GIF frame index for the seek.
                    temp = frameGrabber.seekToFrameAndGet((int) timeStamp);
                    if (temp != null) {
                        // Using width for both axes makes the shorter side equal to width; for
                        // example, a 100×50 frame with width 48 gives max(0.48, 0.96) = 0.96, so
                        // the result is 96×48.
                        float scaleFactor = Math.max(width * 1.0f / temp.getWidth(), width * 1.0f / temp.getHeight());
                        if (scaleFactor != 1f) {
                            temp = Bitmap.createScaledBitmap(temp, (int) (temp.getWidth() * scaleFactor),
                                    (int) (temp.getHeight() * scaleFactor), false);
                        }
                        // Caching the decoded frame means the next lookup at this time takes the
                        // hit branch and clears its miss records.
                        ClipDataUtil.putBitmapFromCache(temp, clip.getPath(), timeStamp);
                    }

                    return temp;
                }
            }
        } else {
            lastBitmap = temp;
            missingFrames.remove(timeStamp);
            pendingRequests.remove((int) timeStamp);
        }

        return temp;
    }
}
