/*
 * Opens or closes the soft keyboard for one target view through the system input service; the text
 * field is only held for callers and plays no part in showing or hiding the keyboard.
 */
package app.core.editor.module.ui.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view that takes text, remembering the text it starts
 * from.
 */
public class InputHelper {
    public final Context context;
    public final View target;
    public String text;

    public InputHelper(Context context, View target) {
        this.context = context;
        this.target = target;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void showInput(boolean show) {
        // getSystemService can return null, and then neither showing nor hiding is tried.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            // The view is made focusable and focused first, since showSoftInput acts on the view
            // that has focus.
            target.setFocusableInTouchMode(true);
            target.requestFocus();
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
