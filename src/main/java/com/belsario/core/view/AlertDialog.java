/*
 * Wraps a plain Dialog built from the dialog_alert layout behind chained setters. builder() must
 * run first, since it creates the dialog and finds the title view that setTitle and the button
 * setters use. Then come the title and buttons, and finally show().
 */
package com.belsario.core.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;

/**
 * A dialog with a title and two buttons; a button runs its listener and closes the dialog.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleView;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Each call creates a new dialog, so the later setters apply only to the latest one.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_alert);
        titleView = (TextView) dialog.findViewById(R.id.alert_title);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.alert_positive, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.alert_negative, text, listener);
    }

    /**
     * Finds the button in the layout by id. The listener must not be null, because the wrapper
     * calls it unguarded before dismissing.
     */
    private AlertDialog setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // Dismissing after the listener means every button closes the dialog, whatever the
                // listener does.
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
