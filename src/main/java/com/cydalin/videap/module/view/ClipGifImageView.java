/*
 * Clips a GIF-capable image view to an outline by drawing it into an offscreen layer and then
 * clearing everything outside that outline, with an optional border stroked along the outline's
 * edge. initAttributes reads the shape type, corner radius, border width, border color and a
 * custom provider class name from XML. onSizeChanged rebuilds clipPath and borderPath from
 * clipOutlineProvider on each size change. draw wraps the normal drawing in a saved layer, and the
 * border is stroked from onDrawForeground (or from onDraw below API 23) inside super.draw, before
 * the clearing pass. With clipOutlineProvider null, the view draws unclipped.
 */
package com.cydalin.videap.module.view;

import am.widget.multifunctionalimageview.a;
import am.widget.multifunctionalimageview.d_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.cydalin.videap.R;
import com.cydalin.videap.module.view.utils.CanvasLayers;
import com.cydalin.videap.module.view.utils.ClipShapeFactory;

import pl.droidsonroids.gif.GifImageView;

/**
 * 剪切 GifImageView.
 * 支持满足大部分规则形状的剪切.
 * 可以是外部支持的规则形状, 也可以是传入的自定义剪切的边界区域(规则 or 不规则).
 */
public class ClipGifImageView extends GifImageView {

    // 剪切控件的 Path 区域.
    private final Path clipPath = new Path();
    // 需要绘制的画笔.
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 在画布上剪切图片 Xfermode.
    private final Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    // 边框宽度
    private float borderWidth;
    // 边框颜色
    private ColorStateList borderColor;
    // 边框需要用的 Path.
    private final Path borderPath = new Path();
    /**
     * A null value makes draw skip all clipping and makes rebuildClipPath do nothing. It is set
     * from the shape type, from a custom class name, or through setClipOutlineProvider.
     */
    private a clipOutlineProvider;

