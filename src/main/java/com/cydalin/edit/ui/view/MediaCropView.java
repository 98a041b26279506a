/*
 * Draws a crop frame over a centered image area in an Android view, lets the user edit it by
 * touch, and reports the result to a listener as scale, rotation, center ratios and size ratios.
 * setupCrop turns stored ratios into on-screen rectangles. onTouchEvent sends one-finger moves
 * through hitTestHandle and dragHandle to edge, corner or whole-frame moves, and two-finger moves
 * to scalePinch. applyCropFormat reshapes the frame to a chosen aspect ratio. All of these share
 * cropRect (the frame), imageBounds (where the image sits), savedCropRect (the last frame big
 * enough to reuse) and the cached borderWidth and borderHeight, which must be refreshed after each
 * change to cropRect. The view size is read only in the first layout pass, so setupCrop must run
 * after it.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.video.edit.editor.ui.tools.ratio.AspectRatio;

/**
 * Every field is public and changed in place, so callers outside the view can see or alter the
 * crop state between touch events.
 */
public class MediaCropView extends View {
    public Paint borderPaint;
    public Paint gridPaint;
    public Paint maskPaint;
    /**
     * View size in pixels, captured once in the first layout; every centering formula divides or
     * offsets by these values.
     */
    public float viewHeight, viewWidth;
    /**
     * Cached size of cropRect. Edge moves can leave it out of date until clampToBounds or a
     * keep-ratio move recomputes it, and the 120-pixel minimum checks read it.
     */
    public float borderWidth = 0, borderHeight = 0;
    /**
     * Unscaled image size on screen; multiplied by totalScale it gives the scaled image size used
     * to turn pixel positions into ratios.
     */
    public float originalWidth, originalHeight;
    /**
     * Size of the centered image area. It is capped at maxWidth and maxHeight and is reset to the
     * original size when the total zoom drops below 1.
     */
    public float displayWidth, displayHeight;
    /**
     * Current aspect-ratio mode. FORMAT_FREE and FORMAT_RESET allow free resizing; any other value
     * makes edge and corner drags keep the ratio.
     */
    public AspectRatio cropFormat = AspectRatio.FORMAT_FREE;
    /**
     * The crop frame in view coordinates; drawn by onDraw and kept inside imageBounds by
     * clampToBounds.
     */
    public RectF cropRect;
    public RectF cornerRect;
    /**
     * Screen rectangle of the displayed image, always centered in the view; cropRect is clamped to
     * it.
     */
    public RectF imageBounds;
    /**
     * Last crop frame whose width and height both passed the 120-pixel minimum; applyCropFormat
     * shapes the new aspect ratio from it instead of from a frame that has been squeezed small.
     */
    public RectF savedCropRect;
    /**
     * Code from hitTestHandle: 0 to 3 are the corners, 4 to 7 the top, bottom, left and right
     * edges, 8 the middle, -1 nothing.
     */
    public int touchMode;
    public float maxWidth, maxHeight;
    /**
     * Finger position from the previous event, so dragHandle works on small per-event steps rather
     * than on the total distance from the first touch.
     */
    public final PointF touchDownPoint = new PointF();
    /**
     * firstPointer and secondPointer hold the two finger positions from the previous event;
     * scalePinch compares their distance with the current one.
     */
    public final PointF firstPointer = new PointF();
    public final PointF secondPointer = new PointF();
    /**
     * totalScale is the zoom built up across pinch steps; pinchScale holds only the latest step's
     * ratio once a pinch has run.
     */
    public float totalScale = 1f, pinchScale = 1f;
    /**
     * Rotation is only ever set from setupCrop and only reset by the FORMAT_RESET branch; touch
     * handling never changes it.
     */
    public float totalRotation = 0f, rotation = 0f;
    public float cropCenterX, cropCenterY;
    /**
     * Crop center as a fraction of the scaled image's width and height, where 0.5 is the middle of
     * the image.
     */
    public float cropCenterRatioX, cropCenterRatioY;
    /**
     * Crop frame size as a fraction of the scaled image size, for example 0.5 when the frame is
     * half as wide as the image.
     */
    public float scaleX, scaleY;
    /**
     * Set by setupCrop and cleared whenever savedCropRect is stored. While it is set, dragHandle
     * does not move savedCropRect along with a small frame.
     */
    public boolean frameDirty;
    public CropListener listener;

    /**
     * Callbacks through which the crop state leaves the view; every call site checks for a null
     * listener first.
     */
    public interface CropListener {

        /**
         * Called by setupCrop when the incoming scale or rotation is not the identity, and by a
         * FORMAT_RESET with the inverse values that undo the current zoom and rotation.
         */
        void onScaleRotate(float scale, float rotation);

        /**
         * Sent from notifyCropEnd when the last finger lifts, with totals and the crop geometry as
         * ratios.
         */
        void onTouchUpCrop(float scale, float rotation,float cropCenterRatioX, float cropCenterRatioY, float scaleX, float scaleY);

        /**
         * Sent from notifyScaleChanged after every two-finger move, carrying that step's pinch
         * ratio rather than the accumulated scale.
         */
        void onScaleRotateEnd(float scale, float rotation);

        /**
         * Sent from updateCropFormat after the frame has been reshaped for a new aspect ratio.
         */
        void onFormatCropChanged(float scale, float rotation,float cropCenterRatioX, float cropCenterRatioY, float scaleX, float scaleY);
    }

    /**
     * Stores the frame height in borderHeight, never more than the image area's height, so the
     * 120-pixel minimum check in clampTop or clampBottom sees the height after the move.
     */
    private void getBorderEdgeHeight() {
        borderHeight = cropRect.height();
        //如果边框大于bitmap显示高度,就把边长等于bitmap高度
        if (borderHeight > imageBounds.height()) {
            borderHeight = imageBounds.height();//边长等于bitmap高度
        }
    }

    /**
     * Same as the height helper but for width, used before clampLeft and clampRight.
     */
    private void getBorderEdgeWidth() {
        borderWidth = cropRect.width();
        //如果边框大于bitmap显示宽度,就把边长等于bitmap宽度
        if (borderWidth > imageBounds.width()) {
            borderWidth = imageBounds.width();//边长等于bitmap宽度
        }
    }

