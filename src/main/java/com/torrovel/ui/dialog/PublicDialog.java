package com.torrovel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's progress dialog: a spinner and a message; show(msg) shows it or updates the message.
 */
public class PublicDialog extends Dialog {
    private final TextView message;

    public PublicDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setPadding(pad, 0, 0, 0);
        root.addView(message);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void show(String msg) {
        message.setText(msg);
        if (!isShowing()) show();
    }
}
