package com.baidu.idl.face.example.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with a title and one button.
 */
public class DefaultDialog extends AlertDialog {

    protected DefaultDialog(Context context) {
        super(context);
    }

    /**
     * Only a negative button is offered. A title, message or button text that is never set stays
     * null.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the current values. It is not shown here, so callers
         * must call show().
         */
        public DefaultDialog create() {
            DefaultDialog dialog = new DefaultDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A null listener still gives a working button, because AlertDialog dismisses on any
            // button click.
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
