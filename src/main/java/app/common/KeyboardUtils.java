/*
 * Hides the soft keyboard, either for the view that has focus in an activity or for one given
 * EditText.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Context cx) {
        InputMethodManager imm = (InputMethodManager) cx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // cx must be an Activity or this cast throws; with no focused view nothing happens.
            Activity activity = (Activity) cx;
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void hideKeyboardFor(Context cx, EditText et) {
        InputMethodManager imm = (InputMethodManager) cx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any Context works here because the window token comes from the EditText.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
