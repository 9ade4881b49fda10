/*
 * Keeps one Matrix that maps the drawable onto the view, plus a zoom factor counted from the
 * fitted size. Touch events feed a ScaleGestureDetector and a GestureDetector, whose callbacks
 * change the matrix through zoom, fitImage or a translation. Zooming and dragging end in
 * keepInView, which centres or clamps the picture and applies the matrix. fitImage runs when a new
 * bitmap arrives or the view size changes, and resets both the matrix and scale.
 */
package com.zallenor.asuswebstorage.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for a picture preview: the picture is fitted to the view, and can be zoomed (pinch,
 * or double tap between 1x and 2x, up to 4x) and panned while zoomed. A single tap goes to the
 * OnSingleTapListener. An unzoomed picture, or one panned to its edge, leaves horizontal swipes to a
 * parent ViewPager.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Told of a single tap on the picture.
     */
    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * Changed in place and passed to setImageMatrix after each change; scale must stay in step
     * with it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Zoom over the fitted size; 1 is fitted.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnSingleTapListener onSingleTapListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The requested scale is clamped to 1..4 and turned into a relative factor.
                // Example: at scale 3.5, a pinch factor of 1.5 asks for 5.25, which is clamped to
                // 4, so zoom gets 4 / 3.5 ≈ 1.14 and scale ends at 4.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoom(newScale / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fitted goes straight back to fitted. At exactly 1, the picture
                // doubles around the tap point.
                if (scale > 1f) {
                    fitImage();
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // distanceX and distanceY are the old position minus the new one, so negating
                    // them moves the picture with the finger. An unzoomed picture does not move.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Refitting here keeps the old picture's matrix from being applied to the new one.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits once the view has a size, since a fit tried before layout returns early.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch stays with this view; one-finger drags may go to the pager (canScrollHorizontally).
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always claims the event, so both detectors see the whole gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = imageRect();
        if (scale <= 1f || rect == null) {
            return false;
        }
        // Scrolling left (negative direction) is possible while the picture's left edge is past
        // the view's left edge, and scrolling right while its right edge is past the view's right
        // edge. The 1-pixel margin absorbs float rounding.
        return direction < 0 ? rect.left < -1f : rect.right > getWidth() + 1f;
    }

    /**
     * Scales the picture to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // Example: a 4000x3000 picture in a 1080x1920 view gives fit = min(0.27, 0.64) = 0.27.
        // That scales it to 1080x810, which is then moved down by (1920 - 810) / 2 = 555.
        float fit = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - imageWidth * fit) / 2f, (getHeight() - imageHeight * fit) / 2f);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // scale gets the same factor as the matrix, so the two stay in step. Double tap passes 2
        // only from scale 1, which gives 2.
        scale *= factor;
        matrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    /**
     * Moves the picture so that it covers the view where it is larger than the view, and is centred
     * where it is smaller.
     */
    private void keepInView() {
        RectF rect = imageRect();
        if (rect == null) {
            return;
        }
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        // Example with size 1080: a span of 200..1000 is narrower than the view, so it shifts by
        // (1080 - 800) / 2 - 200 = -60 and starts at 140. A span of -500..1000 is wider but leaves
        // a gap on the right, so it shifts by 1080 - 1000 = 80.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's own bounds through the matrix to give where it is drawn, in view
        // coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