    /**
     * Maps a touch point to a handle code. The inner third of the frame in each axis is the
     * middle; the middle third of each side, reaching 30 pixels outside, is an edge; the outer
     * thirds near each corner are corners. Checks run in order, so the middle wins over
     * everything. For a 300 by 300 frame at 0,0, a touch at 150,150 gives 8, 150,10 gives 4 and
     * 10,10 gives 0.
     */
    public final int hitTestHandle(float x, float y) {
        //触摸区域的宽度
        float padding = borderWidth / 3;
        //触摸区域的高度
        float padding_h = borderHeight / 3;
        // A point on a boundary between zones can fall through the strict comparisons of the later
        // tests, which is why this first test uses inclusive bounds.
        if (x >= cropRect.left + padding && x <= cropRect.right - padding && y >= cropRect.top + padding_h && y <= cropRect.bottom - padding_h) {
            return 8;
            //上边线
        } else if (x > cropRect.left + padding && x < cropRect.right - padding && y >= cropRect.top - 30 && y < cropRect.top + padding_h) {
            return 4;
            //下边线
        } else if (x > cropRect.left + padding && x < cropRect.right - padding && y > cropRect.bottom - padding_h && y <= cropRect.bottom + 30) {
            return 5;
            //左边线
        } else if (y > cropRect.top + padding_h && y < cropRect.bottom - padding_h && x >= cropRect.left - 30 && x < cropRect.left + padding) {
            return 6;
            //右边线
        } else if (y > cropRect.top + padding_h && y < cropRect.bottom - padding_h && x > cropRect.right - padding && x <= cropRect.right + 30) {
            return 7;
            // 左上角
        } else if (x >= cropRect.left - 30 && x <= cropRect.left + padding && y > cropRect.top - 30 && y < cropRect.top + padding_h) {
            return 0;
            //右上角
        } else if (x > cropRect.right - padding && x <= cropRect.right + 30 && y >= cropRect.top - 30 && y < cropRect.top + padding_h) {
            return 1;
            //左下角
        } else if (x >= cropRect.left - 30 && x <= cropRect.left + padding && y > cropRect.bottom - padding_h && y <= cropRect.bottom + 30) {
            return 2;
            //右下角
        } else if (x > cropRect.right - padding && x <= cropRect.right + 30 && y > cropRect.bottom - padding_h && y < cropRect.bottom + 30) {
            return 3;
        }
        // Returned for touches outside every zone; dragHandle ignores this code, so the frame
        // stays where it is.
        return -1;
    }

    /**
     * Free-mode move of the bottom edge: shift, measure the new height, then clamp to the image
     * and to the minimum height, in that order.
     */
    public final void moveBottomEdge(float deltaY) {
        cropRect.bottom += deltaY;
        getBorderEdgeHeight();
        clampBottom();
    }

    /**
     * All constructors call initPaints so the rectangles exist before the first layout or draw.
     */
    public MediaCropView(Context context) {
        super(context);
        initPaints(context);
    }

