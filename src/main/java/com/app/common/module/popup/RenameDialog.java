/*
 * Holds the starting name and the listener in fields and applies them when the layout is created,
 * so both setters work before or after show. OK passes the trimmed text but leaves the dialog
 * open, while Cancel only dismisses.
 */
package com.app.common.module.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.cydalin.videap.R;

/** Asks for a new name (starting from the current one); "OK" hands it to the listener. */
public class RenameDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm(String name);
    }

    private String initialName = "";
    private OnConfirmListener listener;
    private EditText input;

    public RenameDialog(Context context) {
        super(context);
    }

    public void setInitialName(String name) {
        // Null becomes empty so that onCreate can take its length to place the cursor.
        initialName = name == null ? "" : name;
        if (input != null) {
            input.setText(initialName);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.older_dialog_rename);
        input = findViewById(R.id.et_rename);
        input.setText(initialName);
        // Puts the cursor after the name, e.g. at 5 for "track".
        input.setSelection(initialName.length());
        findViewById(R.id.tv_rename_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_rename_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(input.getText().toString().trim());
            }
        });
    }
}
