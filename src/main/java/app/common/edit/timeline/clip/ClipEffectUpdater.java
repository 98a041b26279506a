/*
 * Adds, updates or removes a clip's single cutout effect, which it finds by its built-in name.
 */
package app.common.edit.timeline.clip;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;

/**
 * The clip's cutout: a built-in "Cutout" fx whose aperture (0-360 degrees) and intensity (0-1)
 * the cutout panel sets. Intensity 0 removes it.
 */
public class ClipEffectUpdater {
    public static final String CUTOUT_FX = "Cutout";

    public static void updateEffect(NvsVideoClip clip, float aperture, float intensity) {
        if (clip == null) {
            return;
        }
        NvsVideoFx fx = null;
        int index = -1;
        // Only the first fx with the cutout name is used, and its index is kept because removal
        // goes by index.
        for (int i = 0; i < clip.getFxCount(); i++) {
            NvsVideoFx f = clip.getFxByIndex(i);
            if (f != null && CUTOUT_FX.equals(f.getBuiltinVideoFxName())) {
                fx = f;
                index = i;
                break;
            }
        }
        // Zero or negative intensity counts as off: a matching fx is removed and nothing new is
        // added.
        if (intensity <= 0) {
            if (fx != null) {
                clip.removeFx(index);
            }
            return;
        }
        if (fx == null) {
            fx = clip.appendBuiltinFx(CUTOUT_FX);
        }
        fx.setFloatVal("Aperture", aperture);
        fx.setFloatVal("Intensity", intensity);
    }
}
