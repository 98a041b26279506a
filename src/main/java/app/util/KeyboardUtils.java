package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * Hide the soft keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // Does nothing when no view has focus or the focused view has no window token.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Determine whether the soft keyboard is displayed
     */
    public static boolean isKeyboardShown(Activity activity) {
        // For example, with a decor view 2400 px tall, the keyboard counts as shown once the
        // visible frame ends above 1600 px.
        int screenHeight = activity.getWindow().getDecorView().getHeight();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        //The keyboard counts as shown when the visible area ends above two thirds of the window height
        return screenHeight * 2 / 3 > frame.bottom;

    }
}
