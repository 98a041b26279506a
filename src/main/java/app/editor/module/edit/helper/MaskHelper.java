package app.editor.module.edit.helper;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;

/** The clip's colour key (its built-in "Master Keyer" fx): reset removes it. */
public final class MaskHelper {
    public static final String COLOR_KEY_FX = "Master Keyer";

    private MaskHelper() {
    }

    public static void resetColorKey(NvsClip clip) {
        if (!(clip instanceof NvsVideoClip)) {
            return;
        }
        NvsVideoClip video = (NvsVideoClip) clip;
        for (int i = video.getFxCount() - 1; i >= 0; i--) {
            NvsVideoFx fx = video.getFxByIndex(i);
            if (fx != null && COLOR_KEY_FX.equals(fx.getBuiltinVideoFxName())) {
                video.removeFx(i);
            }
        }
    }
}
