/*
 * Builder collects texts, an optional content view, listeners and a type, and create inflates
 * dialog_custom, fills it and sets it on a new CustomDialog. A null text hides its view, so one
 * layout serves dialogs with or without title, message and either button. The order matters: the
 * title feature is requested in the constructor, before create sets the content.
 */
package com.bu54.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shiquanshimei.R;

/**
 * Prompt dialog with a title, a message or a content view, and up to two buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // The window feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        // 1: the two buttons are equal choices, so both get the positive colour
        private int type;

        /**
         * Fields start null with type 0, so an unset part of the dialog is hidden.
         */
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

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Only type 1 changes anything in create; other values leave the default colours.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /** A null listener makes the button just close the dialog. */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            setText((TextView) layout.findViewById(R.id.dialog_custom_title), title);
            // A content view replaces the message: the message view is hidden even when a message
            // was set.
            setText((TextView) layout.findViewById(R.id.dialog_custom_message), contentView == null ? message : null);
            // The content view fills the width and wraps its height; it must not already have a
            // parent.
            if (contentView != null) {
                ((FrameLayout) layout.findViewById(R.id.dialog_custom_content)).addView(contentView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Button positive = (Button) layout.findViewById(R.id.dialog_custom_positive);
            Button negative = (Button) layout.findViewById(R.id.dialog_custom_negative);
            setButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Copies the positive button's full colour state list, so pressed and disabled colours
            // match too.
            if (type == 1) {
                negative.setTextColor(positive.getTextColors());
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private void setText(TextView view, String text) {
            // GONE takes the view out of the layout; an empty string still shows an empty view.
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private void setButton(final CustomDialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            // A null text hides the button and its listener is never used.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener dismisses it;
                    // which tells the listener BUTTON_POSITIVE or BUTTON_NEGATIVE.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