    public ClipGifImageView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClipImageView, defStyleAttr, defStyleRes);
        // Attributes are read by raw index into the ClipImageView styleable array, so these
        // indexes must match that array's order. Every value is copied into a local before recycle
        // below.
        final int shapeType = array.getInt(3, 0);

        // 圆角尺寸
        final float clipRoundRadius = array.getDimension(4, 0f);
        // 边框尺寸
        final float borderWidth = array.getDimension(1, 0);
        // 边框颜色
        final ColorStateList borderColor = array.getColorStateList(0);
        // 自定义剪切形状类名.
        final String customClipShapeProvider = array.getString(2);

        array.recycle();

        // 设置填充类型
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        // EVEN_ODD is what turns the outline into a hole: rebuildClipPath adds the outline inside
        // a full-view rectangle, and points covered by both count twice, so they are left
        // unfilled.
        borderPath.setFillType(Path.FillType.EVEN_ODD);

        // 创建默认剪切 outline, 如果不支持会在下面构造排除自定义形状.
        switch (shapeType) {
            // Shape types 1 to 4 pick a provider, and only case 4 uses clipRoundRadius. Type 0 or
            // any other value leaves clipOutlineProvider null, so the view is drawn unclipped
            // unless a custom class is given.
            case 1:
                clipOutlineProvider = a.a;
                break;
            case 2:
                clipOutlineProvider = a.b_3;
                break;
            case 3:
                clipOutlineProvider = a.c;
                break;
            case 4: // 圆角
                clipOutlineProvider = new d_2(clipRoundRadius);
                break;
        }

        // 创建自定义 ClipOutlineProvider
        a customClipShape = ClipShapeFactory.create(context,
                customClipShapeProvider, isInEditMode(), this, a.class,
                attrs, defStyleAttr, defStyleRes
        );
        // A non-null result from ClipShapeFactory.create takes precedence over the shapeType
        // choice.
        if (null != customClipShape) {
            this.clipOutlineProvider = customClipShape;
        }

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == clipOutlineProvider) {
            super.draw(canvas);
            return;
        }

        // Drawing into an offscreen layer makes the CLEAR pass below erase only this view's
        // pixels, not what lies behind it; restoreToCount then composites the result.
        final int count = CanvasLayers.saveLayer(canvas,
                0, 0, getWidth(), getHeight(), null
        );

        // 绘制原视图
        super.draw(canvas);
        // clipPath covers the whole view except the outline, so filling it with CLEAR makes
        // everything outside the outline transparent, including the outer half of the border
        // stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(clearXfermode);
        final ColorFilter colorFilter = paint.getColorFilter();

        // 0xFF xx xx xx => (00) (xx)
        canvas.drawPath(clipPath, paint);
        canvas.restoreToCount(count);

        // 恢复画笔的颜色过滤器
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 6.0 以下需要自绘, 6.0 + 系统已经绘制了
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (borderWidth > 0) {
                // Black is the fallback when no borderColor is set; otherwise the color for the
                // current drawable state is used.
                paint.setColor(Color.BLACK);
                // 清除之前设置的 xfermode
                paint.setXfermode(null);
                if (borderColor != null) {
                    paint.setColor(borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor()));
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeMiter(10);
                // The stroke is centred on borderPath and its outer half is later cleared in draw,
                // so doubling the width leaves borderWidth visible: a width of 3 strokes 6 and
                // keeps 3 inside the outline.
                paint.setStrokeWidth(borderWidth * 2);
                canvas.drawPath(borderPath, paint);
            }
        }
    }


    @Override
    public void onDrawForeground(Canvas canvas) {
        // paint is shared with the CLEAR pass in draw, so its color, xfermode and style must all
        // be reset before stroking. This runs inside super.draw, before the clearing, so the same
        // halving applies as in onDraw.
        if (borderWidth > 0) {
            paint.setColor(Color.BLACK);
            // 清除之前设置的 xfermode
            paint.setXfermode(null);
            if (borderColor != null) {
                paint.setColor(borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor()));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeMiter(10);
            paint.setStrokeWidth(borderWidth * 2);
            canvas.drawPath(borderPath, paint);
        }
        super.onDrawForeground(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both paths depend on getWidth and getHeight, so they are rebuilt on every size change
        // and stay empty until the first one.
        rebuildClipPath(false /* invalidate */);
    }

    /**
     * Controls the color of the path used to <b>Draw</b> image.
     *
     * @param borderColor color of the path
     */
    public void setBorderColor(@ColorInt int borderColor) {
        setBorderColor(ColorStateList.valueOf(borderColor));
    }

    /**
     * Controls the colors of the path used to <b>Draw Image</b>.
     *
     * <p class="note"><b>Note:</b> The <code>borderColor</code> may support TextColors selector.</p>
     *
     * @param borderColor color state list of the path
     */
    public void setBorderColor(ColorStateList borderColor) {
        this.borderColor = borderColor;
        // Invalidates only when a provider exists, because without one rebuildClipPath returns
        // early and leaves borderPath unbuilt.
        if (null != clipOutlineProvider) {
            invalidate();
        }
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        if (null != clipOutlineProvider) {
            invalidate();
        }
    }

    /**
     * 设置裁切边界, 并刷新.
     *
     * @param clipOutlineProvider 裁剪边界 ClipOutlineProvider
     */
    public void setClipOutlineProvider(a clipOutlineProvider) {
        // Passing null makes rebuildClipPath return early, so no invalidate is issued.
        this.clipOutlineProvider = clipOutlineProvider;
        // 重新更新剪切Path 区域.
        refreshClipOutline();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The same filter is kept on paint, so the border stroke is filtered like the image.
        paint.setColorFilter(cf);
        super.setColorFilter(cf);
    }


    public ClipGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public ClipGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * 重建裁剪Path.
     *
     * @param invalidate 创建后是否需要调用 invalidate.
     */
    private void rebuildClipPath(boolean invalidate) {
        if (null == clipOutlineProvider) {
            return;
        }

        clipPath.reset();
        // The rectangle overshoots each edge by one pixel (for example -1..101 for a width of
        // 100), so the CLEAR fill also reaches the outermost pixels.
        clipPath.addRect(-1, -1, getWidth() + 1, getHeight() + 1, Path.Direction.CW);

        borderPath.reset();
        // Whatever clipOutlineProvider leaves in the reset borderPath is both stroked as the
        // border and added to clipPath, where EVEN_ODD turns its inside into the area that is
        // kept.
        clipOutlineProvider.a(this, borderPath);
        clipPath.addPath(borderPath);

        if (invalidate) {
            invalidate();
        }
    }

    /**
     * 更新剪切Path 区域.
     */
    public void refreshClipOutline() {
        // Same rebuild as on a size change, but with invalidate true, so the new paths are also
        // redrawn.
        rebuildClipPath(true);
    }
}
