/*
 * Drives the caption background sub-panel. The opacity and radius bars store their values, and
 * they send them to the selected caption only after a colour has been picked (hasColor). Picking a
 * colour sends the colour, opacity and radius together. The radius is stored in absolute units,
 * while its bar shows a fraction of maxRadius(), so refresh converts the value back.
 */
package app.core.edit.panel;

import android.view.View;
import android.widget.SeekBar;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

/**
 * The caption's background: colour, opacity and corner radius (up to the caption's largest
 * radius, which follows its scale).
 */
public class TextBackgroundView extends TextPanel {
    private SeekBar alphaBar;
    private SeekBar radiusBar;
    private float alpha = 1f;
    private float radius;
    private float scaleFactor = 1f;

    public TextBackgroundView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        alphaBar = view.findViewById(R.id.sb_background_alpha);
        if (alphaBar != null) {
            alphaBar.setMax(100);
            alphaBar.setOnSeekBarChangeListener(onUser(f -> {
                alpha = f;
                if (hasColor) {
                    TextHelper.setBackgroundColorAlpha(captionId(), alpha);
                }
            }));
        }
        radiusBar = view.findViewById(R.id.sb_background_radius);
        if (radiusBar != null) {
            radiusBar.setMax(100);
            radiusBar.setOnSeekBarChangeListener(onUser(f -> {
                // The fraction times the current maximum; e.g. the bar at 40 of 100 with a maximum
                // of 50 gives a radius of 20.
                radius = f * maxRadius();
                if (hasColor) {
                    TextHelper.setBackgroundRadius(captionId(), radius);
                }
            }));
        }
    }

    private float maxRadius() {
        String id = captionId();
        int max = id == null ? 0 : TextHelper.getMaxBackgroundRadius(id);
        // The caption's own maximum is used when it is positive. Otherwise the fallback is 50
        // times the scale, e.g. 100 at factor 2.
        return max > 0 ? max : 50f * scaleFactor;
    }

    @Override
    protected void refresh() {
        set(alphaBar, alpha);
        // Clamps to 1 so that a radius stored under a larger maximum cannot overfill the bar, and
        // shows 0 instead of dividing by a non-positive maximum.
        float max = maxRadius();
        set(radiusBar, max <= 0 ? 0 : Math.min(1f, radius / max));
    }

    @Override
    protected void applyColor(int color) {
        TextHelper.setBackgroundColor(captionId(), color, alpha, radius);
    }

    public void setColorAlpha(float alpha) {
        this.alpha = alpha;
        refresh();
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        refresh();
    }

    public void setScaleFactor(float factor) {
        scaleFactor = factor;
        refresh();
    }

    @Override
    public void reset() {
        alpha = 1f;
        // The defaults are restored before super.reset(), which refreshes the bars to show them.
        radius = 0;
        super.reset();
    }
}
