/*
 * A horizontal slider for the export frame rate, with five evenly spaced stops: 24, 25, 30, 50 and
 * 60. The track runs from the left padding to the width minus that same left padding. layout
 * builds the track and places the thumb from ExportConfig's current rate. Touch drags the thumb,
 * and release or cancel snaps it to the nearest stop, sets frameRate and notifies the listener.
 * onDraw paints the track, the filled part up to the thumb, the tick marks, the thumb ring and the
 * labels. It relies on the fields that layout computes, so layout must run before drawing or touch
 * handling give sensible positions.
 */
package com.cydalin.lib_common.module.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.lib_common.R;

import app.core.common.export.config.ExportConfig;
public class ExportFrameRateView extends View {
    public Paint linePaint;
    public Paint progressPaint;
    public Paint secondDotPaint;
    public Paint firstDotPaint;
    public Paint textPaint;
    public float width;
    public float touchX;

    public Rect textBounds;
    public float paddingLeft;
    public float thumbX;
    public float thumbY;
    public float dotRadiusStroke;
    public float dotRadius;
    public float lineHeight;
    public int frameRate;
    public RectF progressRect;
    public RectF trackRect;
    public OnFrameRateSelectedListener listener;

    public interface OnFrameRateSelectedListener {
        void onFrameRateSelected(int frameRate);
    }

    public ExportFrameRateView(Context context) {
        super(context);
        initPaints();
    }

