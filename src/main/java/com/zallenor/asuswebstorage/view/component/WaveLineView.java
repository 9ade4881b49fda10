/*
 * Draws one sine line per frame from three values: volume sets the height, phase sets the position
 * along the view, and the background colour fills behind it. A self-posting Runnable advances
 * phase and redraws. It continues only while isAnimating is set and isPaused is clear, so
 * startAnim/stopAnim and onResume/onPause together decide whether frames run.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wave line of the audio recorder: a sine line whose height follows the microphone volume
 * (setVolume, in dB, 0 to 100). It moves between startAnim and stopAnim while its screen is shown
 * (onResume and onPause of the screen are passed on).
 */
public class WaveLineView extends View {
    private static final long FRAME_MILLIS = 30;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int backGroundColor = Color.WHITE;
    private int volume = 0;
    private float phase = 0;
    private boolean isAnimating = false;
    private boolean isPaused = false;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the wave by 0.3 radians. At one frame per 30 ms, that is about 10
            // radians a second.
            phase += 0.3f;
            invalidate();
            if (isAnimating && !isPaused) {
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setBackGroundColor(int color) {
        backGroundColor = color;
        invalidate();
    }

    public void setVolume(int volume) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0. Nothing is invalidated here, so
        // the new height appears on the next frame.
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void startAnim() {
        isAnimating = true;
        // Removing any pending frame first keeps a repeated call from starting a second chain of
        // frames.
        removeCallbacks(nextFrame);
        if (!isPaused) {
            post(nextFrame);
        }
    }

    /**
     * Stops the line and flattens it.
     */
    public void stopAnim() {
        isAnimating = false;
        removeCallbacks(nextFrame);
        // Volume 0 gives amplitude 0, so the redraw paints a flat line through the middle.
        volume = 0;
        invalidate();
    }

    public void onResume() {
        isPaused = false;
        if (isAnimating) {
            removeCallbacks(nextFrame);
            post(nextFrame);
        }
    }

    public void onPause() {
        isPaused = true;
        removeCallbacks(nextFrame);
    }

    public void release() {
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backGroundColor);
        int width = getWidth();
        float middle = getHeight() / 2f;
        // Example: a 200-pixel-high view at volume 50 gives middle 100 and amplitude 100 * 0.9 *
        // 50 / 100 = 45, so the line stays between 55 and 145.
        float amplitude = middle * 0.9f * volume / 100f;
        path.reset();
        path.moveTo(0, middle);
        // With width 0 the loop never runs, so there is no division by zero; only the start point
        // is set.
        for (int x = 1; x <= width; x++) {
            double along = (double) x / width;
            // Two waves across the view, highest in the middle and flat at both ends.
            double y = Math.sin(along * 4 * Math.PI + phase) * Math.sin(along * Math.PI);
            path.lineTo(x, (float) (middle + amplitude * y));
        }
        canvas.drawPath(path, linePaint);
    }
}
