/*
 * Lays a repeating text watermark over an activity. show adds a full-size, non-interactive View as
 * the last child of the content view, so it draws above the others, and its background is a
 * WaterMarkDrawable that tiles the text. The view's tag lets a second show replace the watermark
 * instead of stacking another. The singleton holds no state of its own.
 */
package com.zallenor.asuswebstorage.utility;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The watermark: a text (the user id) repeated faintly and slanted across a screen, drawn over the
 * screen's content. It takes no touches, so the screen under it works as before.
 */
public class WaterMarkUtility {
    /**
     * Used as the view tag that marks the watermark view.
     */
    private static final String TAG = "WaterMark";
    private static final WaterMarkUtility instance = new WaterMarkUtility();

    public static WaterMarkUtility getInstance() {
        return instance;
    }

    /**
     * Lays the watermark over the activity's content view. Call it after setContentView, which
     * drops what the content view held; a watermark already there is replaced.
     */
    public void show(Activity activity, String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Null before the window has a content view.
        if (content == null) {
            return;
        }
        View old = content.findViewWithTag(TAG);
        if (old != null) {
            content.removeView(old);
        }
        View mark = new View(activity);
        mark.setTag(TAG);
        // A non-clickable plain View does not consume touches, so they reach the views beneath it.
        mark.setClickable(false);
        mark.setFocusable(false);
        // 16 is scaled by scaledDensity, so the text follows the user's font size setting.
        mark.setBackground(new WaterMarkDrawable(text, 16 * activity.getResources().getDisplayMetrics().scaledDensity));
        // android.R.id.content is a FrameLayout, so these params let the view fill it.
        content.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Draws the text in rows turned by -30 degrees, grey and mostly transparent.
     */
    private static class WaterMarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        WaterMarkDrawable(String text, float textSize) {
            this.text = text;
            // Mid grey with alpha 0x33, about 20% opaque.
            paint.setColor(0x33808080);
            paint.setTextSize(textSize);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float textWidth = paint.measureText(text);
            // With a text size of 48 px and a text 200 px wide, copies are 344 px apart and rows
            // 288 px apart.
            float stepX = textWidth + paint.getTextSize() * 3;
            float stepY = paint.getTextSize() * 6;
            // The turned rows must still cover the corners, so the grid spans the diagonal.
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            canvas.save();
            // Turning around the center keeps the grid centered on the screen.
            canvas.rotate(-30, bounds.exactCenterX(), bounds.exactCenterY());
            // A 1080 by 1920 screen has a 2202 px diagonal, so rows run from 1101 px above the
            // center to 1101 px below it.
            for (float y = bounds.exactCenterY() - diagonal / 2f; y < bounds.exactCenterY() + diagonal / 2f; y += stepY) {
                for (float x = bounds.exactCenterX() - diagonal / 2f; x < bounds.exactCenterX() + diagonal / 2f; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            // Replaces the 0x33 alpha set on the color.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the content shows through everywhere.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
