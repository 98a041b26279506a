/*
 * Draws a time ruler onto a supplied Canvas: a background strip, then a row alternating frame-time
 * labels and dots one interval apart. The interval is the RulerUnit value at index, in frames, and
 * space is its width in pixels. init picks the unit from pixelPerFrame, then zooms until space
 * lies between minSpace and maxSpace. setPixelPerFrame, reached from onDraw when the zoom changes,
 * rescales space and re-zooms the same way. setBounds must be called before drawing, because
 * drawTick reads the stored bounds; leftOffset is the x where value 0 sits.
 */
package timeline.ruler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.cydalin.ui.R;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.log.LogManager;

public class RulerView {
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint;
    public int frameRate;


    public RulerView() {
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#1F1F1F"));
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8FFFFFFF"));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Together with index, selects the current tick interval: unit.getValues()[index] times
     * unit.getScale().
     */
    public RulerUnit unit;
    public int index = 0;
    public float pixelPerFrame;
    /**
     * px
     */
    public float space;
    /**
     * Set by updateSpacing: maxSpace divides contentWidth into tickCount - 1 gaps, and minSpace is
     * half of that. A width of 1200 gives 200 and 100.
     */
    public float minSpace;
    public float maxSpace;
    public final int tickCount = 7;
    /**
     * Holds a third of the text height, added below the vertical centre to place the label
     * baselines.
     */
    public int labelWidth;
    public Rect bounds;
    /**
     * The x of value 0; drawTicks counts whole intervals from here.
     */
    public int leftOffset;

    public final float getCurrentUnitValue() {
        return unit.getValues()[index] * unit.getScale();
    }

    public final float getTextHeight(Paint p) {
        if(null == p){
            return 0F;
        }
        Paint.FontMetrics metrics = p.getFontMetrics();
        return metrics.descent-metrics.ascent;
    }

    public RulerView setLeftOffset(int leftOffset){
        this.leftOffset=leftOffset;
        return  this;
    }

    public RulerView setBounds(Rect bounds){
        this.bounds=bounds;
        return  this;
    }
    /**
     * Steps to the next finer interval, moving to the previous unit's largest value when index
     * runs out, and scales space by the ratio of new to old interval. For example, space 240 going
     * from a 10-frame to a 5-frame interval becomes 120. It recurses while space stays above
     * maxSpace, and stops at the first unit's first value, keeping the given space.
     */
    public final void zoomIn(float space) {
        float currentUnitValue = getCurrentUnitValue();

        --index;
        if (index < 0) {
            if (unit.ordinal() == 0) {
                index = 0;
                this.space = space;
                return;
            }
            unit = RulerUnit.values()[unit.ordinal() - 1];
            index = unit.getValues().length - 1;
        }

        this.space = space * getCurrentUnitValue() / currentUnitValue;
        if (this.space > maxSpace) {
            zoomIn(this.space);
        }
    }

    /**
     * contentWidth cancels out, so space becomes the current interval times the argument times the
     * stored pixelPerFrame, truncated to an int. Interval 10, argument 2 and stored value 3 give
     * 60.
     */
    public final void updateSpacing(float pixelPerFrame, int contentWidth) {

        float currentUnitValue = getCurrentUnitValue();
        float duration = (contentWidth / pixelPerFrame * 1.0f) / this.pixelPerFrame;
        this.space = (int) (currentUnitValue / duration * contentWidth);
        this.maxSpace = contentWidth * 1.0f / (tickCount - 1);
        this.minSpace = maxSpace / 2;
        LogManager.debug("TimeLineRulerView", "mSpace == " + this.space + ", mMaxSpace == " + this.maxSpace + ", mMinSpace == " + this.minSpace);
    }

    /**
     * Order matters here: the unit must be chosen before updateSpacing reads it, and minSpace and
     * maxSpace must be set before the zoom check.
     */
    public void init(int initialOffset, int contentWidth, int currentScrollX, float pixelPerFrame,int frameRate) {
        this.frameRate=frameRate;
        this.pixelPerFrame = pixelPerFrame;
        this.labelWidth=(int)getTextHeight(textPaint)/3;

        // Passes frames per pixel, truncated; pixelPerFrame 0.25 gives 4.
        this.selectUnitFor((int) (1 / this.pixelPerFrame));
        this.updateSpacing(currentScrollX, contentWidth);

        // Zooms only when space falls outside the range; inside it, the chosen interval stays.
        if (this.space < this.minSpace) {
            this.zoomOut(this.space);
        } else if (this.space > this.maxSpace) {
            this.zoomIn(this.space);
        }

        LogManager.debug("TimeLineRulerView", "init finish pixelPerFrame == " + currentScrollX + ", type == " + this.unit.name() + ", index == " + this.index + ", value == " + this.unit.getValues()[this.index] + ", initFrame == " + initialOffset + ", mSpace == " + this.space);
    }

    /**
     * Draws a round 2dp dot at the vertical centre of the stored bounds, not of the Rect given to
     * drawTicks.
     */
    public final void drawTick(Canvas c, int x) {
        textPaint.setStrokeWidth(ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 2));
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        c.drawPoint(x, this.getBounds().centerY(), textPaint);
    }

