/*
 * Draws an editable outline of a clip mask and keeps a ClipMaskInfo in step with the user's
 * gestures. Callers size the view with setLayoutSize, attach or create a mask with applyMaskInfo,
 * then feed gestures through scaleMask, setTranslation, setMaskRotation, setFeather and
 * setRoundCorner, which write into maskInfo and request a redraw. onDraw moves the canvas to the
 * mask centre, rotates it, builds the outline for the mask type with MaskPathUtils and draws the
 * outline, a centre dot and the handles in that rotated frame. The maskWidth, maskHeight, scale
 * and textSize fields hold a baseline that scaleMask multiplies. The bg fields hold the background
 * transform, which shifts and rescales the drawn outline.
 */
package com.cydalin.lib_common.module.view.mask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltatix.sdk.utils.dataInfo.ClipMaskInfo;
import com.cydalin.lib_common.R;

import app.common.ScreenUtils;
import common.editor.graphics.effect.mask.utils.DensityUtils;
import common.editor.graphics.effect.mask.utils.MaskPathUtils;

public class MaskView extends View {
    /**
     * The mask being edited; while null, onDraw draws nothing and scaleMask, setTranslation and
     * setMaskRotation return without changes.
     */
    public ClipMaskInfo maskInfo;
    /**
     * Radius of the dot drawn at the mask centre, also passed to the path builders.
     */
    public int centerRadius;
    /**
     * Baseline size captured when a mask is attached, created or reloaded; scaleMask multiplies
     * this baseline rather than the current size, so repeated calls during one gesture do not
     * compound.
     */
    public int maskWidth;
    public int maskHeight;
    public float textSize;
    public Paint strokePaint;
    public Path maskPath;

    /**
     * Pixel distance used to place the feather handle; starts at 20, becomes 10dp in onSizeChanged
     * and is replaced by setFeather.
     */
    public int featherOffset;
    public int handleOffset;
    public int cornerMargin;
    public float roundCornerRate;

    /**
     * Canvas point where a mask translation of zero lands; x is twice the screen width, the
     * horizontal middle of a view measured four screen widths wide. Null until setLayoutSize or
     * buildNewMaskInfo, and the handles are skipped while it is null.
     */
    public PointF origin;

    public int viewWidth;
    public int viewHeight;
    public PointF liveWindowCenter;
    /**
     * View-level baseline transform that buildNewMaskInfo copies into every new mask.
     */
    public float scale;
    public int translationX;
    public int translationY;
    public float rotation;

    /**
     * Background clip transform from setBackgroundTransform; onDraw adds bgTransX to x but
     * subtracts bgTransY from y, so a positive bgTransY moves the outline up the screen.
     */
    public float bgTransX = 0;
    public float bgTransY = 0;
    public float bgScale = 1f;
    public float bgRotation = 0;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        featherOffset = 20;
        handleOffset = 20;
        cornerMargin = 5;
        // Matches the width onMeasure requests until onSizeChanged stores the real width.
        viewWidth = ScreenUtils.getScreenWidth(getContext()) * 4;
        liveWindowCenter = new PointF();
        scale = 1f;
        translationX = 0;
        translationY = 0;
        rotation = 0f;