    public MediaCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public MediaCropView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initPaints(context);
    }

    /**
     * If the bottom edge passed the image bottom, it is pulled back. If the frame became shorter
     * than 120, the bottom is set to top plus 120: with top at 400 and a height of 90, the bottom
     * becomes 520.
     */
    public final void clampBottom() {
        if (cropRect.bottom > imageBounds.bottom){//如果底部边线移动到了控件下面,就把它的位置还原回去
            cropRect.bottom = imageBounds.bottom;
        }
        if (borderHeight<120){//如果截图框高度小于120,就会无限缩小,因此在它小于120的时候就取消缩小
            cropRect.bottom = cropRect.top+120;
        }
    }

    /**
     * Moves the bottom edge while keeping the fixed ratio. The step is first trimmed so the bottom
     * stops at the image bottom. The width then changes equally on both sides to match the new
     * height. If the result is too small or leaves the image, the move is dropped.
     */
    public final void moveBottomEdgeKeepRatio(float deltaY) {
        float needChangeHeight = cropRect.bottom;//当前底部边线的高度
        // 限制在bitmap显示区域
        if (needChangeHeight+deltaY > imageBounds.bottom) {//如果移动的高度大于显示区域的高度,就把移动的高度调整为剩下的高度
            deltaY = imageBounds.bottom - needChangeHeight;//最终移动到底部时的高度
        }
        // 重排控件
        float changeWidth;
        RectF rect = new RectF();
        rect.set(cropRect);
        rect.bottom += deltaY;
        // Example at 4:5, where width over height is 0.8: a 400 by 500 frame dragged down 50
        // becomes 550 high, the target width is 440, and changeWidth is -40, so left moves out 20
        // and right moves out 20.
        changeWidth = rect.width() - rect.height()*cropFormat.getWidthOverHeight();
        rect.left += changeWidth/2;
        rect.right -= changeWidth/2;
        //图片大小不能改得过小
        if (rect.bottom - rect.top < 120 && rect.right - rect.left < 120) {
            // The frame is rejected only when both sides are under 120; one short side alone
            // passes.
            return;
        }
        //移动范围不能超出bitmap显示区域
        if(rect.left < imageBounds.left || rect.right > imageBounds.right || rect.top < imageBounds.top || rect.bottom > imageBounds.bottom){
            // Widening the frame can push a side past the image even after the bottom step was
            // trimmed, so the whole move is dropped.
            return;
        }

        // The frame is only written after both checks pass, so a rejected move leaves cropRect and
        // the cached sizes unchanged.
        cropRect.set(rect);
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();
    }

    /**
     * Rebuilds the on-screen state from saved ratios. It sets display size, frame center, frame
     * size and image bounds, enforces the minimum frame size, and notifies the listener. It relies
     * on viewWidth and viewHeight from layout.
     */
    public void setupCrop(float originalWidth, float originalHeight, float maxWidth,float maxHeight,
                          float cropCenterRatioX, float cropCenterRatioY, float scaleX, float scaleY,float pinchScale,float rotation,AspectRatio aspectRatio) {
        this.rotation = rotation;
        this.pinchScale = pinchScale;
        this.totalRotation = this.rotation;
        this.totalScale = this.pinchScale;
        this.cropCenterRatioX =cropCenterRatioX;
        this.cropCenterRatioY =cropCenterRatioY;
        this.scaleX =scaleX;
        this.scaleY =scaleY;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        if (aspectRatio!=null){
            cropFormat =aspectRatio;
        }
        //没有旋转和缩放时的图片显示区域宽度
        if (originalWidth*this.pinchScale>maxWidth) {
            // Display size is capped at the maximum only when the scaled image would exceed it;
            // otherwise the unscaled original size is used.
            displayWidth = maxWidth;
        } else {
            displayWidth = originalWidth;
        }
        //没有旋转和缩放时的图片显示区域高度
        if (originalHeight*this.pinchScale>maxHeight) {
            displayHeight = maxHeight;
        } else {
            displayHeight = originalHeight;
        }
        //截图框中心X
        if (originalWidth*this.pinchScale>viewWidth) {
            // When the scaled image is wider than the view, the center ratio is taken across the
            // view width instead of the image width.
            cropCenterX = this.cropCenterRatioX*viewWidth;
        } else {
            // Otherwise the image is centered, so its left edge is at half the leftover space.
            // With viewWidth 1080, originalWidth 800, pinchScale 1 and ratio 0.5, the center is
            // 140 + 400 = 540.
            cropCenterX = (viewWidth-originalWidth*this.pinchScale)/2f+ this.cropCenterRatioX *originalWidth * this.pinchScale;
        }
        //截图框中心Y
        if (originalHeight*this.pinchScale>viewHeight) {
            cropCenterY = this.cropCenterRatioY*viewHeight;
        } else {
            cropCenterY = (viewHeight-originalHeight*this.pinchScale)/2f+ this.cropCenterRatioY *originalHeight * this.pinchScale;
        }

        // The rectangles are normally already created by initPaints; these checks only guard
        // against a caller that cleared them.
        if (cropRect ==null){
            cropRect = new RectF();
        }
        if (cornerRect ==null){
            cornerRect = new RectF();
        }
        if (imageBounds ==null){
            imageBounds = new RectF();
        }
        if (savedCropRect ==null){
            savedCropRect = new RectF();
        }
        //截图框
        cropRect.left = cropCenterX - originalWidth * this.pinchScale * this.scaleX/2;
        // Frame width is the scaled image width times scaleX, split evenly around the center; 800
        // wide at scaleX 0.5 gives 400, so 340 to 740 around center 540.
        cropRect.right = cropCenterX + originalWidth * this.pinchScale * this.scaleX/2;
        cropRect.top = cropCenterY - originalHeight * this.pinchScale * this.scaleY/2;
        cropRect.bottom = cropCenterY + originalHeight * this.pinchScale * this.scaleY/2;

        // Cached sizes must match the frame before the minimum-size check below reads them.
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();

        //截图框过小时放大到最小尺寸,保持原有宽高比
        if (borderWidth < 120 && borderHeight < 120) {
            // Widens the frame to exactly 120 around its center, then sets the height from the
            // saved aspect ratio so the shape is kept.
            cropRect.left -= (120 - borderWidth)/2;
            cropRect.right += (120 - borderWidth)/2;
            // Half height equals 60 times the frame's height-to-width ratio. For an 800 by 600
            // image at equal scales, the ratio is 0.75, giving a half height of 45 and a full
            // height of 90.
            float halfHeight = originalHeight * scaleY / (originalWidth * scaleX) * 120 / 2;
            cropRect.top = cropCenterY - halfHeight;
            cropRect.bottom = cropCenterY + halfHeight;
            // The scales are multiplied by the growth factor so they describe the enlarged frame.
            // A 60-pixel width grown to 120 doubles scaleX.
            this.scaleX = scaleX * (cropRect.width() / borderWidth);
            this.scaleY = scaleY * (cropRect.height() / borderHeight);
            borderWidth = cropRect.width();
            borderHeight = cropRect.height();
        }

        //图片显示区域
        imageBounds.left = (this.viewWidth - this.displayWidth)/2;
        // imageBounds uses displayWidth and displayHeight, not the zoomed size, so the frame above
        // may sit partly outside it until the next clamp.
        imageBounds.right = (this.viewWidth + this.displayWidth)/2;
        imageBounds.top = (this.viewHeight - this.displayHeight)/2;
        imageBounds.bottom = (this.viewHeight + this.displayHeight)/2;
        // The whole image area becomes the starting saved rectangle, so the first format change
        // has a full-size base.
        savedCropRect.set(imageBounds);

        // Stays set until a frame passing the size minimum is saved, keeping dragHandle from
        // moving savedCropRect before then.
        frameDirty = true;
        // An identity transform (scale 1, rotation 0) is not reported, so the listener only hears
        // of a real zoom or rotation.
        if (this.listener!=null && (this.pinchScale!=1 || this.rotation!=0)){//缩放设置
            listener.onScaleRotate(this.pinchScale,this.rotation);
        }

        invalidate();
    }

    /**
     * Creates the shared rectangles and paints; called from every constructor before any layout or
     * draw can run.
     */
    public final void initPaints(Context context) {
        if (cropRect==null){
            cropRect = new RectF();
        }
        if (cornerRect==null){
            cornerRect = new RectF();
        }
        if (imageBounds==null){
            imageBounds = new RectF();
        }
        if (savedCropRect==null){
            savedCropRect = new RectF();
        }
        // Brand-colored paint for the corner brackets; its 8-pixel stroke is what the 4-pixel
        // overshoot in drawCornerHandles is sized against.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(ResourceUtils.getColor(R.color.public_color_brand));
        borderPaint.setStrokeWidth(8f);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#FFFFFF"));
        gridPaint.setStrokeWidth(4f);
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#B0000000"));
        maskPaint.setAlpha(150);
    }

    public final void drawMask(Canvas canvas) {
        float left = cropRect.left - 0;
        float top = cropRect.top - 0;
        float right = cropRect.right + 0;
        float bottom = cropRect.bottom + 0;
        // The four bands cover the view outside the frame without overlap: full-width strips above
        // and below, then side strips limited to the frame's height, so the translucent mask is
        // not applied twice anywhere.
        canvas.drawRect(0, 0, viewWidth, top, maskPaint);
        canvas.drawRect(0, bottom, viewWidth, viewHeight, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, viewWidth, bottom, maskPaint);
    }

    /**
     * Zooms by the ratio of the current finger distance to the previous one. It updates the
     * centered image area, keeps the frame inside it, reapplies the current aspect ratio, and
     * stores the frame as the saved base when it is large enough.
     */
    public final void scalePinch(MotionEvent motionEvent) {
        // The previous positions come from ACTION_POINTER_DOWN or the last two-finger move, which
        // onTouchEvent stores after each call.
        float oldDist = (float) Math.hypot(secondPointer.x - firstPointer.x, secondPointer.y - firstPointer.y);//旧的两点间的距离
        // 记录缩放比例和view尺寸
        float x0 = motionEvent.getX(0);
        float y0 = motionEvent.getY(0);
        float x1 = motionEvent.getX(1);
        float y1 = motionEvent.getY(1);
        float newDist = (float) Math.hypot(x1 - x0, y1 - y0);//新的两点间的距离
        // Example: fingers 200 apart last time and 220 now give a step of 1.1, and a total of 1.0
        // becomes 1.1.
        pinchScale = newDist / oldDist;//每次移动的缩放比例
        // Steps multiply, so 1.1 followed by 0.9 gives a total of 0.99, and the display falls back
        // to the original size.
        totalScale *= pinchScale;
        // 小于最小显示尺寸
        if (totalScale < 1) {
            // 缩放和图片当前尺寸不变
            displayWidth = originalWidth;
            displayHeight = originalHeight;
        } else {
            //没有旋转和缩放时的图片显示区域计算缩放
            displayWidth = originalWidth*totalScale;
            // With originalWidth 800 and a total of 1.5, the width is 1200, then capped at
            // maxWidth if that is smaller.
            displayHeight =originalHeight*totalScale;
            // 超过最大显示尺寸
            if(displayWidth > maxWidth){
                //没有旋转和缩放时的图片显示区域宽度为图片最大显示宽度
                displayWidth = maxWidth;
            }
            // 超过最大显示尺寸
            if(displayHeight > maxHeight){
                //没有旋转和缩放时的图片显示区域高度为图片最大显示高度
                displayHeight = maxHeight;
            }
        }
        //设置图片显示区域为屏幕中央
        imageBounds.left = (viewWidth-displayWidth)/2;
        // The display area is recentered after each step, so zooming grows it evenly around the
        // view's center.
        imageBounds.right = (viewWidth+displayWidth)/2;
        imageBounds.top = (viewHeight-displayHeight)/2;
        imageBounds.bottom = (viewHeight+displayHeight)/2;

        // 拖拽图片，边框不能移动超过图片区域
        clampToBounds();

        // 更新边框比例
        applyCropFormat(false,cropFormat);
        // 边框过小时不保存，等所需尺寸恢复后再设置
        if (borderWidth > 120 && borderHeight > 120) {
            // The check here uses strict greater-than, while dragHandle saves at 120 or more, so a
            // frame of exactly 120 is saved only by drags.
            savedCropRect.set(cropRect);
            frameDirty = false;
        }
    }

    /**
     * Applies an aspect-ratio mode. FORMAT_RESET restores the full image and clears zoom and
     * rotation. Fixed ratios fit the largest centered frame of that ratio inside the saved frame.
     * Afterwards the center and size ratios are recomputed for the listener.
     */
    public final void applyCropFormat(boolean animate,AspectRatio format) {
        if (format!=null) {
            cropFormat = format;
        }
        // Only FORMAT_RESET needs work before the bounds are rebuilt; other modes fall through.
        switch (cropFormat){
            case FORMAT_RESET:
                // The reset of zoom and rotation happens only when called with animate set and a
                // listener present, since the listener is what undoes the transform on the image.
                if (listener!=null && animate){
                    displayWidth = originalWidth;
                    displayHeight = originalHeight;
                    // Sends the inverse of the current transform: a total scale of 2 and rotation
                    // of 90 send 0.5 and 270.
                    listener.onScaleRotate(1/totalScale,360-totalRotation);
                    totalScale = 1f;
                    totalRotation = 0f;
                }
                break;
        }

        //图片显示区域为屏幕中央
        imageBounds.left = (viewWidth-displayWidth) / 2;
        // Recentered from the display size, which the reset branch may just have restored to the
        // original.
        imageBounds.top = (viewHeight-displayHeight) / 2;
        imageBounds.right = (viewWidth+displayWidth) / 2;
        imageBounds.bottom = (viewHeight+displayHeight) / 2;
        // 如果手动更新，还原到初始位置和比例
        if (animate && format!=null && format.matches(AspectRatio.FORMAT_RESET)) {
            // 直接使用图片整个区域
            cropRect.set(imageBounds);
            // On reset, the frame covers the whole image and becomes the saved base, with the
            // center at the middle and size ratios of 1.
            savedCropRect.set(cropRect);
            frameDirty = false;
            cropCenterRatioX = 0.5f;
            cropCenterRatioY = 0.5f;
            scaleX =1f;
            scaleY =1f;
            borderWidth = cropRect.width();
            borderHeight = cropRect.height();
            return;
        }
        // 以保存的尺寸为基准缩放
        clampToBounds();
        // RectF.intersect trims savedCropRect to the image area when they overlap. When they do
        // not overlap, it leaves it untouched and returns false, and the current frame is used as
        // the base instead.
        if (!savedCropRect.intersect(imageBounds)) {
            savedCropRect.set(cropRect);
        }

        // The base's width-to-height ratio decides which side is trimmed: a base wider than the
        // target loses width, and any other base loses height.
        float cur_ratio = savedCropRect.width()/savedCropRect.height();
        float excessX,excessY;
        // FORMAT_FREE and FORMAT_RESET have no case here, so the clamped frame is kept as is.
        switch (cropFormat){
            case FORMAT_11:
                // Example: a 1000 by 800 base with ratio 1.25 is wider than 1:1, so excessX is
                // 200, and 100 is cut from each side to give 800 by 800.
                if (cur_ratio > AspectRatio.FORMAT_11.getWidthOverHeight()) {
                    excessX = (savedCropRect.width() - savedCropRect.height()*AspectRatio.FORMAT_11.getWidthOverHeight());
                    cropRect.left = savedCropRect.left + excessX/2;//图正方形截图框边线左右平均
                    cropRect.right = savedCropRect.right - excessX/2;
                    cropRect.top = savedCropRect.top;
                    cropRect.bottom = savedCropRect.bottom;
                } else {
                    // A 600 by 900 base is taller than square, so excessY is 300, and 150 is cut
                    // from the top and from the bottom to give 600 by 600.
                    excessY = (savedCropRect.height() - savedCropRect.width()*AspectRatio.FORMAT_11.getHeightOverWidth());
                    cropRect.top = savedCropRect.top + excessY/2;//图正方形截图框边线上下平均
                    cropRect.bottom = savedCropRect.bottom - excessY/2;
                    cropRect.left = savedCropRect.left;
                    cropRect.right = savedCropRect.right;
                }
                break;
            case FORMAT_45:
                if (cur_ratio > AspectRatio.FORMAT_45.getWidthOverHeight()) {
                    excessX = (savedCropRect.width() - savedCropRect.height()*AspectRatio.FORMAT_45.getWidthOverHeight());
                    cropRect.left = savedCropRect.left + excessX/2;//截图框边线左右平均
                    cropRect.right = savedCropRect.right - excessX/2;
                    cropRect.top = savedCropRect.top;
                    cropRect.bottom = savedCropRect.bottom;
                } else {
                    excessY = (savedCropRect.height() - savedCropRect.width()*AspectRatio.FORMAT_45.getHeightOverWidth());
                    cropRect.top = savedCropRect.top + excessY/2;//截图框边线上下平均
                    cropRect.bottom = savedCropRect.bottom - excessY/2;
                    cropRect.left = savedCropRect.left;
                    cropRect.right = savedCropRect.right;
                }
                break;
            case FORMAT_54:
                if (cur_ratio > AspectRatio.FORMAT_54.getWidthOverHeight()) {
                    excessX = (savedCropRect.width() - savedCropRect.height()*AspectRatio.FORMAT_54.getWidthOverHeight());
                    cropRect.left = savedCropRect.left + excessX/2;//截图框边线左右平均
                    cropRect.right = savedCropRect.right - excessX/2;
                    cropRect.top = savedCropRect.top;
                    cropRect.bottom = savedCropRect.bottom;
                } else {
                    excessY = (savedCropRect.height() - savedCropRect.width()*AspectRatio.FORMAT_54.getHeightOverWidth());
                    cropRect.top = savedCropRect.top + excessY/2;//截图框边线上下平均
                    cropRect.bottom = savedCropRect.bottom - excessY/2;
                    cropRect.left = savedCropRect.left;
                    cropRect.right = savedCropRect.right;
                }
                break;
            case FORMAT_916:
                if (cur_ratio > AspectRatio.FORMAT_916.getWidthOverHeight()) {
                    excessX = (savedCropRect.width() - savedCropRect.height()*AspectRatio.FORMAT_916.getWidthOverHeight());
                    cropRect.left = savedCropRect.left + excessX/2;//截图框边线左右平均
                    cropRect.right = savedCropRect.right - excessX/2;
                    cropRect.top = savedCropRect.top;
                    cropRect.bottom = savedCropRect.bottom;
                } else {
                    excessY = (savedCropRect.height() - savedCropRect.width()*AspectRatio.FORMAT_916.getHeightOverWidth());
                    cropRect.top = savedCropRect.top + excessY/2;//截图框边线上下平均
                    cropRect.bottom = savedCropRect.bottom - excessY/2;
                    cropRect.left = savedCropRect.left;
                    cropRect.right = savedCropRect.right;
                }
                break;
            case FORMAT_169:
                if (cur_ratio > AspectRatio.FORMAT_169.getWidthOverHeight()) {
                    excessX = (savedCropRect.width() - savedCropRect.height()*AspectRatio.FORMAT_169.getWidthOverHeight());
                    cropRect.left = savedCropRect.left + excessX/2;//截图框边线左右平均
                    cropRect.right = savedCropRect.right - excessX/2;
                    cropRect.top = savedCropRect.top;
                    cropRect.bottom = savedCropRect.bottom;
                } else {
                    excessY = (savedCropRect.height() - savedCropRect.width()*AspectRatio.FORMAT_169.getHeightOverWidth());
                    cropRect.top = savedCropRect.top + excessY/2;//截图框边线上下平均
                    cropRect.bottom = savedCropRect.bottom - excessY/2;
                    cropRect.left = savedCropRect.left;
                    cropRect.right = savedCropRect.right;
                }
                break;
        }

        //截图框有宽度和高度
        borderWidth = cropRect.width();
        // The cached sizes are refreshed before the ratios below read them.
        borderHeight = cropRect.height();

        //截图框中心x坐标
        cropCenterX = cropRect.left+borderWidth/2f;
        // Inverts setupCrop's centered-image formula. With viewWidth 1080, an 800-wide image at
        // total scale 1 and a center at 540, the result is (540 - 140) / 800 = 0.5.
        cropCenterRatioX = (cropCenterX +(totalScale*originalWidth-viewWidth)/2f)/(totalScale*originalWidth);//中心点的坐标/图片缩放后的宽度
        //截图框中心y坐标
        cropCenterY = cropRect.top+borderHeight/2f;
        cropCenterRatioY = (cropCenterY +(totalScale*originalHeight-viewHeight)/2f)/(totalScale*originalHeight);//中心点的坐标/图片缩放后的高度

        //截图框在x方向缩放比
        this.scaleX =borderWidth/(totalScale*originalWidth);
        //截图框在Y方向缩放比
        this.scaleY =borderHeight/(totalScale*originalHeight);
    }

    /**
     * Pulls the left edge back inside the image, then sets a minimum width of 120 from the right
     * edge. With right at 500 and a width of 80, left becomes 380. borderWidth keeps the older
     * value until clampToBounds runs.
     */
    public final void clampLeft() {
        if (cropRect.left < imageBounds.left){//如果左边线移动到了显示区域的左边,就把它的位置还原回去
            cropRect.left = imageBounds.left;
        }
        if (borderWidth<120){//如果截图框宽度小于120,就会无限缩小,因此在它小于120的时候就取消缩小
            cropRect.left = cropRect.right-120;
        }
    }

    /**
     * Free-mode move of the left edge: shift, measure, then clamp; the measurement must come
     * before clampLeft, which reads borderWidth.
     */
    public final void moveLeftEdge(float deltaX) {
        cropRect.left += deltaX;//以前的left值 加上新移动的距离 = 当前的left值
        getBorderEdgeWidth();
        clampLeft();
    }

    /**
     * Resizes from the corner in touchMode with a fixed ratio. One horizontal step drives both
     * axes, and the vertical step's sign is flipped for the top-right and bottom-left corners so
     * width and height grow or shrink together.
     */
    public final void resizeByCorner(float deltaX, float deltaY) {
        RectF rect = new RectF();
        rect.set(cropRect);
        // deltaY here comes from dx times height over width, so at 9:16 a step of 9 in x moves the
        // vertical edge by 16.
        switch (touchMode){
            case 0: // 左上角
                rect.top += deltaY;
                rect.left += deltaX;
                break;
            case 1: // 右上角
                // For top-right, a rightward step widens the frame, so the top must move up, which
                // is why the vertical step is subtracted.
                rect.top -= deltaY;
                rect.right += deltaX;
                break;
            case 2: // 左下角
                rect.bottom -= deltaY;
                rect.left += deltaX;
                break;
            case 3: // 右下角
                rect.bottom += deltaY;
                rect.right += deltaX;
                break;
        }
        //图片大小不能改得过小
        if (rect.bottom - rect.top < 120 && rect.right - rect.left < 120) {
            return;
        }
        //移动范围不能超出bitmap显示区域
        if(rect.left < imageBounds.left || rect.right > imageBounds.right || rect.top < imageBounds.top || rect.bottom > imageBounds.bottom){
            return;
        }
        // As with the keep-ratio edge moves, the frame is only changed when the result passes both
        // the size check and the bounds check.
        cropRect.set(rect);
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();
    }

    /**
     * Draws the rule-of-thirds lines and the frame outline in the white grid paint, all computed
     * from cropRect at draw time.
     */
    public final void drawGrid(Canvas canvas) {
        // 竖1
        canvas.drawLine(cropRect.left + cropRect.width()/3, cropRect.top, cropRect.left + cropRect.width()/3, cropRect.bottom, gridPaint);
        // 竖2
        canvas.drawLine(cropRect.right - cropRect.width()/3, cropRect.top, cropRect.right - cropRect.width()/3, cropRect.bottom, gridPaint);
        // 横1
        canvas.drawLine(cropRect.left, cropRect.top + cropRect.height()/3, cropRect.right, cropRect.top + cropRect.height()/3, gridPaint);
        // 横2
        canvas.drawLine(cropRect.left, cropRect.bottom - cropRect.height()/3, cropRect.right, cropRect.bottom - cropRect.height()/3, gridPaint);

        // 竖左
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.bottom, gridPaint);

        // 竖右
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.bottom, gridPaint);

        // 上
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.right, cropRect.top, gridPaint);

        // 下
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.right, cropRect.bottom, gridPaint);
    }

    /**
     * Mirror of clampLeft: keeps the right edge inside the image and at least 120 from the left
     * edge.
     */
    public final void clampRight() {
        if (cropRect.right > imageBounds.right){//如果右边线移动到了显示区域的右边,就把它的位置还原回去
            cropRect.right = imageBounds.right;
        }
        if (borderWidth<120){//如果截图框宽度小于120,就会无限缩小,因此在它小于120的时候就取消缩小
            cropRect.right = cropRect.left+120;
        }
    }

    /**
     * Free-mode move of the right edge, with the same measure-then-clamp order as moveLeftEdge.
     */
    public final void moveRightEdge(float deltaX) {
        cropRect.right += deltaX;//以前的right值 加上新移动的距离 = 当前的right值
        getBorderEdgeWidth();
        clampRight();
    }

    /**
     * Moves the left edge while keeping the fixed ratio. It trims the step at the image's left
     * edge, then changes the height equally at top and bottom to match the new width.
     */
    public final void moveLeftEdgeKeepRatio(float deltaX) {
        float needChangeWidth = cropRect.left;//当前左边线的位置
        // 限制在bitmap显示区域
        if (needChangeWidth + deltaX < imageBounds.left) {//如果移动超出显示区域左边,就把移动的距离调整为剩下的距离
            deltaX = imageBounds.left - needChangeWidth;//最终移动到左侧时的距离
        }
        // 重排控件
        float changeHeight;
        RectF rect = new RectF();
        rect.set(cropRect);
        rect.left += deltaX;
        // At 16:9, height over width is 0.5625. A 320 by 180 frame widened by 32 to 352 needs a
        // height of 198, so changeHeight is -18, and top and bottom each move out 9.
        changeHeight = rect.height() - rect.width()*cropFormat.getHeightOverWidth();
        rect.top += changeHeight/2;
        rect.bottom -= changeHeight/2;
        //图片大小不能改得过小
        if (rect.bottom - rect.top < 120 && rect.right - rect.left < 120) {
            return;
        }
        //移动范围不能超出bitmap显示区域
        if(rect.left < imageBounds.left || rect.right > imageBounds.right || rect.top < imageBounds.top || rect.bottom > imageBounds.bottom){
            return;
        }
        cropRect.set(rect);
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();
    }

    /**
     * Updated on down, after each one-finger move and on pointer up, so the next step is measured
     * from the latest position.
     */
    public final void setDownPoint(float x, float y) {
        this.touchDownPoint.x = x;
        this.touchDownPoint.y = y;
    }

    /**
     * Mirror of clampBottom: keeps the top inside the image and at least 120 above the bottom.
     */
    public final void clampTop() {
        if (cropRect.top < imageBounds.top){//如果上边线移动到了显示区域的头部,就把它的位置还原回去
            cropRect.top = imageBounds.top;
        }
        if (borderHeight<120){//如果截图框高度小于120,就会无限缩小,因此在它小于120的时候就取消缩小
            cropRect.top = cropRect.bottom-120;
        }
    }

    /**
     * Keep-ratio right-edge move: the step is trimmed at the image's right edge, and the height is
     * adjusted on both sides as in moveLeftEdgeKeepRatio.
     */
    public final void moveRightEdgeKeepRatio(float deltaX) {
        float needChangeWidth = cropRect.right;//当前右边线的宽度
        // 限制在bitmap显示区域
        if (needChangeWidth+deltaX > imageBounds.right) {//如果移动的宽度大于显示区域的宽度,就把移动的宽度调整为剩下的宽度
            deltaX = imageBounds.right - needChangeWidth;//最终移动到右侧时的宽度
        }
        // 重排控件
        float changeHeight;
        RectF rect = new RectF();
        rect.set(cropRect);
        rect.right += deltaX;
        // A negative step narrows the frame, making changeHeight positive so top and bottom move
        // inward together.
        changeHeight = rect.height() - rect.width()*cropFormat.getHeightOverWidth();
        rect.top += changeHeight/2;
        rect.bottom -= changeHeight/2;
        //图片大小不能改得过小
        if (rect.bottom - rect.top < 120 && rect.right - rect.left < 120) {
            return;
        }
        //移动范围不能超出bitmap显示区域
        if(rect.left < imageBounds.left || rect.right > imageBounds.right || rect.top < imageBounds.top || rect.bottom > imageBounds.bottom){
            return;
        }

        cropRect.set(rect);
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();
    }

    /**
     * Also reset to 0,0 on finger up, so a leftover value never feeds the next pinch;
     * ACTION_POINTER_DOWN sets a new one first.
     */
    public final void setFirstPointer(float x, float y) {
        this.firstPointer.x = x;
        this.firstPointer.y = y;
    }

    /**
     * Reports the final state when the last finger lifts. Only after that, and only with a
     * listener present, is a total zoom below 1 raised to 1 for later pinches.
     */
    public final void notifyCropEnd(){
        if (this.listener!=null) {
            this.listener.onTouchUpCrop(this.totalScale, this.totalRotation,this.cropCenterRatioX, this.cropCenterRatioY, this.scaleX, this.scaleY);
            // The listener still receives the unraised value, such as 0.8, before this raise.
            if (this.totalScale <= 1) {
                this.totalScale = 1f;
            }
        }
    }

    /**
     * Free-mode move of the top edge, with the same measure-then-clamp order as the other edge
     * moves.
     */
    public final void moveTopEdge(float deltaY) {
        cropRect.top += deltaY;
        getBorderEdgeHeight();
        clampTop();
    }

    /**
     * Keep-ratio top-edge move: the step is trimmed at the image top, then the width is adjusted
     * evenly on both sides.
     */
    public final void moveTopEdgeKeepRatio(float deltaY) {
        float needChangeHeight = cropRect.top;//当前顶部边线的位置
        // 限制在bitmap显示区域
        if (needChangeHeight + deltaY < imageBounds.top) {//如果移动超出显示区域顶部,就把移动的距离调整为剩下的距离
            deltaY = imageBounds.top - needChangeHeight;//最终移动到顶部时的距离
        }
        // 重排控件
        float changeWidth;
        RectF rect = new RectF();
        rect.set(cropRect);
        rect.top += deltaY;
        // Moving the top up by 50 on a 1:1 frame of 400 makes it 450 high, so changeWidth is -50,
        // and each side moves out 25.
        changeWidth = rect.width() - rect.height()*cropFormat.getWidthOverHeight();
        rect.left += changeWidth/2;
        rect.right -= changeWidth/2;
        //图片大小不能改得过小
        if (rect.bottom - rect.top < 120 && rect.right - rect.left < 120) {
            return;
        }
        //移动范围不能超出bitmap显示区域
        if(rect.left < imageBounds.left || rect.right > imageBounds.right || rect.top < imageBounds.top || rect.bottom > imageBounds.bottom){
            return;
        }
        cropRect.set(rect);
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();
    }

    /**
     * Together with setFirstPointer, this sets the base distance for the next pinch step.
     */
    public final void setSecondPointer(float x, float y) {
        this.secondPointer.x = x;
        this.secondPointer.y = y;
    }

    /**
     * Called after each two-finger move, so the listener gets a stream of step ratios while the
     * fingers move.
     */
    public final void notifyScaleChanged(){
        if (this.listener!=null) {
            this.listener.onScaleRotateEnd(this.pinchScale,this.rotation);
        }
    }

    /**
     * On the first layout only, records the view size and makes both the frame and the image area
     * fill the view. Later layouts keep the user's frame.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // The zero check makes this run only once; a later size change of the view does not update
        // viewWidth or viewHeight.
        if (this.viewHeight==0 || this.viewWidth==0){
            viewWidth = getWidth();
            viewHeight = getHeight();
            // A setupCrop call made before this point is overwritten here, since the frame is
            // reset to the full view.
            cropRect.left = 0;
            cropRect.top = 0;
            cropRect.right = getWidth();
            cropRect.bottom = getHeight();

            borderWidth = cropRect.width();
            borderHeight = cropRect.height();

            imageBounds.left = 0;
            imageBounds.top = 0;
            imageBounds.right = getWidth();
            imageBounds.bottom = getHeight();
        }
    }

    /**
     * Draws the mask first, then the grid and brackets over it, so the frame lines stay fully
     * visible.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Guards against rectangles a caller may have cleared; initPaints normally creates them.
        if(cropRect==null || cornerRect == null) return;
        drawMask(canvas);
        drawGrid(canvas);
        drawCornerHandles(canvas);
    }

    /**
     * Draws an L-shaped bracket at each corner. Each bracket is inset 2 pixels from the frame and
     * has 30-pixel arms, plus a 4-pixel overshoot so the two thick strokes meet at the corner.
     */
    public final void drawCornerHandles(Canvas canvas) {
        // 左上
        cornerRect.left =  cropRect.left + 2;
        // cornerRect is rebuilt from cropRect on every draw, so it always matches the current
        // frame.
        cornerRect.top =  cropRect.top + 2;

        // 右下
        cornerRect.right =  cropRect.right - 2;
        cornerRect.bottom =  cropRect.bottom - 2;

        // 左上
        canvas.drawLine(cornerRect.left, cornerRect.top - 4, cornerRect.left, cornerRect.top + 30, borderPaint);
        // The horizontal arm starts 4 pixels left of the corner so it covers the end of the
        // vertical arm's stroke.
        canvas.drawLine(cornerRect.left - 4, cornerRect.top, cornerRect.left + 30, cornerRect.top, borderPaint);

        // 右上
        canvas.drawLine(cornerRect.right - 30, cornerRect.top, cornerRect.right + 4, cornerRect.top, borderPaint);
        canvas.drawLine(cornerRect.right, cornerRect.top - 4, cornerRect.right, cornerRect.top + 30, borderPaint);

        // 右下
        canvas.drawLine(cornerRect.right, cornerRect.bottom - 30, cornerRect.right, cornerRect.bottom + 4, borderPaint);
        canvas.drawLine(cornerRect.right - 30, cornerRect.bottom, cornerRect.right + 4, cornerRect.bottom, borderPaint);

        // 左下
        canvas.drawLine(cornerRect.left - 4, cornerRect.bottom, cornerRect.left + 30, cornerRect.bottom, borderPaint);
        canvas.drawLine(cornerRect.left, cornerRect.bottom - 30, cornerRect.left, cornerRect.bottom + 4, borderPaint);
    }

    /**
     * Always consumes the event. One finger edits the frame, two fingers zoom, and more than two
     * are ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A third finger's events are swallowed, so no pinch or drag runs while three or more
        // fingers are down.
        if (motionEvent.getPointerCount() > 2) {
            return true;
        }
        // The masked action is used so ACTION_POINTER_DOWN and ACTION_POINTER_UP are seen whatever
        // pointer index they carry.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point and the first pointer both start at the touch, serving as the
                // base for a one-finger drag or a later pinch.
                setDownPoint(motionEvent.getX(), motionEvent.getY());//设置屏幕上第一个触点当前位置
                setFirstPointer(motionEvent.getX(), motionEvent.getY());//设置屏幕上第一个触点当前位置
                // Stops parents such as scroll containers from taking over the gesture partway
                // through a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The handle is chosen once at touch down and kept for the whole drag, even if the
                // finger leaves that zone.
                touchMode = hitTestHandle(motionEvent.getX(), motionEvent.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets a fresh base for scalePinch, so the first pinch step
                // compares against positions at this moment.
                setFirstPointer(motionEvent.getX(0), motionEvent.getY(0));//设置屏幕上第一个触点当前位置
                setSecondPointer(motionEvent.getX(1), motionEvent.getY(1));//设置屏幕上第二个触点当前位置
                break;
            case MotionEvent.ACTION_MOVE:
                // Two fingers only zoom; the frame handle in touchMode is not moved during a
                // pinch.
                if (motionEvent.getPointerCount() == 2) {//如果用两个手指触摸屏幕
                    scalePinch(motionEvent);//对图片进行缩放处理
                    // Stored after scaling, so the next step's ratio covers only the movement
                    // since this event.
                    setFirstPointer(motionEvent.getX(0), motionEvent.getY(0));//设置屏幕上第一个触点当前位置
                    setSecondPointer(motionEvent.getX(1), motionEvent.getY(1));//设置屏幕上第二个触点当前位置
                    notifyScaleChanged();
                } else {//否则用单个手指触摸屏幕
                    // 拖拽边框线
                    dragHandle(motionEvent.getX(), motionEvent.getY());
                    // Updating the down point after each drag makes dx and dy per-event steps.
                    // Without it, the frame would move by the total distance on every event.
                    setDownPoint(motionEvent.getX(), motionEvent.getY());//设置屏幕上第一个触点当前位置
                    setFirstPointer(motionEvent.getX(), motionEvent.getY());//设置屏幕上第一个触点当前位置
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 以剩下的触点重新判断拖拽区域
                int pointerIndex = ((motionEvent.getAction() & 65280) >> 8) - 1;
                // Shifting the action right by 8 gives the index of the lifted pointer; minus 1
                // and abs then select the other pointer when two are down: index 0 gives 1, and
                // index 1 gives 0.
                setDownPoint(motionEvent.getX(Math.abs(pointerIndex)),motionEvent.getY(Math.abs(pointerIndex)));
                touchMode = hitTestHandle(motionEvent.getX(Math.abs(pointerIndex)),motionEvent.getY(Math.abs(pointerIndex)));
                // Clearing the second pointer means a new ACTION_POINTER_DOWN must set fresh pinch
                // positions.
                setSecondPointer(0,0);
                break;
            case MotionEvent.ACTION_UP:
                // 更新边长占比
                setFirstPointer(0,0);//设置屏幕上第一个触点当前位置
                setSecondPointer(0,0);//设置屏幕上第二个触点当前位置
                // The final crop is reported only here, when the last finger leaves.
                notifyCropEnd();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Applies one drag step to the handle in touchMode, clamps the frame to the image, and
     * recomputes the center ratios. It keeps savedCropRect in step with the frame, then recomputes
     * the size ratios and redraws.
     */
    public final void dragHandle(float x,float y) {
        // dx and dy are the movement since the previous event, not since the touch began.
        final float dx = x - this.touchDownPoint.x;//移动的距离
        final float dy = y - this.touchDownPoint.y;
        // The codes are those returned by hitTestHandle; -1 falls to the default and changes
        // nothing.
        switch (touchMode) {
            // Whole-frame move: left and top are moved and clamped, then right and bottom are
            // rebuilt from the cached size, so the frame keeps its size.
            case 8:
                // 中间 - 拖拽整个裁剪框
                cropRect.left += dx;
                // 左到达边界时限制
                if (cropRect.left < imageBounds.left) {
                    // Clamping left first and then the right limit means a frame wider than the
                    // image area ends up against the right limit.
                    cropRect.left = imageBounds.left;
                }
                // 右到边界时，固定裁剪宽度，限制最右边
                if (cropRect.left > imageBounds.right - borderWidth || cropRect.left == imageBounds.right - borderWidth) {
                    // With imageBounds.right 1000 and a width of 400, the left edge cannot go past
                    // 600.
                    cropRect.left = imageBounds.right - borderWidth;
                }

                // Vertical movement is handled the same way as horizontal: top is shifted, then
                // clamped so top plus height stays inside the image.
                cropRect.top += dy;
                // 上到达边界时限制
                if (cropRect.top < imageBounds.top) {
                    cropRect.top = imageBounds.top;
                }
                // 下到边界时，固定裁剪高度，限制最下边距
                if (cropRect.top > imageBounds.bottom - borderHeight) {
                    cropRect.top = imageBounds.bottom - borderHeight;
                }

                // 拖拽图片，边框不能移动超过图片区域
                cropRect.right = cropRect.left + borderWidth;
                // Right and bottom are set only after both axes are clamped, so the size never
                // changes during a move.
                cropRect.bottom = cropRect.top + borderHeight;
                break;
            // Edge drags use the keep-ratio move for fixed formats and the free move for
            // FORMAT_FREE or FORMAT_RESET.
            case 6: // 左边线
                //比例调整模式下，保持比例拉伸
                if(!(cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET))){
                    // The keep-ratio moves refresh borderWidth and borderHeight themselves; the
                    // free moves leave the final refresh to clampToBounds below.
                    moveLeftEdgeKeepRatio(dx);
                }else{
                    moveLeftEdge(dx);
                }
                break;
            case 7: // 右边线
                //比例调整模式下，保持比例拉伸
                if(!(cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET))){
                    moveRightEdgeKeepRatio(dx);
                }else{
                    moveRightEdge(dx);
                }
                break;
            case 4: // 上边线
                //比例调整模式下，保持比例拉伸
                if(!(cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET))){
                    moveTopEdgeKeepRatio(dy);
                }else{
                    moveTopEdge(dy);
                }
                break;
            case 5: // 下边线
                //比例调整模式下，保持比例拉伸
                if(!(cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET))){
                    moveBottomEdgeKeepRatio(dy);
                }else{
                    moveBottomEdge(dy);
                }
                break;
            // In free mode a corner is two independent edge moves. In fixed mode only dx is used
            // and the vertical step is derived from it, so vertical finger motion is ignored.
            case 0: // 左上角
                //自由调整模式
                if (cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET)) {
                    // Each edge move clamps on its own, so the minimum size holds for each axis
                    // separately.
                    moveTopEdge(dy);
                    moveLeftEdge(dx);
                } else {
                    // At 4:5 the height-over-width factor is 1.25, so a 40-pixel horizontal step
                    // gives a 50-pixel vertical step.
                    resizeByCorner(dx, dx*cropFormat.getHeightOverWidth());
                }
                break;
            case 1: // 右上角
                //自由调整模式
                if (cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET)) {
                    moveTopEdge(dy);
                    moveRightEdge(dx);
                } else {
                    resizeByCorner(dx, dx*cropFormat.getHeightOverWidth());
                }
                break;
            case 2: // 左下角
                //自由调整模式
                if (cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET)) {
                    moveBottomEdge(dy);
                    moveLeftEdge(dx);
                } else {
                    resizeByCorner(dx, dx*cropFormat.getHeightOverWidth());
                }
                break;
            case 3: // 右下角
                //自由调整模式
                if (cropFormat.matches(AspectRatio.FORMAT_FREE) || cropFormat.matches(AspectRatio.FORMAT_RESET)) {
                    moveBottomEdge(dy);
                    moveRightEdge(dx);
                } else {
                    resizeByCorner(dx, dx*cropFormat.getHeightOverWidth());
                }
                break;
            default:
                break;
        }
        // 拖拽图片，边框不能移动超过图片区域
        clampToBounds();
        //截图框中心x坐标
        cropCenterX = cropRect.left+borderWidth/2;
        // Same ratio formula as applyCropFormat, so the listener always receives the center
        // measured the same way.
        cropCenterRatioX = (cropCenterX+(totalScale*originalWidth-viewWidth)/2f)/(originalWidth*totalScale);//中心点的坐标/图片缩放后的宽度
        //截图框中心y坐标
        cropCenterY = cropRect.top+borderHeight/2;
        cropCenterRatioY = (cropCenterY+(totalScale*originalHeight-viewHeight)/2f)/(totalScale*originalHeight);//中心点的坐标/图片缩放后的高度
        // 边框过小时不保存，等所需尺寸恢复后再设置
        //如果宽度和高度都不小于120
        if (borderWidth >= 120 && borderHeight >= 120) {
            // A frame of 120 or more in both directions becomes the new base for later format
            // changes.
            savedCropRect.set(cropRect);
            frameDirty = false;
        } else if (!frameDirty) {
            // For a small frame, the saved base keeps its size but is moved to follow the frame's
            // center, pushed back inside the image. This lets a later format change restore a
            // full-size frame near where the user is working.
            float W_saved = savedCropRect.width();
            float H_saved = savedCropRect.height();
            //防止拖拽超出图片边界
            if (cropCenterX - W_saved/2 < imageBounds.left) {
                cropCenterX = imageBounds.left + W_saved/2;
            }
            if (cropCenterX + W_saved/2 > imageBounds.right) {
                cropCenterX = imageBounds.right - W_saved/2;
            }
            if (cropCenterY - H_saved/2 < imageBounds.top) {
                cropCenterY = imageBounds.top + H_saved/2;
            }
            if (cropCenterY + H_saved/2 > imageBounds.bottom) {
                cropCenterY = imageBounds.bottom - H_saved/2;
            }
            // The saved rectangle is rebuilt around the clamped center. Its width and height stay
            // the same, so only its position changes.
            savedCropRect.left = cropCenterX - W_saved/2;
            savedCropRect.right = cropCenterX + W_saved/2;
            savedCropRect.top = cropCenterY - H_saved/2;
            savedCropRect.bottom = cropCenterY + H_saved/2;
        }

        //截图框在x方向缩放比
        this.scaleX = borderWidth/(totalScale*originalWidth);
        //截图框在Y方向缩放比
        this.scaleY = borderHeight/(totalScale*originalHeight);
        // Redraws after every step. The listener is not told until the finger lifts.
        invalidate();
    }

    /**
     * 边框不能移动超过图片区域
     */
    public final void clampToBounds() {
        // Trims each side of the frame to the image area. If the frame ends up empty, it falls
        // back to the whole image. It then refreshes the cached size, which the edge moves rely on
        // to correct borderWidth and borderHeight.
        if(cropRect.left < imageBounds.left){
            cropRect.left = imageBounds.left;
        }
        if(cropRect.right > imageBounds.right){
            cropRect.right = imageBounds.right;
        }
        if(cropRect.top < imageBounds.top){
            cropRect.top = imageBounds.top;
        }
        if(cropRect.bottom > imageBounds.bottom){
            cropRect.bottom = imageBounds.bottom;
        }
        // RectF.isEmpty is true when the width or height is zero or negative, for example when a
        // frame lies completely outside a shrunken image area.
        if(cropRect.isEmpty()){
            cropRect.set(imageBounds);
        }
        borderWidth = cropRect.width();
        borderHeight = cropRect.height();
    }

    /**
     * Public entry for choosing a format: it makes sure the rectangles exist, reshapes the frame,
     * tells the listener the new geometry, and redraws.
     */
    public void updateCropFormat(boolean animate,AspectRatio format) {
        if (cropRect==null){
            cropRect = new RectF();
        }
        if (imageBounds==null){
            imageBounds = new RectF();
        }
        if (savedCropRect==null){
            savedCropRect = new RectF();
        }
        // 更新边框比例
        applyCropFormat(animate,format);
        // The listener is always sent totals after applyCropFormat, so after a reset with animate
        // set it receives a scale of 1 and rotation of 0.
        if(listener!=null){
            this.listener.onFormatCropChanged(this.totalScale,this.totalRotation,this.cropCenterRatioX,this.cropCenterRatioY,this.scaleX,this.scaleY);
        }
        // 重绘
        invalidate();
    }

    /**
     * A null listener is allowed; every callback site checks for null before calling.
     */
    public void setListener(CropListener listener) {
        this.listener = listener;
    }

}
