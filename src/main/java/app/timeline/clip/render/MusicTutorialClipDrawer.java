/*
 * Draws the tutorial music clip, and only in the alternate mode; the main and default modes draw
 * nothing. The alternate mode uses the audio background color, a music icon one padding from the
 * left and centered vertically, and the localized add-my-music title ellipsized in the middle to
 * the space right of the icon.
 */
package app.timeline.clip.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.timeline.clip.ClipItemView;

public class MusicTutorialClipDrawer extends ClipItemView {
    /**
     * Sizes are converted from dp once in the constructor.
     */
    public final float iconSize;
    public final float textSize;
    public final float padding;
    public final float fillCornerRadius;
    public final TextUtils.TruncateAt ellipsizeMode;
    public final Rect textBounds = new Rect();

    public MusicTutorialClipDrawer(Context context, int resId) {
        super(context);
        iconSize = ScreenUtils.dpToPxInt(context, 14);
        textSize = ScreenUtils.dpToPxInt(context, 11);
        padding = ScreenUtils.dpToPxInt(context, 8);
        fillCornerRadius = ScreenUtils.dpToPxInt(context, 8);
        ellipsizeMode = TextUtils.TruncateAt.MIDDLE;
    }

    @Override
    public void layoutContent(int left, int top, int right, int bottom) {

    }

    @Override
    public void drawDefaultContent(Canvas canvas, Rect dirtyRect, TextPaint paint) {

    }

    @Override
    public void drawMainContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {

    }

    @Override
    public void drawAlternateContent(Canvas canvas, Clip clip, Rect clipBounds, int pixelSize, float tlWidthScale, boolean selected, boolean enable, TextPaint paint) {
        if (clipBounds == null) {
            return;
        }
        // Rounded background over the passed bounds in the audio clip color; null bounds skip all
        // drawing.
        paint.setColor(ResourceUtils.getColor(R.color.clip_bg_color_audio));
        canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, fillCornerRadius, fillCornerRadius, paint);

        canvas.save();

        // Translating to the clip's top-left makes the icon and text coordinates relative to the
        // clip.
        canvas.translate(clipBounds.left, clipBounds.top);
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.ic_clip_music);
        // The icon is centered vertically: height 40 and icon 28 give top 6 and bottom 34.
        drawable.setBounds((int) padding, (int) (clipBounds.height() - iconSize) / 2, (int) (padding + iconSize), (int) ((clipBounds.height() + iconSize) / 2.0F));
        drawable.draw(canvas);

        String path = ResourceUtils.getString(R.string.tutorial_title_add_my_music);
        paint.setColor(ResourceUtils.getColor(R.color.clip_text_color_dark));
        paint.setTextSize(this.textSize);
        String originalText = path;
        // The available width is the clip width minus two paddings and the icon; a longer title
        // loses its middle to an ellipsis.
        CharSequence charSequence = TextUtils.ellipsize(originalText, paint, (float) clipBounds.width() - padding - padding - iconSize, this.ellipsizeMode);
        String charText = charSequence.toString();
        paint.getTextBounds(charText, 0, charText.length(), this.textBounds);
        // Centers the text box vertically, since drawing at −textBounds.bottom lands the box's
        // bottom edge on this offset; for example height 40 and text 16 give a box from 12 to 28.
        float textHeight = (clipBounds.height() + this.textBounds.height()) * 0.5F;
        canvas.save();
        // The text starts one padding past the icon's right edge.
        canvas.translate(padding + padding + iconSize, textHeight);
        canvas.drawText(charText, 0, -textBounds.bottom, paint);
        canvas.restore();

        // Restores the outer save, so the translation to the clip does not carry over to later
        // draws.
        canvas.restore();
    }
}
