/*
 * Draws a horizontal slider with five resolution stops, or four when support4K is false, and lets
 * the user move a thumb between them. Under the stops it draws labels, and when VipManager reports
 * no VIP it draws a crown before the 1080P and 4K labels. layout measures the track and places the
 * thumb at ExportConfig's stored index through setResolution. Touch events then move thumbX
 * through snapOnTouchDown, dragThumb, snapOnTouchUp and clampThumb, and onDraw paints from thumbX
 * and progressRect. Stops sit gap apart, where gap is the width between the two paddings divided
 * by four or three, and the chosen index reaches ResolutionListener only when a gesture ends.
 */
package com.cydalin.lib_common.module.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.lib_common.R;

import app.core.foundation.utils.StatusBarUtils;
import app.core.common.export.config.ExportConfig;
import purchase.google.VipManager;
import app.common.BitmapUtils;
/*
 * 显示所有分辨率的可操作UI
 */
public class ExportResolutionView extends View {

    /**
     * Left inset taken from getPaddingLeft in layout; the same value is used as the right inset,
     * so the track runs from paddingLeft to viewWidth - paddingLeft.
     */
    public float paddingLeft;

    /**
     * Track thickness from resources; onDraw also uses it as the width of each stop tick and as
     * the tick's top offset.
     */
    public float lineHeight;
    /**
     * Thumb radius; the track is centred vertically on y = dotRadius and thumbY is set to it, so
     * the thumb sits on the track.
     */
    public float dotRadius;
    public float dotStrokeWidth;

    public RectF trackRect;        // 背景长条
    /**
     * Gets its left, top and bottom from trackRect only in setResolution; every other method that
     * moves the thumb changes just its right edge.
     */
    public RectF progressRect;     // 进度长条

    public Paint linePaint;
    public Paint progressPaint;
    public Paint dotPaint;
    public Paint dotStrokePaint;
    public Paint textPaint;

    /**
     * One instance reused for every label measurement in onDraw, so each getTextBounds call
     * overwrites the previous result.
     */
    public Rect textBounds;

    /**
     * Width from the last layout pass; every gap calculation reads it, so values computed before
     * layout use 0.
     */
    public float viewWidth;

    /**
     * Thumb centre x in view pixels; each method that moves it also sets progressRect.right to it,
     * and onDraw compares it with each stop's x to colour the ticks.
     */
    public float thumbX;
    /**
     * Fixed at dotRadius in layout; nothing else changes it.
     */
    public float thumbY;

    /**
     * x of the latest DOWN or MOVE event in view coordinates, read by snapOnTouchDown and
     * dragThumb.
     */
    public float touchX;

    /**
     * Stop index 0..4, in label order 360P, 480P, 720P, 1080P, 4K. It is written by clampThumb and
     * snapOnTouchUp and reported to the listener on ACTION_UP or ACTION_CANCEL.
     */
    public int resolutionIndex;

    /**
     * Called at the end of each gesture if non-null; when it is null, a selection only moves the
     * thumb.
     */
    public ResolutionListener listener;
    /**
     * Changing it through setSupport4K does not move the thumb; stop positions follow the new gap
     * only at the next setResolution or layout, while onDraw uses it at once.
     */
    public boolean support4K = true;
    /**
     * Both constructors create the paints and rects up front, because layout, setResolution and
     * onDraw dereference them.
     */
    public ExportResolutionView(Context context) {
        super(context);

        initPaints();
    }

    public ExportResolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * Runs after every touch action and pulls thumbX back onto the track, setting resolutionIndex
     * to 0 at the left end, or to the last stop (4, or 3 without 4K) at the right end. Example:
     * paddingLeft 50, viewWidth 1000, touchX 990 gives thumbX 950 and index 4.
     */
    public final void clampThumb(){
        if(thumbX < paddingLeft){
            thumbX = paddingLeft;
            progressRect.right = thumbX;

            resolutionIndex = 0;
        }

        if(thumbX > viewWidth - paddingLeft){
            thumbX = viewWidth - paddingLeft;
            progressRect.right = thumbX;
            resolutionIndex = support4K ? 4 : 3;
        }
    }

