/*
 * Shows short or long toasts with a custom layout. ToastBuilder inflates the content view, centres
 * its text and places the toast near the top; the static helpers build one, set a string or
 * resource message and show it. Each call creates a new Toast, so nothing is cached or reused.
 * Only showToastRes and showToastText use the platform's default toast view, and they have no
 * null-context guard.
 */
package app.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydalin.common.R;

public class ToastUtils {

    public static ToastBuilder createToastBuilder(Context context) {
        return new ToastBuilder(context);
    }

    public static ToastBuilder createToastBuilderRes(Context context, int resid) {
        ToastBuilder toastBuilder = createToastBuilder(context);
        toastBuilder.setMessageRes(resid);
        return toastBuilder;
    }

    public static ToastBuilder createToastBuilderText(Context context, String msg) {
        ToastBuilder toastBuilder = createToastBuilder(context);
        toastBuilder.setMessage(msg);
        return toastBuilder;
    }

    public static void showToastRes(Context context, int resID, int duration) {
        // The application context keeps the toast from holding on to the caller's context.
        Toast.makeText(context.getApplicationContext(), resID, duration).show();
    }

    public static void showToastText(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showShortToastRes(Context context, int resID) {
        // A null context returns silently; createToastBuilder itself has no such check.
        if (context == null) {
            return;
        }
        createToastBuilderRes(context, resID).showShort();
    }

    public static void showLongToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        createToastBuilderText(context, msg).showLong();
    }

    public static void showShortToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        createToastBuilderText(context, msg).showShort();
    }

    /** Short toast of a text or a string resource (the older editor's calls). */
    public static void show(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void show(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showToast(Context context, String msg) {
        showShortToast(context, msg);
    }

    public static void showToast(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showShort(Context context, int resId) {
        showShortToastRes(context, resId);
    }

    public static void showLong(Context context, int resId) {
        if (context == null) {
            return;
        }
        createToastBuilderRes(context, resId).showLong();
    }

    /**
     * The fields are public so callers can adjust the toast or text beyond what the setters offer;
     * each builder wraps exactly one Toast.
     */
    public static class ToastBuilder {

        public final Toast toast;
        public final LinearLayout layout;
        public final TextView textView;

        public ToastBuilder(Context context) {
            toast = new Toast(context.getApplicationContext());
            // Inflating with the caller's context applies its theme to the layout, while the Toast
            // gets the application context.
            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.lib_common_layout_custom_toast, null);
            textView = layout.findViewById(R.id.content);
            textView.setGravity(Gravity.CENTER);
            toast.setView(layout);
            // Anchored to the top edge and shifted down by 200 dp, converted to pixels for this
            // screen.
            toast.setGravity(Gravity.TOP, 0, ScreenUtils.dpToPxInt(context, 200));
        }

        /**
         * The setters return this so calls can chain, as in createToastBuilderRes.
         */
        public ToastBuilder setMessageRes(int id) {
            textView.setText(id);
            return this;
        }

        public ToastBuilder setMessage(CharSequence msg) {
            textView.setText(msg);
            return this;
        }

        public void showLong() {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }

        public void showShort() {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

    }
}