        centerRadius = DensityUtils.dpToPx(5.5f);
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.mask_line));
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(2f));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Must run before anything is drawn, since onDraw returns while viewHeight is 0. With a
     * 1080-pixel screen and viewHeight 600 the origin becomes (2160, 300).
     */
    public void setLayoutSize(int viewHeight, int liveWindowWidth, int liveWindowHeight) {
        this.viewHeight = viewHeight;
        this.origin = new PointF(ScreenUtils.getScreenWidth(getContext()) * 2, viewHeight / 2f);
        this.liveWindowCenter = new PointF(liveWindowWidth / 2f, liveWindowHeight / 2f);
    }

    /**
     * s is the gesture factor relative to the baseline. With baseline scale 1.2, maskWidth 400 and
     * s 1.5, a circle gets scale 1.8 and width 600. Type 2 scales only its height, type 7 scales
     * its text size and rebuilds the text mask, and type 1 changes only the scale.
     */
    public void scaleMask(float s) {
        if (maskInfo == null) {
            return;
        }
        // The gesture scale is clamped to [0.5, 5] relative to the scale at gesture start.
        if (s <= 0.5f) {
            s = 0.5f;
        } else if (s >= 5f) {
            s = 5f;
        }
        maskInfo.setScale(scale * s);
        if (maskInfo.getMaskType() == 4 || maskInfo.getMaskType() == 3
                || maskInfo.getMaskType() == 5
                || maskInfo.getMaskType() == 6
        ) {
            int w = (int) (maskWidth * s);
            int h = (int) (maskHeight * s);
            maskInfo.setMaskWidth(w);
            maskInfo.setMaskHeight(h);
        } else if (maskInfo.getMaskType() == 2) {
            int w = maskWidth;
            int h = (int) (maskHeight * s);
            maskInfo.setMaskHeight(h);
            maskInfo.setMaskWidth(w);
        } else if (maskInfo.getMaskType() == 7) {
            maskInfo.setTextSize(textSize * s);
            MaskPathUtils.updateTextMask(maskInfo);
        }
    }

    /**
     * Replaces the fixed 20-pixel constructor defaults with density-based values.
     */
    public final void initHandleOffsets() {
        featherOffset = DensityUtils.dpToPx(10f);
        handleOffset = DensityUtils.dpToPx(10f);
    }

    /**
     * Copies the mask's current values into the baseline so the next gesture scales from them;
     * maskInfo must be non-null.
     */
    public void loadMaskParams() {
        scale = maskInfo.getScale();
        textSize = maskInfo.getTextSize();
        maskWidth = maskInfo.getMaskWidth();
        maskHeight = maskInfo.getMaskHeight();
    }

    /**
     * Does the same work as loadMaskParams.
     */
    public void reloadMaskParams() {
        scale = maskInfo.getScale();
        textSize = maskInfo.getTextSize();
        maskWidth = maskInfo.getMaskWidth();
        maskHeight = maskInfo.getMaskHeight();
    }

    /**
     * Records the current background scale and rotation as those the mask offset was placed under,
     * so onDraw uses the direct translation until the background changes again.
     */
    public void applyOriginToMask() {
        this.maskInfo.setOriginScale(bgScale);
        this.maskInfo.setOriginRotation(bgRotation);
    }

    public float getBgRotation() {
        return bgRotation;
    }

    public float getBgScale() {
        return bgScale;
    }

    public float getBgTransX() {
        return bgTransX;
    }

    public float getBgTransY() {
        return bgTransY;
    }

    /**
     * Writes the view's corner rate back into the mask before handing it out.
     */
    public ClipMaskInfo getMaskDataInfo() {
        if (maskInfo != null) {
            maskInfo.setRoundCornerWidthRate(roundCornerRate);
        }
        return maskInfo;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (viewHeight == 0) {
            return;
        }
        if (maskInfo == null) {
            return;
        }
        maskInfo.setTranslationX(maskInfo.getTranslationX());
        maskInfo.setTranslationY(maskInfo.getTranslationY());
        // If the background was scaled or rotated since the mask was placed, map the mask offset accordingly.
        if (Float.compare(bgScale, maskInfo.getOriginScale()) == 0 && Float.compare(bgRotation, maskInfo.getOriginRotation()) == 0) {
            canvas.translate(origin.x + bgTransX + maskInfo.getTranslationX(), origin.y - bgTransY + maskInfo.getTranslationY());
        } else {
            PointF newPointF = new PointF(maskInfo.getTranslationX(), maskInfo.getTranslationY());
            PointF centerPointF = new PointF(0f, 0f);
            // Maps the offset about (0, 0) by the ratio of current to recorded background scale
            // and by the rotation difference; a recorded scale of 1 with bgScale 2 gives a ratio
            // of 2.
            MaskPathUtils.transformPoint(newPointF, centerPointF, bgScale / maskInfo.getOriginScale(), - bgRotation + maskInfo.getOriginRotation());
            canvas.translate(origin.x + bgTransX + newPointF.x, origin.y - bgTransY + newPointF.y);
        }

        // Rotating after the translation turns the canvas about the mask centre; the background
        // rotation is taken away so the outline follows the clip.
        canvas.rotate(maskInfo.getRotation() - bgRotation);
        // After the transforms the mask centre is the canvas origin, so every path is built around
        // (0, 0).
        PointF rotateCenterPoint = new PointF(0f, 0f);
        // Type 1 keeps its width unscaled, type 2 scales only its height by bgScale, and the other
        // types scale both dimensions; only the rectangle receives the corner rate.
        if (maskInfo.getMaskType() == 1) {
            int width = maskInfo.getMaskWidth();
            maskPath = MaskPathUtils.getLinePath(width, rotateCenterPoint, centerRadius, 0);
        } else if (maskInfo.getMaskType() == 2) {
            int width = maskInfo.getMaskWidth();
            int height = (int) (maskInfo.getMaskHeight() * bgScale);
            maskPath = MaskPathUtils.getMirrorPath(width, height, rotateCenterPoint, centerRadius, 0);
        } else if (maskInfo.getMaskType() == 4) {
            int width = (int) (maskInfo.getMaskWidth()* bgScale);
            int height = (int) (maskInfo.getMaskHeight()* bgScale);
            maskPath = MaskPathUtils.getRectPath(width, height, rotateCenterPoint, centerRadius, roundCornerRate);
        } else if (maskInfo.getMaskType() == 3) {
            int width = (int) (maskInfo.getMaskWidth()* bgScale);
            int height = (int) (maskInfo.getMaskHeight()* bgScale);
            maskPath = MaskPathUtils.getCirclePath(width, height, rotateCenterPoint, centerRadius, 0);
        } else if (maskInfo.getMaskType() == 5) {
            int width = (int) (maskInfo.getMaskWidth() * bgScale);
            maskPath = MaskPathUtils.getHeartPath(width, rotateCenterPoint, centerRadius, 0);
        } else if (maskInfo.getMaskType() == 6) {
            int width = (int) (maskInfo.getMaskWidth() * bgScale);
            maskPath = MaskPathUtils.getStarPath(width, rotateCenterPoint, centerRadius, 0);
        } else if (maskInfo.getMaskType() == 7) {
            int width = (int) (maskInfo.getMaskWidth()* bgScale);
            int height = (int) (maskInfo.getMaskHeight() * bgScale);
            maskPath = MaskPathUtils.getTextPath(width, height, rotateCenterPoint);
        }
        // One paint serves both strokes: stroke style for the outline, then fill style for the
        // centre dot.
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(maskPath, strokePaint);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(rotateCenterPoint.x, rotateCenterPoint.y, centerRadius, strokePaint);
        // The handles are drawn in the same translated and rotated frame, so they move with the
        // mask.
        drawFeatherHandle(canvas);
        drawWidthHandle(canvas);
        drawHeightHandle(canvas);
        drawRoundCornerHandle(canvas);
        // maskInfo receives its own PointF, which stays (0, 0) when liveWindowCenter is null.
        PointF pointF = new PointF();
        if (liveWindowCenter != null) {
            pointF.x = liveWindowCenter.x;
            pointF.y = liveWindowCenter.y;
        }
        maskInfo.setLiveWindowCenter(pointF);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width ignores the measure spec and is four screen widths; the height is the screen
        // height until setLayoutSize supplies viewHeight.
        int width = ScreenUtils.getScreenWidth(getContext()) * 4;
        int height = ScreenUtils.getScreenHeight(getContext());
        if (viewHeight != 0) {
            height = viewHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The real width later sets the default width of new type 1 and type 2 masks.
        viewWidth = w;
        initHandleOffsets();
    }

    /**
     * Requires a non-null maskInfo.
     */
    public void setMaskHeight(int height) {
        maskInfo.setMaskHeight(height);
        invalidate();
    }

    /**
     * A null argument keeps the current mask. Otherwise the baseline and corner rate come from the
     * given mask and its text mask is rebuilt.
     */
    public void setMaskInfoData(ClipMaskInfo clipMaskInfo) {
        if (clipMaskInfo != null) {
            maskInfo = clipMaskInfo;
            maskWidth = maskInfo.getMaskWidth();
            maskHeight = maskInfo.getMaskHeight();
            scale = maskInfo.getScale();
            textSize = maskInfo.getTextSize();
            roundCornerRate = maskInfo.getRoundCornerWidthRate();
            MaskPathUtils.updateTextMask(maskInfo);
        }
    }

    public void setMaskWidth(int width) {
        maskInfo.setMaskWidth(width);
        invalidate();
    }

    /**
     * Drawn only for type 4, at 1.3 times the icon size, above and left of the scaled top-left
     * corner. For a width of 400, cornerMargin 5 and a 48-pixel icon, left is -200-5-48 = -253 and
     * right is (int)(-253+62.4) = -190.
     */
    public final void drawRoundCornerHandle(Canvas canvas) {
        if (origin != null && maskInfo != null && maskInfo.getMaskType() == 4) {
            int width = (int) (maskInfo.getMaskWidth() * bgScale);
            int height = (int) (maskInfo.getMaskHeight() * bgScale);
            Drawable image = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_round_corner);
            if (image != null) {
                float scale = 1.3f;
                int left = (int) (0 - width / 2f - cornerMargin);
                int top = (int) (0 - height / 2f - cornerMargin);
                left = left - image.getIntrinsicWidth();
                top = top - image.getIntrinsicHeight();
                image.setBounds(left, top, (int) (left + image.getIntrinsicWidth() * scale), (int) (top + image.getIntrinsicHeight() * scale));
                image.draw(canvas);
            }
        }
    }

    /**
     * Places the feather handle below the centre. Type 1 uses featherOffset alone; type 5 uses the
     * full scaled height plus the offset; type 6 uses half the height plus the offset minus 15dp;
     * the others use half the height plus the offset. A circle 400 high with offset 30 gets top
     * 230.
     */
    public final void drawFeatherHandle(Canvas canvas) {
        if (origin == null || maskInfo == null || maskInfo.getMaskType() == 7) {
            return;
        }
        Drawable rsFeather = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_feather);
        if (rsFeather != null) {
            float scale = 1.3f;
            int left = (int) (0 - rsFeather.getIntrinsicWidth() / 2f);
            int top = (int) (maskInfo.getMaskHeight() * bgScale);
            if (maskInfo.getMaskType() == 1) {
                top = featherOffset;
            } else if (maskInfo.getMaskType() == 5) {
                top = top + featherOffset;
            } else if (maskInfo.getMaskType() == 6) {
                top = top / 2 + featherOffset - DensityUtils.dpToPx(15f);
            } else {
                top = top / 2 + featherOffset;
            }
            rsFeather.setBounds(left, top, (int) (left + rsFeather.getIntrinsicWidth() * scale), (int) (top + rsFeather.getIntrinsicHeight() * scale));
            rsFeather.draw(canvas);
        }
    }

    /**
     * Drawn for every type except 1, 2, 5, 6 and 7, centred horizontally above the top edge. For a
     * height of 400, handleOffset 30 and a 48-pixel icon, top is (int)(-30-200-62.4) = -292.
     */
    public final void drawHeightHandle(Canvas canvas) {
        if (origin != null && maskInfo != null && maskInfo.getMaskType() != 1
                && maskInfo.getMaskType() != 2
                && maskInfo.getMaskType() != 5
                && maskInfo.getMaskType() != 7
                && maskInfo.getMaskType() != 6) {
            int height = (int) (maskInfo.getMaskHeight() * bgScale);
            Drawable rsHeight = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_height);
            if (rsHeight != null) {
                float scale = 1.3f;
                int left = (int) (0 - rsHeight.getIntrinsicWidth() * scale / 2f);
                int top = (int) (0 - handleOffset - height / 2f - rsHeight.getIntrinsicHeight() * scale);
                rsHeight.setBounds(left, top, (int) (left + rsHeight.getIntrinsicWidth() * scale), (int) (top + rsHeight.getIntrinsicHeight() * scale));
                rsHeight.draw(canvas);
            }
        }
    }

    /**
     * Covers the same types as the height handle and is placed handleOffset right of the scaled
     * right edge, centred vertically.
     */
    public final void drawWidthHandle(Canvas canvas) {
        if (origin != null && maskInfo != null && maskInfo.getMaskType() != 1
                && maskInfo.getMaskType() != 2
                && maskInfo.getMaskType() != 5
                && maskInfo.getMaskType() != 7
                && maskInfo.getMaskType() != 6) {
            int width = (int) (maskInfo.getMaskWidth() * bgScale);
            Drawable rsWidth = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_width);
            if (rsWidth != null) {
                float scale = 1.3f;
                int left = (int) (width / 2f + handleOffset);
                int top = (int) (-rsWidth.getIntrinsicHeight() * scale / 2f);
                rsWidth.setBounds(left, top, (int) (left + rsWidth.getIntrinsicWidth() * scale), (int) (top + rsWidth.getIntrinsicHeight() * scale));
                rsWidth.draw(canvas);
            }
        }
    }

    /**
     * Builds only when isNew is set; otherwise null is returned. The result shares the
     * liveWindowCenter instance instead of receiving a copy.
     */
    public ClipMaskInfo buildMaskInfo(ClipMaskInfo previousInfo, boolean isNew, int maskType) {
        ClipMaskInfo newInfo = null;
        if (isNew) {
            newInfo = buildNewMaskInfo(previousInfo, newInfo, maskType);
        }
        if (newInfo != null) {
            newInfo.setLiveWindowCenter(liveWindowCenter);
            newInfo.setMaskType(maskType);
        }
        return newInfo;
    }

    /**
     * The value is also kept as the baseline rotation for masks built later.
     */
    public void setMaskRotation(float rotate) {
        if (maskInfo != null) {
            rotation = rotate;
            maskInfo.setRotation(rotate);
            invalidate();
        }
    }

    /**
     * Requires a non-null maskInfo; the margin moves the corner handle on the next draw.
     */
    public void setRoundCorner(float rate, int margin) {
        roundCornerRate = rate;
        maskInfo.setRoundCornerWidthRate(rate);
        cornerMargin = margin;
        invalidate();
    }

    /**
     * A null mask or a create request builds a fresh mask of maskType, and type 0 clears it;
     * otherwise the given mask is adopted with its baseline.
     */
    public void applyMaskInfo(int maskType, ClipMaskInfo clipMaskInfo, boolean isCreate) {
        if (clipMaskInfo == null || isCreate) {
            setMaskByType(clipMaskInfo, maskType);
        } else {
            setMaskInfoData(clipMaskInfo);
        }
        invalidate();
    }

    public void onEditFinished() {
    }

    /**
     * Offsets are cut to whole pixels, so 12.7 becomes 12, and are kept as the baseline for new
     * masks.
     */
    public void setTranslation(float x, float y) {
        if (maskInfo == null) {
            return;
        }
        translationX = (int) x;
        translationY = (int) y;
        maskInfo.setTranslationX(translationX);
        maskInfo.setTranslationY(translationY);
        invalidate();
    }

    /**
     * Requires a non-null maskInfo; offset moves the feather handle.
     */
    public void setFeather(float value, int offset) {
        maskInfo.setFeatherWidth(value);
        featherOffset = offset;
        invalidate();
    }

    public void clearMaskInfo() {
        maskInfo = null;
    }

    public final void setMaskByType(ClipMaskInfo clipMaskInfo, int maskType) {
        // Mask type 0 means no mask.
        if (maskType == 0) {
            clearMaskInfo();
        } else {
            maskInfo = buildMaskInfo(clipMaskInfo, true, maskType);
        }
    }

    // Creates a mask of the given type with its default size, keeping the feather width of the given mask.
    private ClipMaskInfo buildNewMaskInfo(ClipMaskInfo previousInfo, ClipMaskInfo newInfo, int maskType) {
        // The newInfo argument is discarded and a new object is created.
        newInfo = new ClipMaskInfo();
        if (previousInfo != null) {
            newInfo.setFeatherWidth(previousInfo.getFeatherWidth());
        }
        // Default sizes on a 1080-pixel screen: types 3, 4 and 6 are 540 by 540, type 5 is 270 by
        // 270, type 7 is 540 by 270, type 2 is the view width by 360, and type 1 is the view width
        // in both dimensions.
        if (maskType == 1) {
            maskWidth = viewWidth;
            maskHeight = viewWidth;
        } else if (maskType == 2) {
            maskWidth = viewWidth;
            maskHeight = ScreenUtils.getScreenWidth(getContext()) / 3;
        } else if (maskType == 4) {
            maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
            maskHeight = maskWidth;
        } else if (maskType == 3) {
            maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
            maskHeight = maskWidth;
        } else if (maskType == 5) {
            maskWidth = ScreenUtils.getScreenWidth(getContext()) / 4;
            maskHeight = maskWidth;
        } else if (maskType == 6) {
            maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
            maskHeight = maskWidth;
        } else if (maskType == 7) {
            maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
            maskHeight = maskWidth / 2;
            newInfo.setText("");
        }
        // The text baseline is reset to 100 for every new mask.
        textSize = 100.0F;
        // Stored sizes include the current scale; with scale 1.5 a circle of 540 is stored as 810.
        // Types 1 and 2 scale only the height, and type 7 scales its text size.
        if (maskType == 4 || maskType == 3
                || maskType == 5
                || maskType == 6) {
            newInfo.setMaskWidth((int) (maskWidth * scale));
            newInfo.setMaskHeight((int) (maskHeight * scale));
        } else if (maskType == 2 || maskType == 1) {
            newInfo.setMaskWidth(maskWidth);
            newInfo.setMaskHeight((int) (maskHeight * scale));
        } else if (maskType == 7) {
            newInfo.setTextSize(scale * textSize);
            MaskPathUtils.updateTextMask(newInfo);
        }
        newInfo.setTranslationX(translationX);
        newInfo.setTranslationY(translationY);
        newInfo.setRotation(rotation);
        newInfo.setScale(scale);
        // Lets a mask be created before setLayoutSize; the y value is 0 while viewHeight is unset.
        if (this.origin == null) {
            this.origin = new PointF(ScreenUtils.getScreenWidth(getContext()) * 2, viewHeight / 2f);
        }
        return newInfo;
    }

    /**
     * Clears the mask and baseline transform but leaves the background transform, sizes and handle
     * offsets unchanged.
     */
    public void reset() {
        maskInfo = null;
        scale = 1f;
        translationX = 0;
        translationY = 0;
        rotation = 0;
    }

    /**
     * Has no effect while no mask is attached.
     */
    public void setOriginTransform(float originScale, float originRotation) {
        if (maskInfo != null) {
            maskInfo.setOriginScale(originScale);
            maskInfo.setOriginRotation(originRotation);
        }
    }

    /**
     * With flush false the values are only stored and take effect on the next redraw; with flush
     * true a redraw is scheduled for the next animation frame.
     */
    public void setBackgroundTransform(float transXValue, float transYValue, float rotation, float scale, boolean flush) {
        bgTransX = transXValue;
        bgTransY = transYValue;
        bgScale = scale;
        bgRotation = rotation;
        if (flush) {
            postInvalidateOnAnimation();
        }
    }
}
