package shared.module.foundation.utils;

import android.app.Activity;
import android.view.WindowManager;

/** The screen brightness of a screen (0..255), raised while the front camera films "with flash". */
public class SessionUtils {

    /** The window's brightness, or -1 when it follows the system setting. */
    public static int getBrightness(Activity activity) {
        float b = activity.getWindow().getAttributes().screenBrightness;
        return b < 0 ? -1 : Math.round(b * 255);
    }

    public static void setBrightness(int brightness, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(255, brightness) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
