/*
 * Image view that switches between up to three drawables by a status index. Slot 0 holds the
 * drawable the view had when constructed, slot 1 a ProgressRingDrawable, and slot 2 stays empty
 * until setLayer fills it. setStatus swaps the displayed drawable to the matching slot, while
 * setProgress feeds the ring in slot 1 whether or not it is shown.
 */
package com.cydalin.lib_common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class DownloadImageView extends AppCompatImageView {
    /**
     * Indexed by status; any index outside 0 to 2 in setLayer or setStatus throws
     * ArrayIndexOutOfBoundsException.
     */
    public Drawable[] layers = new Drawable[3];
    /**
     * Starts at 0 to match the drawable already shown, so a first setStatus(0) returns early.
     */
    public int status = 0;

    public DownloadImageView(Context context) {
        this(context, null);
    }

    public DownloadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the drawable the superclass applied from layout attributes; it may be null, in
        // which case switching back to status 0 leaves the image unchanged.
        setLayer(0, getDrawable());
        setLayer(1, new ProgressRingDrawable(context));
    }

    public void setLayer(int layer, Drawable drawable) {
        layers[layer] = drawable;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int progress) {
        // Takes a percentage, so 50 becomes 0.5f; the cast comes before the division so integer
        // division cannot truncate it to 0.
        setProgress((float) progress / 100);
    }

    /**
     * @param progress 0.0~1.0
     */
    public void setProgress(float progress) {
        // Does nothing once slot 1 has been replaced by a drawable of another type.
        if (layers[1] instanceof ProgressRingDrawable) {
            ((ProgressRingDrawable) layers[1]).setProgress(progress);
        }
    }

    /**
     * @param status  0-2
     */
    public void setStatus(int status) {
        if (this.status == status) return;
        this.status = status;
        Drawable drawable = layers[status];
        // The status is recorded even when its slot is empty; the previous image then stays on
        // screen while getStatus reports the new value.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }


    /**
     * Ring drawn as two stroked arcs filling the drawable's bounds: the completed part in the
     * progress colour, then the remaining track.
     */
    public static class ProgressRingDrawable extends Drawable {
        // 默认颜色
        public static final int PROGRESS_COLOR = Color.parseColor("#FE6EFF");
        public static final int TRACK_COLOR = Color.parseColor("#805E5D63");

        public float progress = 0.0f;// 进度 0.0~1.0
        public RectF arcBounds = new RectF();
        public float strokeWidth;
        public Paint paint;
        /**
         * Kept apart from the paint because draw overwrites the paint's alpha for each arc.
         */
        private int drawAlpha = 255;

        public ProgressRingDrawable(Context context) {
            // 设置默认圆环宽度
            strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, context.getResources().getDisplayMetrics());
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE); // 设置画笔风格为空心
            paint.setStrokeWidth(strokeWidth); // 设置画笔宽度
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * 设置进度 已完成部分
         *
         * @param progress 0.0~1.0
         */
        public void setProgress(float progress) {
            this.progress = progress;
            this.invalidateSelf(); // 重绘
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // 绘制已完成部分
            paint.setColor(PROGRESS_COLOR);
            // Scales each colour's own alpha by drawAlpha; with drawAlpha 128 the track's 0x80
            // alpha gives 128 * 128 / 255 = 64.
            paint.setAlpha(Color.alpha(PROGRESS_COLOR) * drawAlpha / 255);
            // Progress 0.25 gives a 90 degree sweep from 12 o'clock to 3 o'clock; the track then
            // starts at 0 degrees and sweeps the other 270.
            float progressAngle = progress * 360;
            canvas.drawArc(arcBounds, -90, progressAngle, false, paint); // 从12点钟方向开始绘制

            // 绘制未完成部分
            paint.setColor(TRACK_COLOR);
            paint.setAlpha(Color.alpha(TRACK_COLOR) * drawAlpha / 255);
            canvas.drawArc(arcBounds, -90 + progressAngle, 360 - progressAngle, false, paint); // 从进度结束角度开始绘制
        }

        @Override
        public void onBoundsChange(@NonNull Rect bounds) {
            super.onBoundsChange(bounds);
            // 计算绘制区域
            arcBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            // Strokes are centred on the path, so insetting by half the width keeps the ring
            // inside the bounds; a 2dp stroke at density 3 is 6px, inset 3px on each side.
            arcBounds.inset(strokeWidth / 2, strokeWidth / 2);
        }

        // 设置透明度
        @Override
        public void setAlpha(int alpha) {
            drawAlpha = alpha;
            paint.setAlpha(alpha);
        }

        // 设置颜色过滤器
        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        // 获取不透明度，通常返回 UNKNOWN
        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }


}
