/*
 * Adds nothing to the library's DividerItemDecoration: it only passes the context and orientation
 * through, so the divider is drawn exactly as the library draws it.
 */
package com.zallenor.asuswebstorage.view.navigate;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The divider line drawn between the rows of a list; orientation is
 * DividerItemDecoration.VERTICAL (1) or HORIZONTAL (0).
 */
public class DividerListItemDecoration extends DividerItemDecoration {

    public DividerListItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
