/*
 * Draws a horizontal slider with five frame-rate stops, 24, 25, 30, 50 and 60, spaced a quarter of
 * the padded width apart, and lets the user drag a round thumb between them. Layout reads the
 * stored rate from ExportConfig to place the thumb. Touch events then move it through press, drag
 * and release steps, and release snaps it to the nearest stop and reports the rate to an
 * OnRateSelectedListener. thumbX and progressRect.right are kept equal so the filled part of the
 * track ends under the thumb, and every touch event finishes with clampThumb and a redraw.
 */
package com.cydalin.videap.module.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.videap.R;

public class ExportFrameRateView extends View {
    private Paint linePaint;
    private Paint progressPaint;
    private Paint textPaint;
    private Rect textBounds;
    private RectF trackRect;
    private RectF progressRect;
    private Paint outerDotPaint;
    private Paint innerDotPaint;
    private float viewWidth;
    private float lineHeight;
    private float thumbX, thumbY, dotRadius, dotStrokeWidth;
    private float touchX;
    /**
     * The left padding is used on both sides: the track runs from leftPadding to viewWidth -
     * leftPadding, so the right padding value is not read.
     */
    private float leftPadding;
    private OnRateSelectedListener listener;
    /**
     * Frames per second chosen by release or by clamping; it stays 0 until a touch writes it,
     * because layout places the thumb without touching this field.
     */
    private int selectedRate;

    public ExportFrameRateView(Context context) {
        super(context);
        initPaints();
    }

    public ExportFrameRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Runs after every touch event. It pulls a thumb that went past either end back onto the track
     * and selects that end's rate, so dragging past the right end sets 60 even before release.
     */
    private void clampThumb() {
        if (thumbX < leftPadding) {
            thumbX = leftPadding;
            progressRect.right = thumbX;
            selectedRate = 24;
        }

        if (thumbX > viewWidth - leftPadding) {
            thumbX = viewWidth - leftPadding;
            progressRect.right = thumbX;
            selectedRate = 60;
        }
    }

    private void pressThumb() {

        // Stops are one quarter of the track apart, and a press counts only within a third of that
        // distance of a stop. With viewWidth 440 and leftPadding 20, onePencent is 100 and
        // interval about 33.3, so a press at 130 moves the thumb and one at 60 does not; in that
        // case the thumb stays put, though a following move still drags it.
        float onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        float interval = onePencent / 3.0f;
        if ((touchX >= leftPadding - interval && touchX <= leftPadding + interval) || (touchX > leftPadding + onePencent - interval && touchX <= leftPadding + onePencent + interval) || (touchX > leftPadding + 2 * onePencent - interval &&
                touchX <= leftPadding + 2 * onePencent + interval) || (touchX > leftPadding + 3 * onePencent - interval && touchX <= leftPadding + 3 * onePencent + interval) || (touchX > leftPadding + 4 * onePencent - interval && touchX <= viewWidth - leftPadding + interval)) {
            thumbX = touchX;
            progressRect.right = thumbX;
        }
    }

    /**
     * Follows the finger with no limit or snapping; clampThumb, which onTouchEvent runs
     * afterwards, keeps the thumb on the track.
     */
    private void dragThumb() {
        thumbX = touchX;
        progressRect.right = thumbX;
    }