    public ExportFrameRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        // Sizes and colours are read once at construction; later resource changes are not picked
        // up.
        lineHeight = getResources().getDimension(R.dimen.export_custom_view_line_height);
        dotRadius = getResources().getDimension(R.dimen.export_custom_view_dot_radius);
        dotRadiusStroke = getResources().getDimension(R.dimen.export_custom_view_dot_radius_stroke);
        trackRect = new RectF();
        progressRect = new RectF();
        textBounds = new Rect();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(getResources().getColor(R.color.export_line_color));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.export_progress_color));
        secondDotPaint = new Paint();
        secondDotPaint.setAntiAlias(true);
        secondDotPaint.setStyle(Paint.Style.FILL);
        secondDotPaint.setColor(getResources().getColor(R.color.export_dot_color_2));
        firstDotPaint = new Paint();
        firstDotPaint.setAntiAlias(true);
        firstDotPaint.setStyle(Paint.Style.FILL);
        firstDotPaint.setColor(getResources().getColor(R.color.export_dot_color_1));
        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.export_text_size_small));
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.export_progress_color));
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        width = getWidth();
        paddingLeft = getPaddingLeft();
        thumbX = paddingLeft;
        // The thumb centre sits at dotRadius, so the circle touches the top edge, and the track is
        // centred on that line.
        thumbY = dotRadius;

        trackRect.set(
                paddingLeft,
                thumbY - lineHeight / 2f,
                width - paddingLeft,
                thumbY + lineHeight / 2f
        );

        // Four equal gaps between five stops. For example, width 1000 and left padding 50 give gap
        // 225 and stops at 50, 275, 500, 725 and 950.
        float gap = (width - paddingLeft * 2) / 4f;
        switch (ExportConfig.getInstance().getFrameRate()) {
            case 24:
                thumbX = paddingLeft;
                break;
            case 25:
                thumbX = paddingLeft + gap;
                break;
            case 50:
                thumbX = paddingLeft + gap * 3;
                break;
            case 60:
                thumbX = width - paddingLeft;
                break;
            // Any rate other than 24, 25, 50 or 60 is shown at the middle stop.
            default:
                thumbX = paddingLeft + gap * 2;
                break;
        }
        progressRect.set(trackRect.left, trackRect.top, thumbX, trackRect.bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float gap = (width - paddingLeft * 2) / 4f;

        canvas.drawRect(trackRect, linePaint);
        canvas.drawRect(progressRect, progressPaint);
        // Ticks run from lineHeight down to lineHeight above the track bottom. With dotRadius 20
        // and lineHeight 4, the track spans y 18–22 and the ticks span 4–18, so they rise above
        // the track and end at its top.
        float lineTop = lineHeight;
        float lineBottom = trackRect.bottom - lineTop;
        canvas.drawRect(paddingLeft, lineTop, paddingLeft + lineHeight, lineBottom, progressPaint);

        // Each tick uses the progress colour once the thumb reaches its left edge; the last tick's
        // left edge is lineHeight inside the track end.
        if (paddingLeft + gap <= thumbX) {
            canvas.drawRect(paddingLeft + gap, lineTop, paddingLeft + gap + lineHeight, lineBottom, progressPaint);
        } else {
            canvas.drawRect(paddingLeft + gap, lineTop, paddingLeft + gap + lineHeight, lineBottom, linePaint);
        }

        if (paddingLeft + gap * 2 <= thumbX) {
            canvas.drawRect(paddingLeft + gap * 2, lineTop, paddingLeft + gap * 2 + lineHeight, lineBottom, progressPaint);
        } else {
            canvas.drawRect(paddingLeft + gap * 2, lineTop, paddingLeft + gap * 2 + lineHeight, lineBottom, linePaint);
        }

        if (paddingLeft + gap * 3 <= thumbX) {
            canvas.drawRect(paddingLeft + gap * 3, lineTop, paddingLeft + gap * 3 + lineHeight, lineBottom, progressPaint);
        } else {
            canvas.drawRect(paddingLeft + gap * 3, lineTop, paddingLeft + gap * 3 + lineHeight, lineBottom, linePaint);
        }

        if (width - paddingLeft - lineHeight <= thumbX) {
            canvas.drawRect(width - paddingLeft - lineHeight, lineTop, width - paddingLeft, lineBottom, progressPaint);
        } else {
            canvas.drawRect(width - paddingLeft - lineHeight, lineTop, width - paddingLeft, lineBottom, linePaint);
        }

        // A smaller circle drawn over a larger one leaves a ring dotRadiusStroke wide in the outer
        // colour.
        canvas.drawCircle(thumbX, thumbY, dotRadius, secondDotPaint);
        canvas.drawCircle(thumbX, thumbY, dotRadius - dotRadiusStroke, firstDotPaint);

        textBounds.setEmpty();
        // Every label is positioned using the width of "24": inner labels are centred on their
        // stop, the first starts at the track start and the last ends at the track end.
        textPaint.getTextBounds("24", 0, 2, textBounds);


        float text24Width = textBounds.width();
        // Label baseline is four thumb radii down plus half the text height.
        float textTop = dotRadius * 4 + textBounds.height() / 2f;

        canvas.drawText("24", paddingLeft, textTop, textPaint);
        canvas.drawText("25", paddingLeft + gap - text24Width / 2f, textTop, textPaint);
        canvas.drawText("30", paddingLeft + gap * 2 - text24Width / 2f, textTop, textPaint);
        canvas.drawText("50", paddingLeft + gap * 3 - text24Width / 2f, textTop, textPaint);

        canvas.drawText("60", width - paddingLeft - text24Width, textTop, textPaint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch-down the thumb jumps to the finger only near a stop; during a move it follows
        // the finger; on release or cancel it snaps and reports. clampThumb then keeps the thumb
        // inside the track in every case.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                snapToNearest();
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                moveThumbToTouch();
                Log.d("-----------FrameRate", "ACTION_MOVE:" + touchX);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToFrameRate();
                if (listener != null) {
                    listener.onFrameRateSelected(frameRate);
                }
                break;

        }
        clampThumb();
        invalidate();
        return true;
    }

    /**
     * Pulling the thumb back to an end also sets frameRate to that end's rate, so a drag past the
     * right end reports 60.
     */
    public final void clampThumb() {
        if (thumbX < paddingLeft) {
            thumbX = paddingLeft;
            progressRect.right = thumbX;
            frameRate = 24;
        }
        if (thumbX > width - paddingLeft) {
            thumbX = width - paddingLeft;
            progressRect.right = thumbX;
            frameRate = 60;
        }
    }

    /**
     * Moves the thumb only when the touch is within a third of a gap of a stop. With gap 225
     * (window ±75), a touch at 300 falls in 200–350 and moves the thumb, while 400 matches no
     * window and leaves it in place. The last window extends past the track end, and clampThumb
     * pulls such a position back.
     */
    public final void snapToNearest() {
        float gap = (width - paddingLeft * 2) / 4f;
        float deviation = gap / 3;
        if (touchX >= paddingLeft - deviation && touchX <= paddingLeft + deviation) {
            thumbX = touchX;
            progressRect.right = thumbX;
        } else if (touchX > paddingLeft + gap - deviation && touchX <= paddingLeft + gap + deviation) {
            thumbX = touchX;
            progressRect.right = thumbX;
        } else if (touchX > paddingLeft + gap * 2 - deviation && touchX <= paddingLeft + gap * 2 + deviation) {
            thumbX = touchX;
            progressRect.right = thumbX;
        } else if (touchX > paddingLeft + gap * 3 - deviation && touchX <= paddingLeft + gap * 3 + deviation) {
            thumbX = touchX;
            progressRect.right = thumbX;
        } else if (touchX > paddingLeft + gap * 4 - deviation && touchX <= width - paddingLeft + deviation) {
            thumbX = touchX;
            progressRect.right = thumbX;
        }
    }

    public final void moveThumbToTouch() {
        thumbX = touchX;
        progressRect.right = thumbX;
    }

    /**
     * Snaps to the nearest stop using halfway boundaries at 0.5, 1.5, 2.5 and 3.5 gaps. With left
     * padding 50 and gap 225, thumb 400 is 1.56 gaps in, so it snaps to 500 and 30. A thumb beyond
     * the track end matches no branch, and the clampThumb call afterwards sets it to 60.
     */
    public final void snapToFrameRate() {
        float gap = (width - paddingLeft * 2) / 4f;
        if (thumbX <= paddingLeft + gap / 2f) {
            thumbX = paddingLeft;
            frameRate = 24;
        } else if (thumbX > paddingLeft + gap / 2f && thumbX <= paddingLeft + gap) {
            thumbX = paddingLeft + gap;
            frameRate = 25;
        } else if (thumbX > paddingLeft + gap && thumbX <= paddingLeft + gap * 1.5f) {
            thumbX = paddingLeft + gap;
            frameRate = 25;
        } else if (thumbX > paddingLeft + gap * 1.5f && thumbX <= paddingLeft + gap * 2) {
            thumbX = paddingLeft + gap * 2;
            frameRate = 30;
        } else if (thumbX > paddingLeft + gap * 2 && thumbX <= paddingLeft + gap * 2.5f) {
            thumbX = paddingLeft + gap * 2;
            frameRate = 30;
        } else if (thumbX > paddingLeft + gap * 2.5f && thumbX <= paddingLeft + gap * 3) {
            thumbX = paddingLeft + gap * 3;
            frameRate = 50;
        } else if (thumbX > paddingLeft + gap * 3 && thumbX <= paddingLeft + gap * 3.5f) {
            thumbX = paddingLeft + gap * 3;
            frameRate = 50;
        } else if (thumbX > paddingLeft + gap * 3.5f && thumbX <= width - paddingLeft) {
            thumbX = width - paddingLeft;
            frameRate = 60;
        }
        // The filled part of the track always ends at the snapped thumb.
        progressRect.right = thumbX;
    }

    public void setListener(OnFrameRateSelectedListener listener) {
        this.listener = listener;
    }
}
