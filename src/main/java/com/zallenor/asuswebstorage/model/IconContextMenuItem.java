/*
 * Holds one menu entry's text, icon resource id, loaded icon drawable and tag as public final
 * fields, all fixed at construction.
 */
package com.zallenor.asuswebstorage.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One entry of a file menu: its text, its icon and a tag (the entry's index in the menu arrays).
 * The icon's resource id tells which action the entry stands for.
 */
public class IconContextMenuItem {
    public final CharSequence text;
    public final int imageResId;
    public final Drawable image;
    public final int actionTag;

    /**
     * imageResId -1 (no icon in the array) leaves the image null.
     */
    public IconContextMenuItem(Context context, String text, int imageResId, int actionTag) {
        this.text = text;
        this.imageResId = imageResId;
        // The drawable is resolved once, here, through ContextCompat with the given context, so
        // every later read of image returns the same object.
        this.image = imageResId != -1 ? ContextCompat.getDrawable(context, imageResId) : null;
        this.actionTag = actionTag;
    }
}
