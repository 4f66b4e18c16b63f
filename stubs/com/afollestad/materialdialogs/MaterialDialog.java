// Stand-in for the material dialogs library (stubs/): the builder calls the project makes, shown
// as the platform's AlertDialog, whose buttons call the callbacks.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Keeps only a title, a message and two buttons with their callbacks. The library's own
 * MaterialDialog is not an AlertDialog, lays out its own views and offers many more builder
 * options, so tests see the platform dialog here.
 */
public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(content);
            button(dialog, DialogInterface.BUTTON_POSITIVE, positiveText, onPositive, DialogAction.POSITIVE);
            button(dialog, DialogInterface.BUTTON_NEGATIVE, negativeText, onNegative, DialogAction.NEGATIVE);
            dialog.show();
            return dialog;
        }

        private static void button(MaterialDialog dialog, int which, CharSequence text,
                                   SingleButtonCallback callback, DialogAction action) {
            if (text != null) {
                dialog.setButton(which, text, (d, w) -> {
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                });
            }
        }
    }
}