    /**
     * Moves the thumb to the finger only when DOWN lands within a third of a gap of a stop;
     * elsewhere the thumb and resolutionIndex stay as they were. Example: viewWidth 1000,
     * paddingLeft 50 and 4K give gap 225 and area 75, so touchX 300 (stop at 275) moves the thumb
     * but touchX 400 does not. The thumb goes to the raw touchX, not to the stop; snapping happens
     * on UP.
     */
    public final void snapOnTouchDown(){
        float gap = 0;
        if(support4K){
            gap = (viewWidth - 2 * paddingLeft) / 4;
        }else{
            gap = (viewWidth - 2 * paddingLeft) / 3;
        }
        // 只有按在刻度附近时才移动滑块
        float area = gap / 3;
        if ((touchX >= (paddingLeft - area) && touchX <=( paddingLeft + area))
                || (touchX > (paddingLeft + gap - area) && touchX <= (paddingLeft + gap + area))
                || (touchX > (paddingLeft + 2 * gap - area) && touchX <= (paddingLeft + 2 * gap + area))
                || (touchX > (paddingLeft + 3 * gap - area) && touchX <= (paddingLeft + 3 * gap + area))
                || (touchX > (paddingLeft + 4 * gap - area) && touchX <= (viewWidth - paddingLeft + area))){
            thumbX = touchX;
            progressRect.right = thumbX;
        }
    }

    /**
     * Follows the finger with no snapping or bounds; the clampThumb call in onTouchEvent keeps it
     * on the track.
     */
    public final void dragThumb(){
        thumbX = touchX;
        progressRect.right = thumbX;
    }

    /**
     * Rounds thumbX to the nearest stop, so each stop claims half a gap on either side. Example:
     * gap 225 and paddingLeft 50 put the midpoint between 275 and 500 at 387.5, so thumbX 400
     * snaps to 500 with index 2 and thumbX 380 snaps to 275 with index 1. Without 4K, paddingLeft
     * + 3 * gap equals viewWidth - paddingLeft, so index 3 lands on the right end.
     */
    public final void snapOnTouchUp(){
        float gap = 0;
        if(support4K){
            gap = (viewWidth - 2 * paddingLeft) / 4;
        }else{
            gap = (viewWidth - 2 * paddingLeft) / 3;
        }
        if (thumbX > 0 && thumbX <= paddingLeft + gap / 2) {
            thumbX = paddingLeft;
            resolutionIndex = 0;
        } else if (thumbX > paddingLeft + gap / 2 && thumbX <= paddingLeft + gap) {
            thumbX = paddingLeft + gap;
            resolutionIndex = 1;
        } else if (thumbX > paddingLeft + gap && thumbX <= paddingLeft + 1.5f * gap) {
            thumbX = paddingLeft + gap;
            resolutionIndex = 1;
        } else if (thumbX > paddingLeft + 1.5f * gap && thumbX <= paddingLeft + 2 * gap) {
            thumbX = paddingLeft + 2 * gap;
            resolutionIndex = 2;
        } else if (thumbX > paddingLeft + 2 * gap && thumbX <= paddingLeft + 2.5f * gap) {
            thumbX = paddingLeft + 2 * gap;
            resolutionIndex = 2;
        } else if (thumbX > paddingLeft + 2.5f * gap && thumbX <= paddingLeft + 3 * gap) {
            thumbX = paddingLeft + 3 * gap;
            resolutionIndex = 3;
        } else if (thumbX > paddingLeft + 3 * gap && thumbX <= paddingLeft + 3.5f * gap) {
            thumbX = paddingLeft + 3 * gap;
            resolutionIndex = 3;
        } else if (thumbX > paddingLeft + 3.5f * gap && thumbX <= viewWidth - paddingLeft) {
            thumbX = viewWidth - paddingLeft;
            resolutionIndex = 4;
        }

        // Keeps the progress fill ending at the snapped thumb.
        progressRect.right = thumbX;
    }

