/*
 * Shows a text with a button that dismisses the dialog. The text is kept in a field until the view
 * exists, and is also pushed to the view once it does.
 */
package com.app.common.module.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cydalin.videap.R;

/** A message with an OK button. The message may be set after show. */
public class MessageDialog extends Dialog {
    private CharSequence message = "";
    private TextView text;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.older_dialog_message);
        text = findViewById(R.id.tv_dialog_message);
        // Applies a message set before the first show, since setMessage only stores it while the
        // view is still null.
        text.setText(message);
        findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> dismiss());
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (text != null) {
            text.setText(message);
        }
    }
}
