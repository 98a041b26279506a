/*
 * Draws the current drawable and then a fixed add icon on top, both inset around the centre by
 * imgScale, and masks the result with a DST_IN bitmap so only the mask's opaque area remains.
 * onDraw does not call super, so the drawable is stretched into the inset rectangle rather than
 * placed by the view's scale type. setImgScale changes the inset and redraws, and onMeasure stores
 * the sizes the inset is computed from.
 */
package com.cydalin.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cydalin.home.R;

import app.core.image.loader.BitmapLoader;

public class CircleImageView extends AppCompatImageView {
    public Bitmap maskBitmap;
    public Drawable addIconDrawable;

    public Paint paint;
    public float imgScale = 1.0f;
    public int viewWidth;
    public int viewHeight;

    public CircleImageView(@NonNull Context context) {
        this(context, null);
    }

    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public CircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The mask bitmap and the icon are loaded once here and reused on every draw.
        maskBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.module_home_bg_add_project);
        addIconDrawable = getResources().getDrawable(R.drawable.module_home_ic_add_project, null);
        // A software layer keeps the DST_IN erase inside this view's own bitmap, so pixels outside
        // the mask become transparent instead of affecting the parent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    private void setMask(Canvas canvas) {
        // Each side is inset by half of the shrunk fraction. For example, width 200 with imgScale
        // 0.5 gives offset (int)(200*0.5*0.5) = 50 and a rectangle from 50 to 150. imgScale 1
        // gives no inset, and values above 1 make the offset negative, so the rectangle grows past
        // the view.
        int offset = (int) (viewWidth * 0.5f * (1 - imgScale));
        int offsetH = (int) (viewHeight * 0.5f * (1 - imgScale));
        if (getDrawable() != null) {
            Drawable drawable = getDrawable();
            Rect rect = new Rect(offset, offsetH, viewWidth - offset, viewHeight - offsetH);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        }

        Rect rect = new Rect(offset, offsetH, viewWidth - offset, viewHeight - offsetH);
        // The whole mask bitmap is scaled into the same inset rectangle, so the mask shape shrinks
        // along with the content.
        Rect rect1 = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
        // The icon is drawn whether or not a drawable is set, and after it, so it sits above the
        // image and is masked with it.
        addIconDrawable.setBounds(rect);
        addIconDrawable.draw(canvas);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, rect1, rect, paint);
        paint.setXfermode(null);
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setColor(Color.RED);//画笔颜色
        paint.setStyle(Paint.Style.FILL_AND_STROKE);//画笔模式，空心，实心，空心和实心
    }


    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float scale) {
        this.imgScale = scale;
        // invalidate is needed because imgScale is only read during onDraw.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measured result, not the measure spec.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // A fresh draw filter each frame clears no paint flags and adds anti-aliasing and bitmap
        // filtering to every draw on this canvas, including the drawables' own.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // super.onDraw is not called, so all content on screen comes from setMask.
        setMask(canvas);
    }
}
