/*
 * Builds a new AlertDialog through prepare for every showMessage or showView call and keeps it in
 * a field until the next call replaces it. The show… methods only prepare the dialog; nothing
 * appears until show(). Listeners are kept in fields and attached to the Button views after the
 * dialog is shown, which replaces the click handling that AlertDialog installs.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.R;

/**
 * One dialog per screen, prepared by showMessage or showView (which drop the one prepared before)
 * and then opened with show(). A button runs its listener, which closes the dialog with dismiss()
 * when it should; a button without a listener only closes it. A null title shows none, a null
 * button label gives "OK" (or "Cancel" for the second button).
 */
public class MaterialDialogComponent {
    private final Context context;
    /**
     * Null until the first prepare; show() and dismiss() do nothing until then.
     */
    private AlertDialog alertDialog;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialogComponent(Context context) {
        this.context = context;
    }

    public void showMessage(String title, String message) {
        // Positive button only, with the default label and no listener, so it just closes.
        prepare(title, message, null, null, null, false, null, null);
    }

    public void showMessage(String title, String message, View.OnClickListener positiveListener) {
        prepare(title, message, null, null, positiveListener, false, null, null);
    }

    /**
     * A question: "OK" runs the listener, "Cancel" closes.
     */
    public void showMessage(String message, View.OnClickListener positiveListener) {
        prepare(null, message, null, null, positiveListener, true, null, null);
    }

    public void showMessage(String title, String message, String positiveLabel, View.OnClickListener positiveListener,
            String negativeLabel, View.OnClickListener negativeListener) {
        // withNegative is true here, so the second button appears even when negativeLabel and
        // negativeListener are null. It then shows the default cancel label and only closes.
        prepare(title, message, null, positiveLabel, positiveListener, true, negativeLabel, negativeListener);
    }

    public void showView(View view, String title, String positiveLabel, View.OnClickListener positiveListener) {
        // Shows a custom view in place of a message, with a single button.
        prepare(title, null, view, positiveLabel, positiveListener, false, null, null);
    }

    public void showView(View view, String title, String positiveLabel, View.OnClickListener positiveListener,
            String negativeLabel, View.OnClickListener negativeListener) {
        prepare(title, null, view, positiveLabel, positiveListener, true, negativeLabel, negativeListener);
    }

    public void show() {
        if (alertDialog == null) {
            return;
        }
        alertDialog.show();
        // Bound only after alertDialog.show(), when the buttons exist. bindButton skips a null
        // button and keeps the default close-on-tap when no listener was given.
        bindButton(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
        bindButton(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void prepare(String title, String message, View view, String positiveLabel,
            View.OnClickListener positiveListener, boolean withNegative, String negativeLabel,
            View.OnClickListener negativeListener) {
        // The dialog from the previous call is closed before the field is overwritten, because
        // afterwards nothing can reach it to close it.
        dismiss();
        // The positive button is always added. Its null listener leaves AlertDialog's default
        // close-on-tap, which stays in force unless a View listener is bound in show().
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(positiveLabel != null ? positiveLabel : context.getString(R.string.Btn_confirm),
                        null);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (withNegative) {
            builder.setNegativeButton(negativeLabel != null ? negativeLabel : context.getString(R.string.app_cancel),
                    null);
        }
        alertDialog = builder.create();
        // Kept rather than given to the builder, so that in show() they can replace the button's
        // click handling and the dialog stays open until a listener dismisses it.
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    private void bindButton(Button button, View.OnClickListener listener) {
        if (button != null && listener != null) {
            button.setOnClickListener(listener);
        }
    }
}
