package app.media.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the media dialogs that only their own buttons close: back and outside touches do not
 * cancel them.
 */
public class BaseMediaDialog extends Dialog {

    public BaseMediaDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
