/*
 * Wraps one AlertDialog, created in the constructor and set up through setters before show(). The
 * button setters create each button with a null DialogInterface listener and keep its colour and
 * View listener in fields. show() then applies those to the real Button views.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * A dialog built step by step from resources: title, message and two buttons with their own text
 * colours. A button runs its listener and leaves closing the dialog to it; one without a listener
 * only closes it.
 */
public class MaterialDialog {
    private final Context context;
    private final AlertDialog alertDialog;
    /**
     * Colour resource ids. 0, the field default, keeps the theme's colour.
     */
    private int positiveColorId;
    private int negativeColorId;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        this.context = context;
        this.alertDialog = new AlertDialog.Builder(context).create();
    }

    public void setTitle(int titleId) {
        alertDialog.setTitle(titleId);
    }

    public void setMessage(int messageId) {
        alertDialog.setMessage(context.getString(messageId));
    }

    public void setPositiveButton(int textId, int colorId, View.OnClickListener listener) {
        // A null DialogInterface listener still makes the dialog create the button. The real
        // listener is attached in show().
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(textId),
                (DialogInterface.OnClickListener) null);
        positiveColorId = colorId;
        positiveListener = listener;
    }

    public void setNegativeButtonWithColor(int textId, int colorId, View.OnClickListener listener) {
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(textId),
                (DialogInterface.OnClickListener) null);
        negativeColorId = colorId;
        negativeListener = listener;
    }

    public void show() {
        // The dialog is shown first because the Button views exist only once it is shown, and
        // getButton finds nothing to bind before that.
        alertDialog.show();
        bindButton(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveColorId, positiveListener);
        bindButton(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeColorId, negativeListener);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    private void bindButton(Button button, int colorId, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        if (colorId != 0) {
            button.setTextColor(ContextCompat.getColor(context, colorId));
        }
        if (listener != null) {
            // Replacing the button's own click listener skips the dismiss that AlertDialog runs
            // after a click. That is why a listener has to call dismiss() itself.
            button.setOnClickListener(listener);
        }
    }
}
