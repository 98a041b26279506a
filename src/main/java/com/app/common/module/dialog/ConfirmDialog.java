/*
 * Wraps AlertDialog.Builder so calls chain on this wrapper; each setter passes a string resource
 * id straight through, and create returns the built AlertDialog typed as a plain Dialog.
 */
package com.app.common.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A title, a message and two buttons. */
public class ConfirmDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(int message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(int text) {
            // The negative button only dismisses the dialog; this builder offers no way to attach
            // a listener to it.
            builder.setNegativeButton(text, (dialog, which) -> dialog.dismiss());
            return this;
        }

        /**
         * Each call builds a new dialog from the settings made so far.
         */
        public Dialog create() {
            return builder.create();
        }
    }
}
