/*
 * Drives the caption outline. The width bar maps 0..100 to 0..MAX_WIDTH and sends the width once a
 * colour is chosen. Choosing a colour sends the colour and the width together.
 */
package app.core.edit.panel;

import android.view.View;
import android.widget.SeekBar;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

/** The caption's outline: its colour and width (0-10). */
public class TextBorderView extends TextPanel {
    public static final float MAX_WIDTH = 10f;
    private SeekBar widthBar;
    private float width;

    public TextBorderView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        widthBar = view.findViewById(R.id.sb_text_border_width);
        if (widthBar != null) {
            widthBar.setMax(100);
            widthBar.setOnSeekBarChangeListener(onUser(f -> {
                // For example, bar 30 gives width 3.
                width = f * MAX_WIDTH;
                if (hasColor) {
                    TextHelper.setBorderWidth(captionId(), width);
                }
            }));
        }
    }

    @Override
    protected void refresh() {
        set(widthBar, width / MAX_WIDTH);
    }

    @Override
    protected void applyColor(int color) {
        // A colour picked while the width is 0 is sent with width 5, half the maximum, and the bar
        // first moves to match.
        if (width <= 0) {
            width = MAX_WIDTH / 2;
            refresh();
        }
        TextHelper.setBorderColor(captionId(), color, width);
    }

    public void setBorderWidth(float width) {
        this.width = width;
        refresh();
    }

    @Override
    public void reset() {
        // Clearing the width means the next colour pick applies the half-width default again.
        width = 0;
        super.reset();
    }

    public float getBorderThickness() {
        return width;
    }
}
