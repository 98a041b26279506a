/*
 * Draws timeline segments as filled rounded rectangles across the drawable's bounds, each in its
 * own content color. A segment's left edge is position × pixelsPerUnit × unitWidth from the
 * bounds' left, and its width is trim length times the same factor. setData supplies the
 * collection and scale. draw walks the collection in iteration order, carrying the previous
 * segment and its right edge in fields, then reset clears that state so each draw starts fresh.
 */
package app.timeline.clip.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenTimeLineInfo;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.FeatureFlags;
import app.log.LogManager;

import java.util.Collection;

/**
 * Draws each template effect segment as a filled rounded rectangle.
 */
public class SollaRenMaskDrawable extends Drawable {


    public Collection<SollaRenTimeLineInfo> timelineInfos;

    public Paint fillPaint;
    public int pixelsPerUnit;
    public float unitWidth;

    public float radius;

    public int drawIndex = 0;
    public int lastRight = 0;
    public int left = 0, right = 0;
    public SollaRenTimeLineInfo previousInfo = null;

    public SollaRenMaskDrawable() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public final float getUnitPixels() {
        // Pixels per unit of position or length; for example, 10 × 1.5 = 15.
        return pixelsPerUnit * unitWidth;
    }

    public void setData(Collection<SollaRenTimeLineInfo> timelineInfos,
                        int pixelsPerUnit, float unitWidth, float radius) {
        this.timelineInfos = timelineInfos;

        this.pixelsPerUnit = pixelsPerUnit;
        this.unitWidth = unitWidth;
        this.radius = radius;
    }

    public final void reset() {
        previousInfo = null;
        drawIndex = 0;
        lastRight = left = right = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();

        if (!CollectionUtils.isEmpty(timelineInfos)) {
            for (SollaRenTimeLineInfo timelineInfo : timelineInfos) {
                fillPaint.setColor(timelineInfo.getContentColor());

                left = (int) (timelineInfo.getPosition() * getUnitPixels() + getBounds().left);

                // a segment directly following the previous one starts where that one ended
                if (previousInfo != null &&
                        previousInfo.getPosition() + previousInfo.getTrimLength() == timelineInfo.getPosition()) {
                    // Reusing the previous right edge avoids a 1 px gap from truncating each left
                    // edge separately. With 10.6 px per unit, a segment at 1 of length 1 ends at
                    // 20, but position 2 alone would truncate to 21.
                    left = lastRight;
                }

                right = (int) (left + timelineInfo.getTrimLength() * getUnitPixels());

                lastRight = right;

                previousInfo = timelineInfo;

                // drawIndex only advances while this flag is on, so it counts logged segments.
                if (FeatureFlags.checkFlag()) {
                    LogManager.debug("SollaRenMaskDrawable", "draw(), left: " + left + ", right: " + right
                            + ", color: " + timelineInfo.getContentColor() + ", index: " + drawIndex ++);
                }

                canvas.drawRoundRect(left, getBounds().top, right, getBounds().bottom, radius, radius, fillPaint);
            }
        }

        // Reset after every pass so the next draw does not join its first segment to this pass's
        // last one.
        reset();

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
