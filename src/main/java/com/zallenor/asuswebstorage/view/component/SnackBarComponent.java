/*
 * Two static helpers that show a long-duration Snackbar with text from a string resource. Snackbar
 * searches up from the given view for a suitable parent to appear in.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows a message in a snackbar at the bottom of the screen that holds the given view, styled
 * with the given context, optionally with an action button.
 */
public class SnackBarComponent {

    public static void showSnackBar(Context ctx, View view, int messageId) {
        Snackbar.make(ctx, view, ctx.getString(messageId), Snackbar.LENGTH_LONG).show();
    }

    /**
     * The action label is also a string resource; tapping it runs listener.
     */
    public static void showSnackBar(Context ctx, View view, int messageId, int actionId, View.OnClickListener listener) {
        Snackbar.make(ctx, view, ctx.getString(messageId), Snackbar.LENGTH_LONG)
                .setAction(actionId, listener)
                .show();
    }
}
