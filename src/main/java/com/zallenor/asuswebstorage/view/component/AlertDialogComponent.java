/*
 * Every text showMessage variant goes through the private show method, which sets the message, the
 * positive button and, when asked, a negative one. The list, progress and custom-view dialogs
 * build their AlertDialog directly. Each method calls show on its builder, so it needs the main
 * thread and a context that can show windows, such as an activity.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zallenor.asuswebstorage.R;

/**
 * Alert dialogs: a message with one or two buttons, a list to pick from, a custom view, or a
 * progress view. Each method shows its dialog and returns it. A null title shows none, a null
 * button label gives "OK" (or "Cancel" for the second button), and a null listener only closes the
 * dialog.
 */
public class AlertDialogComponent {

    public static AlertDialog showMessage(Context ctx, String title, String message) {
        // With no listener, the positive button only closes the dialog.
        return show(ctx, title, message, null, null, false, null, null);
    }

    public static AlertDialog showMessage(Context ctx, String title, String message,
            DialogInterface.OnClickListener positiveListener) {
        return show(ctx, title, message, null, positiveListener, false, null, null);
    }

    public static AlertDialog showMessage(Context ctx, String title, String message, String positiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        return show(ctx, title, message, positiveLabel, positiveListener, false, null, null);
    }

    /**
     * A confirmation: "OK" and "Cancel".
     */
    public static AlertDialog showMessage(Context ctx, String title, String message,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // The labels come from the Btn_confirm and app_cancel strings.
        return show(ctx, title, message, null, positiveListener, true, null, negativeListener);
    }

    public static AlertDialog showMessage(Context ctx, String title, String message, String positiveLabel,
            DialogInterface.OnClickListener positiveListener, String negativeLabel,
            DialogInterface.OnClickListener negativeListener) {
        return show(ctx, title, message, positiveLabel, positiveListener, true, negativeLabel, negativeListener);
    }

    /**
     * A list to pick one item from; the listener gets the item's index.
     */
    public static AlertDialog showMessage(Context ctx, String title, String[] items,
            DialogInterface.OnClickListener itemListener) {
        // Picking an item closes the list; with a null listener, that is all it does.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setItems(items, itemListener);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    /**
     * The layout (such as R.layout.dialog_progress) is shown under the title while work runs; the
     * caller dismisses the dialog.
     */
    public static AlertDialog showProgressDialog(Context ctx, int layoutId, String title, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        // Inflated with no parent because the dialog attaches it, so the layout params of the
        // layout's root tag are ignored.
        View view = LayoutInflater.from(ctx).inflate(layoutId, null);
        // No buttons are added, so only a cancel (when cancelable) or the caller's dismiss closes
        // it; cancelListener runs on a cancel only.
        return new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * A custom view under a title, with no buttons of its own.
     */
    public static AlertDialog showView(Context ctx, View view, String title) {
        return new AlertDialog.Builder(ctx).setTitle(title).setView(view).show();
    }

    private static AlertDialog show(Context ctx, String title, String message, String positiveLabel,
            DialogInterface.OnClickListener positiveListener, boolean withNegative, String negativeLabel,
            DialogInterface.OnClickListener negativeListener) {
        // There is always a positive button: a null label gives the Btn_confirm text, and a null
        // listener only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(positiveLabel != null ? positiveLabel : ctx.getString(R.string.Btn_confirm),
                        positiveListener);
        if (title != null) {
            builder.setTitle(title);
        }
        if (withNegative) {
            // Added only when withNegative is true; the single-button variants pass false.
            builder.setNegativeButton(negativeLabel != null ? negativeLabel : ctx.getString(R.string.app_cancel),
                    negativeListener);
        }
        return builder.show();
    }
}
