/*
 * Draws one drawable, rotated and scaled about a centre point, and moves it with a single finger.
 * A press on the sticker drags its centre. A press on the framed corner handle turns and scales it
 * relative to where that press began. The centre stays at -1 until both a drawable and a view size
 * exist, and drawing and hit testing skip the sticker until then. A press on a sticker makes it
 * the editor's current one through static fields on JerseyActivity, which hides every other
 * sticker's frame.
 */
package jersey.jerseypic.jerseyphotoeditor.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jersey.jerseypic.jerseyphotoeditor.uiActivity.JerseyActivity;

/**
 * One sticker laid over the editor's photo, driven by one finger: drag the sticker to move it,
 * drag the corner handle of its frame to turn and scale it about its centre. A touch that misses
 * both falls through to the views below.
 */
public class SingleFingerView extends View {
    /**
     * Gesture modes chosen by hitTest on ACTION_DOWN. They stay fixed until the finger lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TURN = 2;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Drawable drawable;

    // Its opacity and frame; the sticker's centre, its half size at scale 1, and its scale and
    // angle (degrees).
    float stickerAlpha = 1f;
    boolean frameShown;
    /**
     * -1 marks "not placed yet". placeSticker runs only while it is negative, so later size
     * changes keep the sticker where the user moved it.
     */
    float centerX = -1;
    float centerY;
    float halfWidth;
    float halfHeight;
    float scale = 1f;
    float angle;

    private int mode = NONE;
    private float lastX;
    private float lastY;
    /**
     * Snapshots taken at ACTION_DOWN. TURN computes scale and angle from the gesture's start each
     * time rather than adding up small steps, so rounding does not build up.
     */
    private float startAngle;
    private float startDistance;
    private float startScale;
    private double startTouchAngle;

    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 14 dp handle radius with a stroke one fifth of it. For example, at density 2 the
        // radius is 28 px and the stroke is 5.6 px.
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(handleRadius / 5);
        framePaint.setColor(Color.WHITE);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // If the drawable arrives before layout, placeSticker returns early and onSizeChanged
        // places it later.
        placeSticker();
        invalidate();
    }

    public void setStickerAlpha(float alpha) {
        stickerAlpha = alpha;
        invalidate();
    }

    public void showFrame() {
        frameShown = true;
        invalidate();
    }

    public void hideFrame() {
        frameShown = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeSticker();
    }

    /** Centres the sticker, fitted into a third of the view's shorter side, once the view has a size. */
    private void placeSticker() {
        if (drawable == null || getWidth() == 0 || centerX >= 0) {
            return;
        }
        // Example: a 900x1200 view gives box 300. A 600x400 drawable gives fit 0.5, so halfWidth
        // is 150 and halfHeight is 100, which keeps the aspect ratio.
        float box = Math.min(getWidth(), getHeight()) / 3f;
        float fit = box / Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        halfWidth = drawable.getIntrinsicWidth() * fit / 2;
        halfHeight = drawable.getIntrinsicHeight() * fit / 2;
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || centerX < 0) {
            return;
        }
        canvas.save();
        // The canvas is translated first and then rotated, so the rotation turns about the
        // sticker's centre. The bounds are then laid symmetrically around that origin.
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        float w = halfWidth * scale;
        float h = halfHeight * scale;
        drawable.setBounds(Math.round(-w), Math.round(-h), Math.round(w), Math.round(h));
        // Opacity 0 to 1 maps to 0 to 255. For example, 0.7 gives Math.round(178.5) = 179.
        drawable.setAlpha(Math.round(stickerAlpha * 255));
        drawable.draw(canvas);
        if (frameShown) {
            canvas.drawRect(-w, -h, w, h, framePaint);
            // The handle is drawn filled, then the paint goes back to stroke so the next frame's
            // rectangle is an outline again.
            framePaint.setStyle(Paint.Style.FILL);
            // The handle sits at the local bottom-right corner (w, h), which is where hitTest
            // looks for it.
            canvas.drawCircle(w, h, handleRadius, framePaint);
            framePaint.setStyle(Paint.Style.STROKE);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = hitTest(x, y);
                if (mode == NONE) {
                    // Returning false on the down means this view gets none of the gesture's later
                    // events, so the parent passes the touch to the views below.
                    return false;
                }
                startAngle = angle;
                startScale = scale;
                startDistance = (float) Math.hypot(x - centerX, y - centerY);
                // Angle in radians, measured about the current centre, for comparison with later
                // moves.
                startTouchAngle = Math.atan2(y - centerY, x - centerX);
                makeCurrent();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The drag adds the change since the previous event, whose position is stored
                    // at the end of every event, including the down.
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == TURN && startDistance > 0) {
                    // Example: a press 50 px from the centre dragged to 100 px doubles startScale.
                    // A touch angle moving from 0 to π/2 adds 90 degrees to startAngle.
                    scale = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    angle = startAngle + (float) Math.toDegrees(
                            Math.atan2(y - centerY, x - centerX) - startTouchAngle);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Updated after every event so the first move measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** TURN on the corner handle, DRAG on the sticker, else NONE. */
    private int hitTest(float x, float y) {
        if (drawable == null || centerX < 0) {
            return NONE;
        }
        // The touch in the sticker's own unrotated frame, about its centre.
        double radians = Math.toRadians(-angle);
        float dx = x - centerX;
        float dy = y - centerY;
        float localX = (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        float localY = (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        float w = halfWidth * scale;
        float h = halfHeight * scale;
        // The handle can only be hit while the frame is shown. Its target is 1.5 times the drawn
        // radius, and it is tested before the body so a corner press turns rather than drags.
        if (frameShown && Math.hypot(localX - w, localY - h) <= handleRadius * 1.5f) {
            return TURN;
        }
        // The edges count as inside.
        return Math.abs(localX) <= w && Math.abs(localY) <= h ? DRAG : NONE;
    }

    /** The touched sticker becomes the editor's current one, the only one framed. */
    private void makeCurrent() {
        JerseyActivity.currentSticker = this;
        // The tag must be an Integer that the editor set; any other tag fails this cast.
        JerseyActivity.selectedStickerIndex = (Integer) getTag();
        // Every frame is hidden first, including this one's, and only then is this one shown.
        for (SingleFingerView sticker : JerseyActivity.stickerViews) {
            sticker.hideFrame();
        }
        showFrame();
    }
}
