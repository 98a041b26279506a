/*
 * Draws a resolution slider that works like the frame-rate one, with indices 0 to 4 labelled 360P,
 * 480P, 720P, 1080P and 4K. A mode flag can drop the 4K stop, which splits the track into three
 * parts and puts 1080P at the right end. Layout places the thumb through setResolution from the
 * index stored in ExportConfig. Touches move the thumb through press, drag and release; release
 * snaps it to a stop, stores the index and reports it to an OnResolutionSelectedListener. For
 * users who are not pro, a badge bitmap is drawn below the labels.
 */
package com.cydalin.videap.module.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.libcommon.utils.BitmapUtil;
import com.cydalin.libcommon.utils.ContextHolder;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.common.pro.ProManager;

public class ExportResolutionView extends View {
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
    private float leftPadding;
    private OnResolutionSelectedListener listener;
    /**
     * Index of the chosen stop, counting up from 0 for 360P; in three-part mode the right end is
     * 3. It stays 0 until a touch sets it, because setResolution moves only the thumb.
     */
    private int selectedResolution;
    /**
     * Selects four equal segments (five stops) when true and three (four stops) when false;
     * drawing, touch handling and setResolution each work out the segment width from it.
     */
    private boolean supports4K = true;


    public ExportResolutionView(Context context) {
        super(context);
        initPaints();
    }

    public ExportResolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Runs after each touch event. It returns a thumb that went off either end to that end and
     * selects its index: the right end is 4 with 4K and 3 without.
     */
    private void clampThumb() {
        if (thumbX < leftPadding) {
            thumbX = leftPadding;
            progressRect.right = thumbX;
            selectedResolution = 0;
        }

        if (thumbX > viewWidth - leftPadding) {
            thumbX = viewWidth - leftPadding;
            progressRect.right = thumbX;
            selectedResolution = supports4K ? 4 : 3;
        }
    }

    private void pressThumb() {
        float onePencent;
        if (supports4K) {
            onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        } else {
            onePencent = (viewWidth - leftPadding * 2) / 3.0f;
        }

        // A press is accepted within a third of a segment of a stop. Without 4K, with viewWidth
        // 340 and leftPadding 20, onePencent is 100 and interval about 33.3, so a press at 140 is
        // taken and one at 160 is ignored.
        float interval = onePencent / 3.0f;
        if ((touchX >= leftPadding - interval && touchX <= leftPadding + interval) || (touchX > leftPadding + onePencent - interval && touchX <= leftPadding + onePencent + interval) || (touchX > leftPadding + 2 * onePencent - interval &&
                touchX <= leftPadding + 2 * onePencent + interval) || (touchX > leftPadding + 3 * onePencent - interval && touchX <= leftPadding + 3 * onePencent + interval) || (touchX > leftPadding + 4 * onePencent - interval && touchX <= viewWidth - leftPadding + interval)) {
            thumbX = touchX;
            progressRect.right = thumbX;
        }
    }

    private void dragThumb() {
        thumbX = touchX;
        progressRect.right = thumbX;
    }

    private void releaseThumb() {
        // Snaps to the nearest stop, with boundaries halfway between stops. With 4K on, viewWidth
        // 440 and leftPadding 20 (onePencent 100), a thumb at 65 goes to index 0 at 20, at 150 to
        // index 1 at 120, and at 380 to index 4 at 420. Without 4K the index-3 stop is the right
        // end, so the branches up to index 3 cover the whole track.
        float onePencent;
        if (supports4K) {
            onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        } else {
            onePencent = (viewWidth - leftPadding * 2) / 3.0f;
        }

        if (thumbX > 0 && thumbX <= onePencent / 2.0f + leftPadding) {
            thumbX = leftPadding;
            selectedResolution = 0;
            progressRect.right = thumbX;
            return;
        }
        if (thumbX > onePencent / 2.0f + leftPadding && thumbX <= leftPadding + onePencent) {
            thumbX = leftPadding + onePencent;
            selectedResolution = 1;
        } else if (thumbX > leftPadding + onePencent && thumbX <= 1.5f * onePencent + leftPadding) {
            thumbX = leftPadding + onePencent;
            selectedResolution = 1;
        } else if (thumbX > 1.5f * onePencent + leftPadding && thumbX <= 2 * onePencent + leftPadding) {
            thumbX = leftPadding + 2 * onePencent;
            selectedResolution = 2;
            progressRect.right = thumbX;
            return;
        } else if (thumbX > 2 * onePencent + leftPadding && thumbX <= 2.5f * onePencent + leftPadding) {
            thumbX = leftPadding + 2 * onePencent;
            selectedResolution = 2;
        } else if (thumbX > 2.5f * onePencent + leftPadding && thumbX <= 3 * onePencent + leftPadding) {
            thumbX = leftPadding + 3 * onePencent;
            selectedResolution = 3;
            progressRect.right = thumbX;
            return;
        } else if (thumbX > 3 * onePencent + leftPadding && thumbX <= 3.5f * onePencent + leftPadding) {
            thumbX = leftPadding + 3 * onePencent;
            selectedResolution = 3;
        } else if (thumbX > 3.5f * onePencent + leftPadding && thumbX <= viewWidth - leftPadding) {
            thumbX = viewWidth - leftPadding;
            selectedResolution = 4;
        }
        // Shared update for the branches that do not return early; the returning branches set the
        // same value before leaving. When no branch matches, the thumb and the index keep their
        // previous values.
        progressRect.right = thumbX;
    }

