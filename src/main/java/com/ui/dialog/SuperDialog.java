/*
 * Builds a dialog's view in code from whatever the Builder was given. The view is a white vertical
 * column holding an optional title, an optional message, one clickable row per item and a row of
 * up to two buttons. The Builder setters only store values; build() lays the parts out in that
 * fixed order, sets the column as the content of a new SuperDialog and shows it, so callers get
 * back a dialog already on screen. Every item row and button dismisses the dialog before calling
 * its listener.
 */
package com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: a list of choices with a cancel button, or a title and message with a
 * positive button. The builder's build() makes it and shows it.
 */
public class SuperDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnClickNegativeListener {
        void onClick(View v);
    }

    public interface OnClickPositiveListener {
        void onClick(View v);
    }

    public SuperDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns the same builder, so calls chain. A null title, message, items array or
     * button text leaves that part out of the dialog.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String[] items;
        private OnItemClickListener itemListener;
        private String negativeText;
        private OnClickNegativeListener negativeListener;
        private String positiveText;
        private OnClickPositiveListener positiveListener;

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

        public Builder setItems(String[] items, OnItemClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickNegativeListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickPositiveListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** Makes the dialog and shows it. */
        public SuperDialog build() {
            final SuperDialog dialog = new SuperDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            int pad = dp(16);
            root.setPadding(pad, pad, pad, pad);
            if (title != null) root.addView(text(title, 18));
            if (message != null) root.addView(text(message, 15));
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    final int position = i;
                    TextView item = text(items[i], 16);
                    // The lambda reads itemListener from the builder at click time, not at build
                    // time, so calling setItems again after build() changes the listener of rows
                    // already shown. The items array itself is read only during build.
                    item.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (itemListener != null) itemListener.onItemClick(position);
                    });
                    root.addView(item);
                }
            }
            // The button row is added even when both texts are null. Gravity.END pushes the
            // buttons to the end edge, the negative button first and then the positive one.
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            if (negativeText != null) {
                Button b = new Button(context);
                b.setText(negativeText);
                b.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (negativeListener != null) negativeListener.onClick(v);
                });
                buttons.addView(b);
            }
            if (positiveText != null) {
                Button b = new Button(context);
                b.setText(positiveText);
                b.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (positiveListener != null) positiveListener.onClick(v);
                });
                buttons.addView(b);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            // show() runs inside build(), so build() must be called where a Dialog may be shown,
            // such as on the main thread.
            dialog.show();
            return dialog;
        }

        /**
         * Makes a black label sized in scale-independent pixels, with 8 dp above and below, so
         * stacked rows keep a gap between them whatever their text size.
         */
        private TextView text(String s, int sp) {
            TextView t = new TextView(context);
            t.setText(s);
            t.setTextColor(Color.BLACK);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            t.setPadding(0, dp(8), 0, dp(8));
            return t;
        }

        /**
         * Converts dp to pixels with the display density and truncates the result: at density
         * 2.75, dp(16) gives 44 and dp(8) gives 22.
         */
        private int dp(int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
