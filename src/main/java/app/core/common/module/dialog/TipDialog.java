package app.core.common.module.dialog;

import android.content.Context;

import com.app.common.module.message.MessageDialog;

/** A one-time tip with an OK button. */
public class TipDialog extends MessageDialog {
    public TipDialog(Context context) {
        super(context);
    }

    public void setTip(CharSequence tip) {
        setMessage(tip);
    }
}