    /**
     * Snaps to the nearest stop, with the boundaries halfway between stops. With the numbers
     * above, a thumb at 70 or below goes to 24, up to 170 to 25, up to 270 to 30, up to 370 to 50
     * and up to 420 to 60. A position past 420 matches no branch and keeps thumbX and
     * selectedRate as they were.
     */
    private void releaseThumb() {
        float onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        if (thumbX <= onePencent / 2.0f + leftPadding) {
            thumbX = leftPadding;
            selectedRate = 24;
        } else if (thumbX > onePencent / 2.0f + leftPadding && thumbX <= leftPadding + onePencent) {
            thumbX = leftPadding + onePencent;
            selectedRate = 25;
        } else if (thumbX > leftPadding + onePencent && thumbX <= 1.5f * onePencent + leftPadding) {
            thumbX = leftPadding + onePencent;
            selectedRate = 25;
        } else if (thumbX > 1.5f * onePencent + leftPadding && thumbX <= 2 * onePencent + leftPadding) {
            thumbX = leftPadding + 2 * onePencent;
            selectedRate = 30;
        } else if (thumbX > 2 * onePencent + leftPadding && thumbX <= 2.5f * onePencent + leftPadding) {
            thumbX = leftPadding + 2 * onePencent;
            selectedRate = 30;
        } else if (thumbX > 2.5f * onePencent + leftPadding && thumbX <= 3 * onePencent + leftPadding) {
            thumbX = leftPadding + 3 * onePencent;
            selectedRate = 50;
        } else if (thumbX > 3 * onePencent + leftPadding && thumbX <= 3.5f * onePencent + leftPadding) {
            thumbX = leftPadding + 3 * onePencent;
            selectedRate = 50;
        } else if (thumbX > 3.5f * onePencent + leftPadding && thumbX <= viewWidth - leftPadding) {
            thumbX = viewWidth - leftPadding;
            selectedRate = 60;
        }
        // Set after the branches so the filled track ends at the snapped thumb, or at the
        // unchanged thumb when no branch matched.
        progressRect.right = thumbX;
    }

