/*
 * Static helpers for the older screens: pixel conversion and screen sizes from the display
 * metrics, and window styling that makes the status bar transparent, lays content under it and
 * picks dark or light icons by setting or clearing system UI flags.
 */
package app.core.foundation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar styling of the older screens, and the dp and screen sizes they lay out with. */
public class StatusBarUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the framework's dimensions; when none is found the
        // id is 0 and the result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Draws the window under a transparent status bar. */
    public static void setImmersive(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        // Passing false changes nothing, and flags set by an earlier call stay.
        if (immersive) {
            // This flag lets the window draw the bar background, which setStatusBarColor needs in
            // order to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Dark status bar icons on a light bar, or light icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; all other flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void applyStatusBarStyle(Activity activity, boolean light) {
        setImmersive(activity, true);
        setLightStatusBar(activity, light);
    }

    public static void applyWindowStyle(Window window) {
        setupStatusBar(window);
    }

    /** A transparent status bar over the window (used by bottom dialogs). */
    public static void setupStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // Unlike setImmersive, this adds no layout flags, and a null window is ignored.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
