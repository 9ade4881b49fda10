/*
 * Fills its whole area with a dim colour using an even-odd path whose inner rectangle leaves the
 * target uncovered, then draws its children on top. onLayout converts the target's screen position
 * into this view's coordinates and stores it in targetRect. dispatchDraw reads targetRect for the
 * hole and isOnTarget reads it for touches, so both are right only after a layout pass.
 */
package com.zallenor.asuswebstorage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The coach-mark overlay of GuideDialogFragment: dims the whole screen except the target view,
 * which stays visible through a hole of the chosen shape, and lays the tip view out just below
 * the target (or above it when there is no room below).
 */
public class GuideView extends FrameLayout {

    /**
     * Shape of the hole around the target.
     */
    public enum MyShape {
        RECTANGLE
    }

    /**
     * Black at alpha 0xB3, about 70% opaque.
     */
    private static final int DIM_COLOR = 0xB3000000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF targetRect = new RectF();
    private View target;
    private MyShape shape = MyShape.RECTANGLE;
    private View tipView;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(DIM_COLOR);
        setWillNotDraw(false);
    }

    public void setTarget(View target) {
        this.target = target;
        // The hole comes from the target's position, which only onLayout computes, so a new target
        // needs a layout, not just a redraw.
        requestLayout();
    }

    public void setShape(MyShape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setTipView(View tipView) {
        if (this.tipView != null) {
            removeView(this.tipView);
        }
        this.tipView = tipView;
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whether the point, in this view's coordinates, lies on the target.
     */
    public boolean isOnTarget(float x, float y) {
        return targetRect.contains(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (target == null) {
            targetRect.setEmpty();
            return;
        }
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        getLocationOnScreen(ownLocation);
        // The difference of two screen positions places the target in this view's coordinates. For
        // example, a target at (40, 300) on screen and this view at (0, 24) put the hole's corner
        // at (40, 276).
        float x = targetLocation[0] - ownLocation[0];
        float y = targetLocation[1] - ownLocation[1];
        targetRect.set(x, y, x + target.getWidth(), y + target.getHeight());

        if (tipView != null) {
            int tipHeight = tipView.getMeasuredHeight();
            int tipTop = (int) targetRect.bottom;
            // For example, with the target spanning 700 to 800, a tip 300 tall and a view 1000
            // high, 1100 overflows, so the tip moves above the target to 400. max(0, …) keeps a
            // tall tip from going past the top.
            if (tipTop + tipHeight > getHeight()) {
                tipTop = Math.max(0, (int) targetRect.top - tipHeight);
            }
            // Replaces the position FrameLayout's own layout gave the tip, at the full width of
            // the view.
            tipView.layout(0, tipTop, getWidth(), tipTop + tipHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        // EVEN_ODD leaves the area inside both rectangles unfilled, so the target rectangle
        // becomes a hole; with no target the whole view is dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!targetRect.isEmpty()) {
            switch (shape) {
                case RECTANGLE:
                    path.addRect(targetRect, Path.Direction.CW);
                    break;
            }
        }
        canvas.drawPath(path, paint);
        // Children are drawn after the dim, so the tip and skip button stay undimmed.
        super.dispatchDraw(canvas);
    }
}
