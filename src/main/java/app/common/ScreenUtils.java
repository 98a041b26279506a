/*
 * Static helpers for screen measurement, unit conversion and system-bar and orientation control.
 * Conversions read the density factors of the context's display metrics and round to whole pixels.
 * Navigation-bar and immersive helpers set window flags and decor-view system UI visibility.
 * setNavigationBarColor, resetNavigationBar and hideNavigationBar all go through
 * applyNavigationBar.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取当前手机的屏幕宽和高
     *
     * @param context
     * @return
     */
    public static int[] getScreenSize(Context context) {
        // These metrics come from the context's resources. getRealScreenHeight asks the default
        // display for its real size instead.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        return new int[]{widthPixels, heightPixels};
    }

    /**
     * 获取当前手机的屏幕宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * 获取当前手机的屏幕高
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * 获取导航栏高度
     *
     * @param context context
     * @return 导航栏高度的像素值
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // If the platform defines no such dimension, the id is 0 and the method returns 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px（像素）
     */
    public static int dpToPxInt(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dpToPx, but with an int input and a double 0.5.
        return (int) (dpValue * scale + 0.5);
    }


    /**
     * 设置沉浸式状态栏
     */
    public static void makeStatusBarTransparent(Activity activity) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Both flags are ORed into the current visibility, so flags already set stay in place.
        // Content then lays out under the now transparent status bar.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
    }

    /**
     * 设置全屏或者退出全屏
     *
     * @param isFullScreen 是否全屏
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置沉浸式模式
     *
     * @param window Window
     */
    public static void setImmersiveMode(Window window) {
        // After the flags are set, the listener puts them back whenever the system clears the
        // fullscreen bit, for example after the user swipes the bars into view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 系统栏重新出现时再次进入沉浸模式
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(uiOptions);
                    }

                }
            });
        }
    }

    /**
     * 应用导航栏设置
     *
     * @param window 当前Activity的Window
     */
    public static void applyNavigationBar(final Window window, final int color, final boolean hide) {
        int systemUiVisibility;
        // Both branches let content lay out behind the navigation bar. The hide branch adds only
        // SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar.
        if (hide) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    //稳定布局,防止导航栏变化时,内容抖动
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    //稳定布局,防止导航栏变化时,内容抖动
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The translucent flags are cleared because a window colour set by setNavigationBarColor
        // only takes effect when FLAG_TRANSLUCENT_NAVIGATION is off and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        // This is posted so the lookup runs after the decor view has laid out its bar background
        // views. If the view still does not exist, nothing changes. Only a transparent colour
        // hides the view; it is what shows a visible colour.
        window.getDecorView().post(new Runnable() {
            @Override
            public void run() {
                //去除导航栏的背景色
                View viewById = window.getDecorView().findViewById(android.R.id.navigationBarBackground);

                if (viewById != null && Color.alpha(color) == 0) {
                    viewById.setAlpha(0f);
                }
            }
        });
    }


    //设置导航栏颜色
    public static void setNavigationBarColor(Window window, String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Below
            // Lollipop the call does nothing.
            applyNavigationBar(window, Color.parseColor(color), false);
        }
    }

    //重置导航栏
    public static void resetNavigationBar(Window window) {
        // Colour 0 has alpha 0, so the posted step in applyNavigationBar also makes the bar's
        // background view invisible.
        applyNavigationBar(window, 0, false);
    }

    //隐藏导航栏
    public static void hideNavigationBar(Window window) {
        applyNavigationBar(window, 0, true);
    }

    // 设置横屏或竖屏
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setLandscape(Activity activity, boolean isLandscape) {
        if (isLandscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 判断当前是否是横屏
    public static boolean isLandscape(Context context) {
        // 获取屏宽、屏高
        DisplayMetrics dp = context.getResources().getDisplayMetrics();
        // A square display counts as portrait, because only a strictly greater width counts as
        // landscape.
        return (dp.widthPixels > dp.heightPixels);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     *
     * @param context context
     * @param spValue spValue
     * @return int
     */
    public static int spToPx(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value gives more
        // pixels when the font scale is larger.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 获取真实屏幕的高度
     *
     * @param context context
     * @return int
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when the window service is unavailable. Otherwise it returns the display's
        // full height, including areas taken by system bars.
        if (windowManager == null) {
            return 0;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point.y;
    }

}
