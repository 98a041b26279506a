package com.app.common.module.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** The older editor's plain confirm dialog: a title, a message, a confirm and a cancel button. */
public class CommonDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** A button that only closes the dialog. */
        public Builder setNegativeButton(int textId) {
            builder.setNegativeButton(textId, (dialog, which) -> dialog.dismiss());
            return this;
        }

        public AlertDialog create() {
            return builder.create();
        }
    }
}
