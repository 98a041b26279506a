/*
 * Drives the caption shadow. Four bars map 0..100 to opacity 0..1, distance 0..20, angle 0..360
 * and feather 0..20, and each sends its change once a colour is chosen. Distance and angle always
 * go together as one offset. Picking a colour sends the colour, opacity, offset and feather
 * together, so values set on the bars before any colour pick still reach the caption.
 */
package app.core.edit.panel;

import android.view.View;
import android.widget.SeekBar;

import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.videap.R;

/** The caption's shadow: colour, opacity, distance (0-20) and angle (0-360), feather (0-20). */
public class TextShadowView extends TextPanel {
    private SeekBar alphaBar;
    private SeekBar radiusBar;
    private SeekBar angleBar;
    private SeekBar featherBar;
    private float alpha = 1f;
    /**
     * The defaults of 5 and 45 match those restored in reset().
     */
    private float radius = 5f;
    private float angle = 45f;
    private float feather;

    public TextShadowView(View view) {
        super(view);
    }

    @Override
    protected void onBind(View view) {
        alphaBar = bar(view, R.id.sb_shadow_alpha, f -> {
            alpha = f;
            if (hasColor) {
                TextHelper.setShadowColorAlpha(captionId(), alpha);
            }
        });
        radiusBar = bar(view, R.id.sb_shadow_radius, f -> {
            // For example, bar 25 gives distance 5, the default.
            radius = f * 20f;
            if (hasColor) {
                TextHelper.setShadowOffset(captionId(), radius, angle);
            }
        });
        angleBar = bar(view, R.id.sb_shadow_angle, f -> {
            // For example, bar 50 gives 180 degrees.
            angle = f * 360f;
            if (hasColor) {
                TextHelper.setShadowOffset(captionId(), radius, angle);
            }
        });
        featherBar = bar(view, R.id.sb_shadow_feather, f -> {
            feather = f * 20f;
            if (hasColor) {
                TextHelper.setShadowFeather(captionId(), feather);
            }
        });
    }

    /**
     * Shared setup for each bar. It returns null when the layout lacks the bar, and set() in
     * refresh skips a null bar.
     */
    private static SeekBar bar(View view, int id, java.util.function.Consumer<Float> apply) {
        SeekBar bar = view.findViewById(id);
        if (bar != null) {
            bar.setMax(100);
            bar.setOnSeekBarChangeListener(onUser(apply));
        }
        return bar;
    }

    @Override
    protected void refresh() {
        set(alphaBar, alpha);
        set(radiusBar, radius / 20f);
        set(angleBar, angle / 360f);
        set(featherBar, feather / 20f);
    }

    @Override
    protected void applyColor(int color) {
        TextHelper.setShadowColor(captionId(), color, alpha);
        TextHelper.setShadowOffset(captionId(), radius, angle);
        TextHelper.setShadowFeather(captionId(), feather);
    }

    public void setColorAlpha(float alpha) {
        this.alpha = alpha;
        refresh();
    }

    public void setRadiusAndAngle(float radius, float angle) {
        this.radius = radius;
        this.angle = angle;
        refresh();
    }

    public void setFeather(float feather) {
        this.feather = feather;
        refresh();
    }

    @Override
    public void reset() {
        alpha = 1f;
        radius = 5f;
        angle = 45f;
        feather = 0;
        // super.reset() then refreshes all four bars to these defaults.
        super.reset();
    }
}
