/*
 * Drives the caption fill. The picked colour is sent with the stored opacity. The opacity bar
 * sends its fraction at once, without waiting for a colour pick.
 */
package app.core.edit.panel;

import android.view.View;
import android.widget.SeekBar;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

/** The caption's fill colour and its opacity. */
public class TextColorView extends TextPanel {
    private SeekBar alphaBar;
    private float alpha = 1f;

    public TextColorView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        alphaBar = view.findViewById(R.id.sb_text_alpha);
        if (alphaBar != null) {
            alphaBar.setMax(100);
            alphaBar.setOnSeekBarChangeListener(onUser(a -> {
                // The value is stored as well as sent, so a later colour pick keeps this opacity.
                alpha = a;
                TextHelper.setColorAlpha(captionId(), a);
            }));
        }
    }

    @Override
    protected void refresh() {
        set(alphaBar, alpha);
    }

    @Override
    protected void applyColor(int color) {
        TextHelper.setColor(captionId(), color, alpha);
    }

    public void setColorAlpha(float alpha) {
        this.alpha = alpha;
        refresh();
    }

    @Override
    public void reset() {
        // Full opacity is restored before super.reset() refreshes the bar.
        alpha = 1f;
        super.reset();
    }

    /** The opacity in percent, for analytics. */
    public int getSaturation() {
        // For example, alpha 0.456 gives 46.
        return Math.round(alpha * 100);
    }
}
