/*
 * Keeps its own Matrix as the image matrix. fit() resets it to a centred fit when the bitmap or
 * the view size changes, the scale detector multiplies it about the pinch focus, and single-finger
 * moves translate it. zoom records the scale relative to the fitted state and is held between 1
 * and MAX_ZOOM. After each scale or pan, keepInside shifts the picture back into place. Every
 * touch event ends by applying the matrix.
 */
package jersey.jerseypic.jerseyphotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The editor's photo: shown fitted and centred; two fingers zoom it (never below the fitted size)
 * and one finger pans it while it is zoomed.
 */
public class TouchImageView extends ImageView {
    /**
     * Upper limit of zoom, as a multiple of the fitted scale.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The factor is clamped so zoom stays between 1 and 4. Example: at zoom 3,
                        // a factor of 2 becomes min(2, 4/3) = 1.33, giving zoom 4. At zoom 1, a
                        // factor of 0.5 becomes max(1, 0.5) = 1, so nothing changes.
                        float factor = Math.max(1f / zoom,
                                Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                        zoom *= factor;
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        keepInside();
                        return true;
                    }
                });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Before layout, fit() returns early and onSizeChanged fits the image later.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the leftover space on one axis.
        matrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // zoom is reset so the clamps are measured from the new fit.
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Centres the photo on each axis where it is smaller than the view, else leaves no gap. */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the bitmap's bounds through the matrix to get where it now lies in the view.
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()),
                shift(rect.top, rect.bottom, getHeight()));
    }

    /**
     * Example, with size 1000: a span of -100 to 700 fits, so it shifts by 200 to centre at 100 to
     * 900. A span of 50 to 1550 shifts by -50. A span of -300 to 900 shifts by 100 so its end
     * meets the edge.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        int pointer = 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Panning runs only with one pointer and no pinch in progress, so a pinch does not
                // also drag the picture.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on with the finger that stays down.
                pointer = event.getActionIndex() == 0 ? 1 : 0;
                break;
        }
        // Stored for every event so the first move after a down measures from the down point.
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        setImageMatrix(matrix);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