    public final void drawTicks(Canvas c, Rect bounds) {
        //the label baseline y
        int tickTop = bounds.bottom - (bounds.bottom - bounds.top) / 2 + labelWidth;

        //find the min value
        int startX = bounds.left;
        float startValue=0F;
        // If the left edge is at or before the origin, drawing starts at leftOffset with value 0.
        if(bounds.left<=leftOffset){
            startX = leftOffset;
        }else{
            // Otherwise counts whole intervals from the origin: leftOffset 50, left 300 and space
            // 100 give position 250, multiple 2 and remainder 50.
            float currentPos=bounds.left-leftOffset;
            int remainder = (int) (currentPos % this.space);
            int multiple = (int) (currentPos / this.space);
            startValue =multiple*getCurrentUnitValue();

            if (remainder==0){
                startX = bounds.left;
            }else{
                float textWidth = textPaint.measureText(TimeFormatter.formatFrames((int)startValue, this.frameRate));
                // A tick less than one label width off the left edge is still drawn, so its label
                // shows in part. With remainder 50, a 60-px label starts at 250, while a 40-px
                // label skips to 350 and the next value.
                if(remainder<=textWidth){//adjust
                    startX = bounds.left -remainder;
                }else{
                    startX = (int)(bounds.left + this.space - remainder);
                    startValue+=getCurrentUnitValue();
                }
            }
        }
        // Adds the dot half an interval before the first tick, which the loop itself never draws.
        if(startValue>0 && startX>0){
            drawTick(c, (int) (startX  - this.space + this.space / 2));
        }

        float x = startX;
        float value=startValue;
        while (x < bounds.right) {
            // labels on every other step, dots in between
            if (value / this.getCurrentUnitValue() % 2 == 0) {
                c.drawText(TimeFormatter.formatFrames((int) value, this.frameRate), x, tickTop , textPaint);
            } else {
                drawTick(c, (int) x);
            }
            x += this.space;
            value += this.getCurrentUnitValue();

        }
        //draw last
        drawTick(c, (int) x);
    }

    /**
     * Colours are re-read from resources on every draw. A changed pixelPerFrame is applied before
     * the ticks are laid out, so they use the new space.
     */
    public void onDraw(Canvas c, Rect content, float pixelPerFrame) {
        bgPaint.setColor(ResourceUtils.getColor(R.color.public_color_main_gray));
        c.drawRect(content.left, content.top, content.right, content.bottom, bgPaint);
        textPaint.setColor(ResourceUtils.getColor(R.color.public_color_text_gray_normal));
        if (this.pixelPerFrame != pixelPerFrame) {
            this.setPixelPerFrame(pixelPerFrame);
        }
        this.drawTicks(c, content);
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Mirror of zoomIn: steps to the next coarser interval, scaling space up, and repeats while
     * space stays below minSpace. At the last unit's last value it keeps the given space.
     */
    public final void zoomOut(float space) {
        float currentUnitValue = getCurrentUnitValue();

        ++index;
        if (index > unit.getValues().length - 1) {
            if (unit.ordinal() == RulerUnit.values().length - 1) {
                index = unit.getValues().length - 1;
                this.space = space;
                return;
            }
            unit = RulerUnit.values()[unit.ordinal() + 1];
            index = 0;
        }

        this.space = space * getCurrentUnitValue() / currentUnitValue;
        if (this.space < minSpace) {
            zoomOut(this.space);
        }
    }

    /**
     * Scans units from last to first and values from largest down, taking the first interval
     * strictly below pixelQuantum. Units whose smallest interval already exceeds it are skipped,
     * and with no match it stays on Frame at index 0.
     */
    public final void selectUnitFor(int pixelQuantum) {
        unit = RulerUnit.Frame;
        index = 0;

        for (int i = RulerUnit.values().length - 1; i >= 0; --i) {
            if (RulerUnit.values()[i].getValues()[0] * RulerUnit.values()[i].getScale() > pixelQuantum) {
                continue;
            }

            for (int j = (RulerUnit.values()[i].getValues()).length - 1; j >= 0; --j) {
                if (RulerUnit.values()[i].getValues()[j] * RulerUnit.values()[i].getScale() < pixelQuantum) {
                    unit = RulerUnit.values()[i];
                    index = j;
                    return;
                }
            }
        }
    }

    public final void setPixelPerFrame(final float pixelPerFrame) {
        // Ignores an unchanged or non-positive value.
        if (pixelPerFrame == this.pixelPerFrame || pixelPerFrame <= 0) {
            return;
        }

        // Space scales with zoom: space 150 at 2 px per frame moving to 3 gives 225, which is
        // above a maxSpace of 200 and so triggers zoomIn.
        final float newSpace = this.space * pixelPerFrame / this.pixelPerFrame;
        if (newSpace > maxSpace) {
            zoomIn(newSpace);
        } else if (newSpace < minSpace) {
            zoomOut(newSpace);
        } else {
            this.space = newSpace;
        }

        // Stored only after the rescale, because the rescale needs the old value.
        this.pixelPerFrame = pixelPerFrame;
    }
}
