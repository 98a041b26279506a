/*
 * Draws a horizontal progress overlay over the image, measured against the area the drawable
 * actually covers after the image matrix has scaled and moved it. onDraw reads that matrix and
 * splits the drawn width at the progress fraction into a filled progress rectangle, a strip
 * edgeWidth wide drawn with the track paint, and a cover rectangle over the rest. The setters
 * change a paint or field and post an invalidate, so each change appears on the next draw.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.common.ScreenUtils;

public class ProgressImageView extends AppCompatImageView {
    public Paint progressPaint;
    public Paint coverPaint;
    public Paint trackPaint;
    /**
     * Fraction of the drawn image width to fill; onDraw multiplies it by that width.
     */
    public float progress;
    /**
     * Zero means no cover is drawn; drawCover checks this field rather than the paint.
     */
    public int coverColor;
    public int gradientStartColor;
    public int gradientEndColor;
    /**
     * Width in pixels of the strip between progress and cover, set to 1 dp in initPaints.
     */
    public int edgeWidth;

    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas in onDraw.
     */
    public final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Every constructor calls this, so the paints exist before any setter or draw. The cover paint
     * has no color until setCoverColor is called.
     */
    public final void initPaints() {
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor("#80000000"));
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(3);
        progressPaint.setStyle(Paint.Style.FILL);
        coverPaint = new Paint();
        coverPaint.setAntiAlias(true);
        coverPaint.setStrokeWidth(3);
        coverPaint.setStyle(Paint.Style.FILL);
        trackPaint = new Paint();
        trackPaint.setColor(Color.WHITE);
        coverPaint.setAntiAlias(true);
        coverPaint.setStyle(Paint.Style.FILL);
        edgeWidth = ScreenUtils.dpToPxInt(getContext(), 1);
    }

    public ProgressImageView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setCoverColor(int color) {
        this.coverColor = color;
        coverPaint.setColor(coverColor);
        postInvalidate();
    }

    public void setProgressColor(int color) {
        this.progressPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Both colors left at zero means drawProgress uses the plain progress color instead of a
     * gradient.
     */
    public void setGradientColors(int startColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        postInvalidate();
    }

    /**
     * A transparent track lets the image show through in the strip between progress and cover.
     */
    public void clearTrack() {
        this.trackPaint.setColor(Color.TRANSPARENT);
        postInvalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Copies the image matrix entries so the Matrix index constants can read its scale and
     * translation.
     */
    private float[] getImageMatrixValues() {
        Matrix matrix = getImageMatrix();
        float[] values = new float[10];
        matrix.getValues(values);
        return values;
    }

    /**
     * Drawn size is the drawable bounds times the matrix scale, e.g. bounds 200x100 at scale 1.5
     * give 300x150. With no drawable it returns {0, 0}.
     */
    public final float[] getDrawnSize(@NonNull float[] values) {
        float[] size = new float[2];
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return size;
        }
        int bw = drawable.getBounds().width();
        int bh = drawable.getBounds().height();
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        size[0] = bw * scaleX;
        size[1] = bh * scaleY;
        return size;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float[] values = getImageMatrixValues();

        float[] drawnSize = getDrawnSize(values);

        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];

        float width = drawnSize[0];
        float height = drawnSize[1];

        float progressWidth = width;

        // Right edge of the progress, in view coordinates. With width 300, translateX 20, progress
        // 0.5 and edgeWidth 3 this is 150 + 20 - 3 = 167, so progress spans 20 to 167, the track
        // 167 to 170 and the cover 170 to 320.
        progressWidth = progress * progressWidth + translateX - edgeWidth;
        // This is a bottom coordinate, not a height: the drawn height offset by the image's top.
        float progressHeight = height + translateY;

        canvas.setDrawFilter(drawFilter);
        drawProgress(canvas, translateX, translateY, progressWidth, progressHeight);
        drawTrack(canvas, progressWidth, translateY, progressWidth + edgeWidth, progressHeight);

        // Moving past the strip makes the cover begin where the track ends.
        progressWidth += edgeWidth;

        drawCover(canvas, progressWidth, translateY, translateX + width, progressHeight);
    }

    /**
     * Draws from (left, top) to (right, bottom). Nothing is drawn when progress is zero or negative.
     */
    public final void drawProgress(Canvas canvas, float left, float top, float right, float bottom) {
        if (progress <= 0) {
            return;
        }
        int save = canvas.save();
        if (gradientStartColor != 0 || gradientEndColor != 0) {
            // The gradient runs from x = 0 to the progress right edge, so its colors stretch as
            // progress grows.
            Shader shader = new LinearGradient(0, 0, right, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            progressPaint.setShader(shader);
        }
        canvas.drawRect(left, top, right, bottom, progressPaint);
        canvas.restoreToCount(save);
    }

    public final void drawTrack(Canvas canvas, float left, float top, float right, float bottom) {
        int save = canvas.save();
        canvas.drawRect(left, top, right, bottom, trackPaint);
        canvas.restoreToCount(save);
    }

    public final void drawCover(Canvas canvas, float left, float top, float right, float bottom) {
        // A cover color of zero skips the cover, leaving the rest of the image uncovered.
        if (coverColor != 0) {
            int save = canvas.save();
            canvas.drawRect(left, top, right, bottom, coverPaint);
            canvas.restoreToCount(save);
        }
    }
}
