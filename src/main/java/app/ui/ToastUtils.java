/*
 * Static helpers that show Android toasts from a string resource id or a text string, built on the
 * application context. The Long, View and ViewWithText variants cancel the toast held in the
 * shared static currentToast, then make and record a new one, so each replaces the last. The
 * plain, short and text variants show a fresh toast without recording it, so cancelToast and later
 * replacements do not reach them.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * @Descrition: Toast 工具类
 */
public class ToastUtils {

    // 当前显示的 Toast，再次显示前先取消
    public static Toast currentToast;

    /**
     * 显示toast。
     *
     * @param context 上下文环境
     * @param text    toast内容
     */
    public static void showToastWithDuration(Context context, int text, int duration) {
        // A null context shows nothing; using the application context keeps the toast from being
        // tied to the caller's activity.
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    /**
     * The context argument is not read; only the toast recorded in currentToast is cancelled, and
     * the field still references it afterwards.
     */
    public static void cancelToast(Context context) {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    public static void showToast(Context context, int text) {
        showToastWithDuration(context, text, Toast.LENGTH_LONG);
    }

    /**
     * There is no null check here, so context must be non-null. The empty-text toast is only a
     * shell: setView swaps in the given view, and setGravity places it by gravity plus pixel
     * offsets.
     */
    public static void showViewToast(Context context, View view, int duration, int gravity, int offsetX, int offsetY) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), "", duration);
        currentToast.setGravity(gravity, offsetX, offsetY);
        currentToast.setView(view);
        currentToast.show();
    }

    /**
     * Same as showViewToast, except that text goes to makeText; the custom view set afterwards is
     * what appears.
     */
    public static void showViewToastWithText(Context context, View view, String text, int duration, int gravity, int offsetX, int offsetY) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), text, duration);
        currentToast.setGravity(gravity, offsetX, offsetY);
        currentToast.setView(view);
        currentToast.show();
    }

    public static void showTextToast(Context context, String text) {
        showTextToastWithDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showTextToastWithDuration(Context context, String text, int duration) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void showShortToast(Context context, int text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }


    public static void showShortTextToast(Context context, String text) {
        showTextToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast。
     * 如果Toast正在显示中，则先取消显示，再重新显示
     *
     * @param context 上下文环境
     * @param text    toast内容
     */
    public static void showLongToast(Context context, int text) {
        if (context == null) return;
        // Cancelling first means repeated calls replace the visible toast instead of queueing
        // behind it.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        currentToast.show();
    }

    public static void showLongTextToast(Context context, String text) {
        if (context == null) return;
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        currentToast.show();
    }
}
