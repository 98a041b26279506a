/*
 * Draws text and text-template clips on the timeline as a filled rounded rectangle with a type
 * icon on the left and one line of text ellipsized to fit. drawMainContent colors the fill by clip
 * type and shows the clip's own text, while drawAlternateContent always uses the plain text color
 * and a fixed label string instead. Both go through drawContent, which gets the string from
 * getDisplayText. drawDefaultContent only draws a pill shape.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.timeline.clip.ClipItemView;

import java.util.ArrayList;

/**
 * 文字Clip渲染
 */
public class TextClipRenderer extends ClipItemView {
    public final float iconPadding;
    public final float iconSize;
    public final float textSize;

    public final Rect textBounds = new Rect();
    public final float fillCornerRadius;
    /**
     * Middle ellipsizing keeps both the start and the end of long text visible.
     */
    public final TextUtils.TruncateAt ellipsizeMode;

    public TextClipRenderer(Context context) {
        super(context);
        iconPadding = ScreenUtils.dpToPxInt(context, 8);
        iconSize = ScreenUtils.dpToPxInt(context, 14);
        textSize = ScreenUtils.dpToPxInt(context, 11);
        fillCornerRadius = ScreenUtils.dpToPxInt(context, 8);
        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    @Override
    public void layoutContent(int l, int t, int r, int b) {

    }


    /**
     * Trimming shows a fixed resource string; text clips show their text; templates show the text
     * of their first combined clip; anything else, or null text, gives "".
     */
    public final String getDisplayText(Clip clip, boolean isTrimming) {
        if (isTrimming) {
            return ResourceUtils.getString(R.string.clip_text_text);
        } else if (clip instanceof TextClip) {
            String text = ((TextClip) clip).getText();
            // Newlines become spaces so the text fits on the one line that drawContent draws.
            return text != null ? text.replaceAll("\n", " ") : "";
        } else if (clip instanceof TextTemplateClip) {
            ArrayList<Clip> arrayList = ((TextTemplateClip) clip).getCombineTextClipList();
            if (CollectionUtils.isEmpty(arrayList)) {
                return "";
            } else {
                // The first combined clip is cast to TextClip, so it must be one.
                String text = ((TextClip) arrayList.get(0)).getText();
                return text != null ? text.replaceAll("\n", " ") : "";
            }
        }
        return "";
    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect originRect, TextPaint tempPaint) {
        tempPaint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_text));
        // A corner radius of half the height gives round ends: a 40 px tall rect has radius 20.
        canvas.drawRoundRect(new RectF(originRect), originRect.height() >> 1, originRect.height() >> 1, tempPaint);
    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipBounds, int unitPixels, float deltaLX, boolean leftWide, boolean rightWide, TextPaint tempPaint) {
        // Template clips get their own fill color; the paint color set here is used by
        // drawContent's fill.
        tempPaint.setColor(ResourceUtils.getColor(clip instanceof TextTemplateClip
                ? R.color.clip_bg_color_text_template
                : R.color.clip_bg_color_text));
        drawContent(canvas, clip, clipBounds, tempPaint, false);
    }


    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipBounds, int unitPixels, float deltaLX, boolean leftWide, boolean rightWide, TextPaint tempPaint) {
        tempPaint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_text));
        // Always the plain text fill, and drawContent is told to show the trimming label.
        drawContent(canvas, clip, clipBounds, tempPaint, true);
    }

    public final void drawContent(Canvas canvas, Clip clip, Rect clipBounds, TextPaint tempPaint, boolean isTrimming) {
        if (clipBounds == null) {
            return;
        }
        // The fill uses the caller's paint color before the paint is changed for the text.
        canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, fillCornerRadius, fillCornerRadius, tempPaint);
        canvas.save();
        // From here on, icon and text coordinates are relative to the clip's top-left corner.
        canvas.translate(clipBounds.left, clipBounds.top);

        // draw the clip type icon
        Drawable iconDrawable = ResourceUtils.getDrawable(clip instanceof TextTemplateClip
                ? R.drawable.ic_text_template
                : R.mipmap.ic_clip_text);
        // Centers the icon vertically: height 40 with a 14 px icon gives top 13 and bottom 27.
        iconDrawable.setBounds((int) iconPadding, (int) (clipBounds.height() - iconSize) / 2,
                (int) (iconPadding + iconSize), (int) (clipBounds.height() + iconSize) / 2);
        iconDrawable.draw(canvas);

        // draw the text
        String text = getDisplayText(clip, isTrimming);
        tempPaint.setColor(ResourceUtils.getColor(R.color.clip_text_color_light));
        tempPaint.setTextSize(textSize);
        // Space left for text after padding on both sides of the icon; ellipsize cuts the text to
        // this width.
        final float avatarWidth = clipBounds.width() - iconPadding - iconPadding - iconSize;
        text = TextUtils.ellipsize(text, tempPaint, avatarWidth, ellipsizeMode).toString();
        tempPaint.getTextBounds(text, 0, text.length(), textBounds);

        canvas.save();
        // Puts the bottom of the text box at half of (height + text height); drawing at
        // -textBounds.bottom centers the box: height 40 with bounds -10 to 3 gives a box from 13.5
        // to 26.5.
        canvas.translate(iconPadding + iconPadding + iconSize, (clipBounds.height() + textBounds.height()) * 0.5f);
        canvas.drawText(text, 0, -textBounds.bottom, tempPaint);
        canvas.restore();

        canvas.restore();
    }
}