    private void initPaints() {
        // Sizes are read once at construction; trackRect, progressRect and textBounds are created
        // here once and then rewritten in place by layout and onDraw.
        lineHeight = getResources().getDimension(R.dimen.export_custom_view_line_height);
        dotRadius = getResources().getDimension(R.dimen.export_custom_view_dot_radius);
        dotStrokeWidth = getResources().getDimension(R.dimen.export_custom_view_dot_radius_stroke);

        trackRect = new RectF();
        progressRect = new RectF();
        textBounds = new Rect();

        // 灰色的背景线
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(getResources().getColor(R.color.export_line_color));

        // 彩色的激活线
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.export_progress_color));

        outerDotPaint = new Paint();
        outerDotPaint.setAntiAlias(true);
        outerDotPaint.setStyle(Paint.Style.FILL);
        outerDotPaint.setColor(getResources().getColor(R.color.export_dot_color_2));

        innerDotPaint = new Paint();
        innerDotPaint.setAntiAlias(true);
        innerDotPaint.setStyle(Paint.Style.FILL);
        innerDotPaint.setColor(getResources().getColor(R.color.export_dot_color_1));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.export_text_size_small));
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.export_progress_color));
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        // Runs on every layout pass, so the thumb is placed again from ExportConfig's stored rate
        // each time, replacing any position left by touch. The track is centred vertically on
        // dotRadius, the same y as the thumb circle.
        viewWidth = getWidth();
        leftPadding = getPaddingLeft();
        thumbX = leftPadding;
        thumbY = dotRadius;

        trackRect.left = leftPadding;
        trackRect.top = dotRadius - lineHeight / 2f;
        trackRect.right = viewWidth - leftPadding;
        trackRect.bottom = dotRadius + lineHeight / 2f;
        float onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        int rate = ExportConfig.getInstance().getFrameRate();
        // Maps the stored rate to its stop; any rate other than 24, 25, 50 or 60 is shown at the
        // 30 stop.
        switch (rate) {
            case 24:
                thumbX = leftPadding;
                break;
            case 25:
                thumbX = leftPadding + onePencent;
                break;
            case 50:
                thumbX = leftPadding + 3 * onePencent;
                break;
            case 60:
                thumbX = viewWidth - leftPadding;
                break;
            case 30:
            default:
                thumbX = leftPadding + 2 * onePencent;
                break;
        }
        // Progress starts at the track's left edge and ends at the thumb.
        progressRect.set(trackRect.left, trackRect.top, thumbX, trackRect.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        canvas.drawRect(trackRect, linePaint);
        canvas.drawRect(progressRect, progressPaint);

        // 1 24
        float tickHeight = lineHeight;
        // Each tick is lineHeight wide and runs from y = lineHeight down to trackRect.bottom -
        // lineHeight, which equals trackRect.top, so ticks end at the track's upper edge. The 24
        // tick is always drawn in the progress colour.
        float tickTop = lineHeight;
        float tickBottom = trackRect.bottom - tickHeight;
        canvas.drawRect(leftPadding, tickTop, leftPadding + tickHeight, tickBottom, progressPaint);
        // 2 25
        if (leftPadding + onePencent <= thumbX) {
            canvas.drawRect(leftPadding + onePencent, tickTop, leftPadding + onePencent + tickHeight, tickBottom, progressPaint);
        } else {
            canvas.drawRect(leftPadding + onePencent, tickTop, leftPadding + onePencent + tickHeight, tickBottom, linePaint);
        }

        // 3 30
        if (leftPadding + 2 * onePencent <= thumbX) {
            canvas.drawRect(leftPadding + 2 * onePencent, tickTop, leftPadding + 2 * onePencent + tickHeight, tickBottom, progressPaint);
        } else {
            canvas.drawRect(leftPadding + 2 * onePencent, tickTop, leftPadding + 2 * onePencent + tickHeight, tickBottom, linePaint);
        }

        // 4 50
        if (leftPadding + 3 * onePencent <= thumbX) {
            canvas.drawRect(leftPadding + 3 * onePencent, tickTop, leftPadding + 3 * onePencent + tickHeight, tickBottom, progressPaint);
        } else {
            canvas.drawRect(leftPadding + 3 * onePencent, tickTop, leftPadding + 3 * onePencent + tickHeight, tickBottom, linePaint);
        }

        // 5 ：60
        if (viewWidth - leftPadding - tickHeight <= thumbX) {
            canvas.drawRect(viewWidth - leftPadding - tickHeight, tickTop, viewWidth - leftPadding, tickBottom, progressPaint);
        } else {
            canvas.drawRect(viewWidth - leftPadding - tickHeight, tickTop, viewWidth - leftPadding, tickBottom, linePaint);
        }

        // The two concentric circles give a ring of width dotStrokeWidth around the inner colour.
        canvas.drawCircle(thumbX, thumbY, dotRadius, outerDotPaint);
        canvas.drawCircle(thumbX, thumbY, dotRadius - dotStrokeWidth, innerDotPaint);

        textBounds.setEmpty();
        String text1 = "24";
        String text2 = "25";
        String text3 = "30";
        String text4 = "50";
        String text5 = "60";
        // Only the width of "24" is measured; it is used both to centre the three middle labels
        // and to right-align "60".
        textPaint.getTextBounds(text1, 0, text1.length(), textBounds);
        float textWidth1 = textBounds.width();
        float textCenterOffset = textBounds.height() / 2f;
        // The baseline is four dot radii plus half the text height from the top, which puts the
        // labels below the thumb.
        float textBaseline = dotRadius * 4 + textCenterOffset;

        // The first label starts at the track's left edge and the last ends at its right edge, so
        // neither reaches into the padding; the middle ones are centred on their stops.
        canvas.drawText(text1, leftPadding, textBaseline, textPaint);
        canvas.drawText(text2, leftPadding + onePencent - textWidth1 / 2, textBaseline, textPaint);
        canvas.drawText(text3, leftPadding + 2 * onePencent - textWidth1 / 2, textBaseline, textPaint);
        canvas.drawText(text4, leftPadding + 3 * onePencent - textWidth1 / 2, textBaseline, textPaint);
        canvas.drawText(text5, viewWidth - leftPadding - textWidth1, textBaseline, textPaint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps getting the whole gesture after
        // ACTION_DOWN. Cancel is handled like a release, so an interrupted gesture still snaps and
        // notifies.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                pressThumb();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                dragThumb();
                Log.d("-----------EXPORT", "ACTION_MOVE:" + touchX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseThumb();
                if (listener != null) {
                    // Called on each release or cancel, even when the rate has not changed.
                    listener.onRateSelected(selectedRate);
                }
                break;
        }
        // Runs for every action, including those the switch does not handle.
        clampThumb();
        invalidate();
        return true;
    }

    /**
     * Passing null stops notifications, because the release path checks for null.
     */
    public void setListener(OnRateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the frame rate held in selectedRate at the end of a gesture.
     */
    public interface OnRateSelectedListener {
        void onRateSelected(int rate);
    }
}
