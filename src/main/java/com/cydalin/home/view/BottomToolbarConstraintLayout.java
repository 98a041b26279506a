/*
 * Masks this layout's background with a bitmap loaded once in the constructor, so only the mask's
 * opaque area keeps the background. When a background exists, onDraw replaces the normal drawing
 * with a DST_IN draw of the mask. The mask is cropped around its horizontal centre to the measured
 * width and stretched to the measured height, using the sizes onMeasure stores.
 */
package com.cydalin.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalin.home.R;

import app.core.image.loader.BitmapLoader;

public class BottomToolbarConstraintLayout extends ConstraintLayout {

    public Bitmap maskBitmap;
    public Paint paint;
    public int viewWidth;
    public int viewHeight;


    public BottomToolbarConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public BottomToolbarConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToolbarConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.module_home_bg_home_bottom_toolbar);
        // A software layer renders the view into its own bitmap, so DST_IN removes pixels of this
        // view only and not of what lies behind it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    private void setMask(Canvas canvas) {
        Rect rect = new Rect(0, 0, viewWidth, viewHeight);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Crops the mask around its centre. For example, a 1080-wide mask in a 1000-wide view
        // gives left (1080-1000)/2 = 40 and right 40+1000 = 1040, at full mask height.
        Rect srcRect = new Rect((maskBitmap.getWidth() - viewWidth) / 2, 0, (maskBitmap.getWidth() - viewWidth) / 2 + viewWidth, maskBitmap.getHeight());
        canvas.drawBitmap(maskBitmap, srcRect, rect, paint);
        // Clearing the xfermode returns later draws with this paint to normal source-over
        // blending.
        paint.setXfermode(null);
    }

    public final void initPaint() {
        paint = new Paint();
        // For drawBitmap, only the paint's alpha, flags and xfermode take effect, so the colour
        // and style set here do not change the mask.
        paint.setColor(Color.RED);//画笔颜色
        paint.setStyle(Paint.Style.FILL_AND_STROKE);//画笔模式，空心，实心，空心和实心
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
        // super.onDraw is skipped in this branch. View.draw has already painted the background
        // before onDraw, so the mask clips it. Children are drawn afterwards in dispatchDraw and
        // stay unmasked.
        if (getBackground() != null) {
            setMask(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
}