    private void initPaints() {
        getResources().getDimension(R.dimen.export_setting_pro_padding);
        lineHeight = getResources().getDimension(R.dimen.export_custom_view_line_height);
        dotRadius = getResources().getDimension(R.dimen.export_custom_view_dot_radius);
        dotStrokeWidth = getResources().getDimension(R.dimen.export_custom_view_dot_radius_stroke);

        // Created once and then rewritten in place by layout, setResolution and touch handling.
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

        // Every layout pass reads the stored index from ExportConfig again and places the thumb,
        // replacing any position from touch; thumbX is reset here, but setResolution overwrites it
        // in every case.
        viewWidth = getWidth();
        leftPadding = getPaddingLeft();

        trackRect.left = leftPadding;
        trackRect.top = dotRadius - lineHeight / 2f;
        trackRect.right = viewWidth - leftPadding;
        trackRect.bottom = dotRadius + lineHeight / 2f;

        thumbX = leftPadding;
        thumbY = dotRadius;
        // Must follow the viewWidth, leftPadding and trackRect updates above, since setResolution
        // derives the stop position and progressRect from them.
        setResolution(ExportConfig.getInstance().getResolution());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float onePencent = 0;
        if (supports4K) {
            onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        } else {
            onePencent = (viewWidth - leftPadding * 2) / 3.0f;
        }
        canvas.drawRect(trackRect, linePaint);
        canvas.drawRect(progressRect, progressPaint);

        // 1 360P
        float tickHeight = lineHeight;
        // Ticks are lineHeight wide and run from y = lineHeight down to trackRect.top; each takes
        // the progress colour once the thumb reaches its left edge.
        float tickTop = lineHeight;
        float tickBottom = trackRect.bottom - tickHeight;
        canvas.drawRect(leftPadding, tickTop, leftPadding + tickHeight, tickBottom, progressPaint);
        // 2 480P
        if (leftPadding + onePencent <= thumbX) {
            canvas.drawRect(leftPadding + onePencent, tickTop, leftPadding + onePencent + tickHeight, tickBottom, progressPaint);
        } else {
            canvas.drawRect(leftPadding + onePencent, tickTop, leftPadding + onePencent + tickHeight, tickBottom, linePaint);
        }
        // 3 720P
        if (leftPadding + 2 * onePencent <= thumbX) {
            canvas.drawRect(leftPadding + 2 * onePencent, tickTop, leftPadding + 2 * onePencent + tickHeight, tickBottom, progressPaint);
        } else {
            canvas.drawRect(leftPadding + 2 * onePencent, tickTop, leftPadding + 2 * onePencent + tickHeight, tickBottom, linePaint);
        }

        // In three-part mode only the ticks for stops 0 to 2 and the end tick are drawn, giving
        // four ticks, and the end tick then stands for 1080P.
        if (supports4K) {
            // 4 1080P
            if (leftPadding + 3 * onePencent <= thumbX) {
                canvas.drawRect(leftPadding + 3 * onePencent, tickTop, leftPadding + 3 * onePencent + tickHeight, tickBottom, progressPaint);
            } else {
                canvas.drawRect(leftPadding + 3 * onePencent, tickTop, leftPadding + 3 * onePencent + tickHeight, tickBottom, linePaint);
            }
        }

        // 5 ：4K
        if (viewWidth - leftPadding - tickHeight <= thumbX) {
            canvas.drawRect(viewWidth - leftPadding - tickHeight, tickTop, viewWidth - leftPadding, tickBottom, progressPaint);
        } else {
            canvas.drawRect(viewWidth - leftPadding - tickHeight, tickTop, viewWidth - leftPadding, tickBottom, linePaint);
        }

        canvas.drawCircle(thumbX, thumbY, dotRadius, outerDotPaint);
        canvas.drawCircle(thumbX, thumbY, dotRadius - dotStrokeWidth, innerDotPaint);

        textBounds.setEmpty();
        String text1 = "360P";
        String text2 = "480P";
        String text3 = "720P";
        String text4 = "1080P";
        String text5 = "4K";

        // Each label is measured on its own so the middle labels are centred by their own widths;
        // textBounds finishes holding the bounds of "4K", whose height sets the baseline.
        textPaint.getTextBounds(text1, 0, text1.length(), textBounds);
        float textWidth1 = textBounds.width();

        textPaint.getTextBounds(text2, 0, text2.length(), textBounds);
        float textWidth2 = textBounds.width();

        textPaint.getTextBounds(text3, 0, text3.length(), textBounds);
        float textWidth3 = textBounds.width();

        textPaint.getTextBounds(text4, 0, text4.length(), textBounds);
        float textWidth4 = textBounds.width();

        textPaint.getTextBounds(text5, 0, text5.length(), textBounds);
        float textWidth5 = textBounds.width();


        float textCenterOffset = textBounds.height() / 2f;
        float textBaseline = dotRadius * 4 + textCenterOffset;

        // 360P starts at the track's left edge and the rightmost label ends at its right edge.
        canvas.drawText(text1, leftPadding, textBaseline, textPaint);
        canvas.drawText(text2, leftPadding + onePencent - textWidth2 / 2, textBaseline, textPaint);
        canvas.drawText(text3, leftPadding + 2 * onePencent - textWidth3 / 2, textBaseline, textPaint);
        if (supports4K) {
            canvas.drawText(text4, leftPadding + 3 * onePencent - textWidth4 / 2, textBaseline, textPaint);
            canvas.drawText(text5, viewWidth - leftPadding - textWidth5, textBaseline, textPaint);
        } else {
            // Without 4K, 1080P takes the right end and 4K is not drawn.
            canvas.drawText(text4, viewWidth - leftPadding - textWidth4, textBaseline, textPaint);
        }
        // 开通会员相关
        if (!ProManager.getInstance().isPro()) {
            textPaint.getTextBounds(text4, 0, text4.length(), textBounds);
            int iconWidth = DpUtil.dp2px(getContext(), 26);
            int iconHeight = DpUtil.dp2px(getContext(), 16);
            Bitmap bitmap = BitmapUtil.decodeBitmap(ContextHolder.getContext(), R.drawable.ic_export_pro, iconWidth, iconHeight);
            if (supports4K) {
                canvas.drawBitmap(bitmap, leftPadding + 4 * onePencent - iconWidth / 2f - dotRadius, 6 * dotRadius, textPaint);
            }
            canvas.drawBitmap(bitmap, leftPadding + 3 * onePencent - iconWidth / 2f, 6 * dotRadius, textPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles gestures as the frame-rate slider does: returning true keeps the gesture, cancel
        // counts as release, and clampThumb and a redraw follow every action.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                pressThumb();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                dragThumb();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseThumb();
                if (listener != null) {
                    // Reported on every release or cancel, with the index set by release or by an
                    // earlier clamp.
                    listener.onResolutionSelected(selectedResolution);
                }
                break;
        }
        clampThumb();
        invalidate();
        return true;
    }

    public void setListener(OnResolutionSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * Moves the thumb and the end of the progress bar to the stop for index 0 to 4; any other
     * index is shown at stop 2, and without 4K index 4 lands on the right end like index 3. It
     * neither changes selectedResolution nor redraws. It depends on viewWidth and leftPadding from
     * layout: before the first layout both are 0, so every index maps to x 0.
     */
    public void setResolution(int resolution) {
        float onePencent;
        if (supports4K) {
            onePencent = (viewWidth - leftPadding * 2) / 4.0f;
        } else {
            onePencent = (viewWidth - leftPadding * 2) / 3.0f;
        }
        switch (resolution) {
            case 0:
                thumbX = leftPadding;
                break;
            case 1:
                thumbX = leftPadding + onePencent;
                break;
            case 3:
                thumbX = leftPadding + 3 * onePencent;
                break;
            case 4:
                thumbX = viewWidth - leftPadding;
                break;
            case 2:
            default:
                thumbX = leftPadding + 2 * onePencent;
                break;
        }
        progressRect.set(trackRect.left, trackRect.top, thumbX, trackRect.bottom);
    }

    /**
     * Only stores the flag and asks for no redraw or layout. thumbX and progressRect keep their
     * pixel positions until the next layout or setResolution, while drawing and touch use the new
     * segment count right away.
     */
    public void setSupport4K(boolean support4K) {
        supports4K = support4K;
    }

    /**
     * Receives the stop index, 0 for 360P upward, held in selectedResolution at the end of a
     * gesture.
     */
    public interface OnResolutionSelectedListener {
        void onResolutionSelected(int resolution);
    }
}