    public final void initPaints(){

        getResources().getDimension(R.dimen.export_setting_pro_padding);

        lineHeight = getResources().getDimension(R.dimen.export_custom_view_line_height);
        dotRadius = getResources().getDimension(R.dimen.export_custom_view_dot_radius);
        dotStrokeWidth = getResources().getDimension(R.dimen.export_custom_view_dot_radius_stroke);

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

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(getResources().getColor(R.color.export_dot_color_2));

        dotStrokePaint = new Paint();
        dotStrokePaint.setAntiAlias(true);
        dotStrokePaint.setStyle(Paint.Style.FILL);
        dotStrokePaint.setColor(getResources().getColor(R.color.export_dot_color_1));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.export_text_size_small));
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.export_progress_color));
    }

    /**
     * Runs on every layout pass: it stores the width and padding, centres the track on y =
     * dotRadius and moves the thumb to ExportConfig's stored index, so a relayout replaces any
     * position that was not saved. Example: dotRadius 20 and lineHeight 6 give a track from y 17
     * to 23.
     */
    @Override
    public void layout(int l, int t, int r, int b) {

        super.layout(l, t, r, b);

        viewWidth = getWidth();

        paddingLeft = getPaddingLeft();

        trackRect.left = paddingLeft;
        trackRect.top = dotRadius - lineHeight / 2;
        trackRect.right = viewWidth - paddingLeft;
        trackRect.bottom = dotRadius + lineHeight / 2;

        thumbX = paddingLeft;
        thumbY = dotRadius;

        setResolution(ExportConfig.getInstance().getResolutionIndex());
    }

    /**
     * Paints in this order: track, progress, ticks, thumb, labels and crowns, so each layer covers
     * the one drawn before it.
     */
    @Override
    public void onDraw(Canvas canvas) {

        float gap = 0;
        if(support4K){
            gap = (viewWidth - 2 * paddingLeft) / 4;
        }else{
            gap = (viewWidth - 2 * paddingLeft) / 3;
        }
        canvas.drawRect(trackRect, linePaint);
        canvas.drawRect(progressRect, progressPaint);

        // Each tick is a lineHeight-wide bar from y = lineHeight down to trackRect.bottom -
        // lineHeight; the first tick always uses progressPaint.
        canvas.drawRect(paddingLeft, lineHeight, paddingLeft + lineHeight, trackRect.bottom - lineHeight, progressPaint);

        // Inner ticks use progressPaint once thumbX reaches the stop's x and linePaint otherwise;
        // with gap 225, paddingLeft 50 and thumbX 500, the ticks at 275 and 500 are coloured.
        if (paddingLeft + gap <= thumbX) {
            canvas.drawRect(paddingLeft + gap, lineHeight, paddingLeft + gap + lineHeight, trackRect.bottom - lineHeight, progressPaint);
        } else {
            canvas.drawRect(paddingLeft + gap, lineHeight, paddingLeft + gap + lineHeight, trackRect.bottom - lineHeight, linePaint);
        }

        if (paddingLeft + 2 * gap <= thumbX) {
            canvas.drawRect(paddingLeft + 2 * gap, lineHeight, paddingLeft + 2 * gap + lineHeight, trackRect.bottom - lineHeight, progressPaint);
        } else {
            canvas.drawRect(paddingLeft + 2 * gap, lineHeight, paddingLeft + 2 * gap + lineHeight, trackRect.bottom - lineHeight, linePaint);
        }
        if (support4K) {
            if (paddingLeft + 3 * gap <= thumbX) {
                canvas.drawRect(paddingLeft + 3 * gap, lineHeight, paddingLeft + 3 * gap + lineHeight, trackRect.bottom - lineHeight, progressPaint);
            } else {
                canvas.drawRect(paddingLeft + 3 * gap, lineHeight, paddingLeft + 3 * gap + lineHeight, trackRect.bottom - lineHeight, linePaint);
            }
        }
        // The last tick is drawn inside the right end of the track, so its test uses its left
        // edge, viewWidth - paddingLeft - lineHeight.
        if (viewWidth - paddingLeft - lineHeight <= thumbX) {
            canvas.drawRect(viewWidth - paddingLeft - lineHeight, lineHeight, viewWidth - paddingLeft, trackRect.bottom - lineHeight, progressPaint);
        } else {
            canvas.drawRect(viewWidth - paddingLeft - lineHeight, lineHeight, viewWidth - paddingLeft, trackRect.bottom - lineHeight, linePaint);
        }

        // Both circles are filled; the smaller dotStrokePaint disc drawn over the dotPaint disc
        // leaves a ring dotStrokeWidth wide.
        canvas.drawCircle(thumbX, thumbY, dotRadius, dotPaint);
        canvas.drawCircle(thumbX, thumbY, dotRadius - dotStrokeWidth, dotStrokePaint);

        textBounds.setEmpty();

        // Measures each label for centring; the last measurement is "4K", so textHeight below is
        // the height of "4K".
        textPaint.getTextBounds("360P", 0, 4, textBounds);
        textBounds.width();
        textPaint.getTextBounds("480P", 0, 4, textBounds);
        float width480 = textBounds.width();
        textPaint.getTextBounds("720P", 0, 4, textBounds);
        float width720 = textBounds.width();
        textPaint.getTextBounds("1080P", 0, 5, textBounds);
        float width1080 = textBounds.width();
        textPaint.getTextBounds("4K", 0, 2, textBounds);
        float width4K = textBounds.width();
        float textHeight = textBounds.height();

        // Shared baseline for all labels: four radii down plus half the text height, for example
        // 20 * 4 + 24 / 2 = 92.
        float drawY = dotRadius * 4f + textHeight / 2;
        // The first label is left-aligned at the first stop and the last label is right-aligned at
        // the track end, so neither runs into the padding; inner labels are centred on their
        // stops.
        canvas.drawText("360P", paddingLeft, drawY, textPaint);
        canvas.drawText("480P", paddingLeft + gap - width480 / 2, drawY, textPaint);
        canvas.drawText("720P", paddingLeft + 2 * gap - width720 / 2, drawY, textPaint);
        if (support4K) {
            canvas.drawText("1080P", paddingLeft + 3 * gap - width1080 / 2, drawY, textPaint);
            canvas.drawText("4K", viewWidth - paddingLeft - width4K, drawY, textPaint);
        } else {
            canvas.drawText("1080P", viewWidth - paddingLeft - width1080, drawY, textPaint);
        }

        // 非会员时在会员专属分辨率前绘制皇冠图标
        if (!VipManager.getInstance().isVip()) {
            textPaint.getTextBounds("1080P", 0, 5, textBounds);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int size = StatusBarUtils.dp2px(getContext(), 14);
            int h = StatusBarUtils.dp2px(getContext(), 14);
            Bitmap bitmap = BitmapUtils.getScaledBitmap(getContext(), R.drawable.ic_icon18_cown_no_background, size, h);
            // Distance from the baseline up to the middle of the font's top-to-bottom span, so
            // drawY - baseLine is the text's vertical centre, and subtracting h / 2 centres the 14
            // dp icon on it.
            float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            if (support4K) {
                // Each crown's right edge sits 5 px left of its label's left edge.
                canvas.drawBitmap(bitmap, paddingLeft + 3 * gap - width1080 / 2 - size - 5, drawY - baseLine - h / 2, textPaint);
                canvas.drawBitmap(bitmap, viewWidth - paddingLeft - width4K - size - 5, drawY - baseLine - h / 2, textPaint);
            } else {
                canvas.drawBitmap(bitmap, viewWidth - paddingLeft - width1080 - size - 5, drawY - baseLine - h / 2, textPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * DOWN may jump to a stop, MOVE follows the finger, and UP or CANCEL snaps and notifies the
     * listener. Other actions only clamp and redraw. Returning true keeps MOVE and UP coming after
     * DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 处理点击事件

        int action = event.getActionMasked();
        switch(action){

            case MotionEvent.ACTION_DOWN:{

                touchX = event.getX();
                snapOnTouchDown();
                break;
            }
            case MotionEvent.ACTION_MOVE:{

                touchX = event.getX();
                dragThumb();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{

                snapOnTouchUp();

                if(listener != null){

                    // Reports the index chosen by snapOnTouchUp; the dialog's listener may call
                    // setResolution back to move the thumb to a different stop.
                    listener.onResolutionSelected(resolutionIndex);
                }

                break;
            }
        }

        // 控制边界问题

        clampThumb();

        // Redraws after every action, including the ones the switch ignores.
        invalidate();

        return true;
    }

    public void setSupport4K(boolean support4K) {
        this.support4K = support4K;
    }

    public void setListener(ResolutionListener listener){

        this.listener = listener;
    }

    /**
     * Places the thumb on the given stop and rebuilds progressRect from trackRect, so it depends
     * on values set in layout; it does not write resolutionIndex. Index 2 and any value outside
     * 0..4 fall to the default middle stop. Example: viewWidth 1000, paddingLeft 50 and no 4K give
     * gap 300, and index 3 lands at 950.
     */
    public void setResolution(int index){
        float gap = 0;
        if(support4K){
            gap = (viewWidth - 2 * paddingLeft) / 4;
        }else{
            gap = (viewWidth - 2 * paddingLeft) / 3;
        }
        switch(index){

            case 0:{

                thumbX = paddingLeft;
                break;
            }
            case 1:{

                thumbX = paddingLeft + gap;
                break;
            }
            case 3:{

                thumbX = paddingLeft + 3 * gap;
                break;
            }
            case 4:{

                thumbX = viewWidth - paddingLeft;
                break;
            }
            default:{

                thumbX = paddingLeft + 2 * gap;
                break;
            }
        }

        progressRect.set(trackRect.left, trackRect.top, thumbX, trackRect.bottom);
    }

    /**
     * Receives a stop index 0..4 from onTouchEvent at the end of each gesture.
     */
    public interface ResolutionListener{

        void onResolutionSelected(int index);
    }
}
