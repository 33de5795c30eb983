/*
 * A small dialog whose layout is built in code. Builder collects the message, the button texts and
 * their listeners. create() then assembles a white rounded card: the centred message above a row
 * of buttons. Buttons appear only for texts that were set, negative on the left and positive on
 * the right, and they share the row's width equally. create() does not show the dialog; the caller
 * calls show() on the result. Each call of create() builds a new dialog from the same settings.
 */
package com.tr.talrolor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog: a message and up to two buttons. Built with {@link Builder}.
 */
public class VersionDialog extends Dialog {

    public VersionDialog(Context context) {
        super(context);
        // Window features have to be requested before content is set; create() calls
        // setContentView only after this constructor has run, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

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

        /**
         * A button with no listener just closes the dialog.
         */
        public VersionDialog create() {
            final VersionDialog dialog = new VersionDialog(context);
            // Padding is 20dp on the sides and top but half that at the bottom. For example, at
            // density 2 that is 40 pixels on the sides and top and 20 at the bottom.
            int pad = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(8));
            // The root view carries the white card and its rounded corners.
            root.setBackground(bg);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.BLACK);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setGravity(Gravity.CENTER);
            // This bottom padding is the only gap between the message and the buttons.
            messageView.setPadding(0, 0, 0, pad);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons);
            // Added first, so the negative button sits on the left; with no negative text the
            // positive button fills the row alone.
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, Color.DKGRAY));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, Color.parseColor("#FF6A3C")));
            }
            dialog.setContentView(root);
            // getWindow can return null, so it is checked before the background is replaced.
            if (dialog.getWindow() != null) {
                // An empty GradientDrawable has no colour and draws nothing. It replaces the
                // default window background, so only the card's rounded shape shows.
                dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
            }
            return dialog;
        }

        private Button button(final VersionDialog dialog, String text, final DialogInterface.OnClickListener listener,
                              final int which, int color) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(color);
            button.setBackgroundColor(Color.TRANSPARENT);
            // A width of 0 with weight 1 splits the row equally between the buttons present.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set the dialog is not dismissed here, so the listener has
                    // to dismiss it if the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private int dp(int value) {
            // applyDimension returns a float and the cast drops the fraction: 8dp at density 1.5
            // gives 12 pixels, at 1.33 it gives 10.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
