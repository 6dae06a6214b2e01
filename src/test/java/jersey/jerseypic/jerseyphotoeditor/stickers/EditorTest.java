/*
 * Opens JerseyActivity over a 600x400 all-green JPEG, with sticker opacity reset to 0.7 and the
 * static sticker list cleared. It then drives the editor with synthetic touch events dispatched to
 * the editor's frame layout. Stickers are added by clicking grid positions and read back as the
 * frame's last child. A drag is one down, one move and one up. A pinch is two fingers at height
 * TOP moving in ten steps. The tests cover sticker selection and opacity, drag and turn geometry,
 * photo zoom limits and panning, and the button toggles, read from the buttons' pixels.
 */
package jersey.jerseypic.jerseyphotoeditor.stickers;

import static jersey.jerseypic.jerseyphotoeditor.Photos.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import jersey.jerseypic.jerseyphotoeditor.Photos;
import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.uiActivity.JerseyActivity;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;

/** The editor: stickers over the photo, their opacity, and zooming the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The height for every pinch and pan. These touches must miss the stickers, which are placed
     * at the frame's centre, so that they reach the photo.
     */
    private static final float TOP = 60;
    private JerseyActivity editor;
    private FrameLayout editorLayout;

    @Before
    public void openEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        EditorState.selectedImageUri = Uri.fromFile(Photos.jpeg(photo, 600, 400, Color.GREEN, Color.GREEN));
        EditorState.stickerAlpha = 0.7f;
        // The static list survives from one test to the next in the same process. Clearing it
        // keeps makeCurrent's loop to this test's stickers.
        JerseyActivity.stickerViews.clear();
        editor = Robolectric.setupActivity(JerseyActivity.class);
        // Runs the work the activity posted before the test looks up its views.
        ShadowLooper.idleMainLooper();
        editorLayout = editor.findViewById(R.id.flEditor);
    }

    @Test
    public void tappedStickersLieOverThePhotoAndTheBarSetsTheOpacityOfTheLastTouched() throws Exception {
        GridView grid = editor.findViewById(R.id.horizontal_gridView);
        assertEquals(editor.getAssets().list("stickers/shapes").length, grid.getAdapter().getCount());

        SingleFingerView first = addSticker(0);
        assertEquals(0.7f, first.stickerAlpha, 0.001f);
        SeekBar bar = editor.findViewById(R.id.seekBar1);
        // Progress 40 means opacity 0.4. The asserts below show it reaches both the sticker
        // already shown and the one added next.
        bar.setProgress(40);
        SingleFingerView second = addSticker(1);
        // Three children, with the newest sticker at index 2, on top of the frame.
        assertEquals(3, editorLayout.getChildCount());
        assertSame(second, editorLayout.getChildAt(2));
        assertSame(second, JerseyActivity.currentSticker);
        assertFalse(first.frameShown);
        assertTrue(second.frameShown);
        assertEquals(0.4f, first.stickerAlpha, 0.001f);
        assertEquals(0.4f, second.stickerAlpha, 0.001f);

        // Moving the second sticker 250 px right uncovers the first one's centre. A zero-length
        // drag on that centre then selects the first sticker without moving it.
        drag(second.centerX, second.centerY, second.centerX + 250, second.centerY);
        drag(first.centerX, first.centerY, first.centerX, first.centerY);
        assertSame(first, JerseyActivity.currentSticker);
        assertEquals(0, JerseyActivity.selectedStickerIndex);
        assertTrue(first.frameShown);
        assertFalse(second.frameShown);
        // Only the current sticker takes the new value; the second one stays at 0.4.
        bar.setProgress(90);
        assertEquals(0.9f, first.stickerAlpha, 0.001f);
        assertEquals(0.4f, second.stickerAlpha, 0.001f);
    }

    @Test
    public void aNewEditorStartsWithoutTheLastOnesStickersAndAddsOneSavedInTheFilesFolder() throws Exception {
        addSticker(0);
        File saved = new File(editor.getFilesDir(), "Stickers/punjabi_turbuns/saved.png");
        saved.getParentFile().mkdirs();
        // A 30x20 PNG saved in the files folder appears as the grid's last cell. Its
        // halfWidth/halfHeight of 30/20 = 1.5 shows that placeSticker kept the aspect ratio.
        Bitmap wide = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A second editor in the same process must start with no stickers and no current sticker.
        editor = Robolectric.setupActivity(JerseyActivity.class);
        editorLayout = editor.findViewById(R.id.flEditor);
        assertTrue(JerseyActivity.stickerViews.isEmpty());
        assertNull(JerseyActivity.currentSticker);

        GridView grid = editor.findViewById(R.id.horizontal_gridView);
        SingleFingerView sticker = addSticker(grid.getAdapter().getCount() - 1);
        assertEquals(Collections.singletonList(sticker), JerseyActivity.stickerViews);
        assertEquals(1.5f, sticker.halfWidth / sticker.halfHeight, 0.01f);
    }

    @Test
    public void oneFingerDragsAStickerAndItsCornerHandleTurnsAndScalesIt() {
        SingleFingerView sticker = addSticker(0);
        float x = sticker.centerX;
        float y = sticker.centerY;
        // A drag from the centre moves the centre by exactly the drag, 30 and 20 px.
        drag(x, y, x + 30, y + 20);
        assertEquals(x + 30, sticker.centerX, 0.01f);
        assertEquals(y + 20, sticker.centerY, 0.01f);

        x = sticker.centerX;
        y = sticker.centerY;
        float w = sticker.halfWidth;
        float h = sticker.halfHeight;
        // the handle, taken a quarter turn round and twice as far from the centre
        drag(x + w, y + h, x - 2 * h, y + 2 * w);
        // The earlier drag made this sticker current, so its handle is framed and can be hit. The
        // handle lies at distance √(w²+h²), at angle atan2(h, w). The target (-2h, 2w) is twice as
        // far, at atan2(h, w) + 90°, which gives scale 2 and angle 90.
        assertEquals(2f, sticker.scale, 0.01f);
        assertEquals(90f, sticker.angle, 0.1f);
        // Turning keeps the centre where it was.
        assertEquals(x, sticker.centerX, 0.01f);
    }

    @Test
    public void offTheStickersTwoFingersZoomThePhotoAndOneFingerPansIt() {
        SingleFingerView sticker = addSticker(0);
        float stickerX = sticker.centerX;
        ImageView photo = editor.findViewById(R.id.ZoomableImageView);
        float fitted = matrixValue(photo, Matrix.MSCALE_X);

        for (int i = 0; i < 5; i++) {
            // Each pinch spreads the fingers from 400 px apart to 700 px apart, about ×1.75 per
            // pinch. Five pinches would pass ×16, so the result shows the 4× clamp.
            pinch(160, 560, 10, 710);
        }
        assertEquals(4 * fitted, matrixValue(photo, Matrix.MSCALE_X), 0.001f);

        float left = matrixValue(photo, Matrix.MTRANS_X);
        // A touch that misses the sticker is refused by it and reaches the photo. The sticker
        // stays put, and the photo's translation grows by the full 50 px.
        drag(100, TOP, 150, TOP);
        assertEquals(left + 50, matrixValue(photo, Matrix.MTRANS_X), 0.01f);
        assertEquals(stickerX, sticker.centerX, 0.01f);

        for (int i = 0; i < 5; i++) {
            // Squeezing the fingers to 120 px apart shrinks the image, but the lower clamp stops
            // it exactly at the fitted scale.
            pinch(10, 710, 300, 420);
        }
        assertEquals(fitted, matrixValue(photo, Matrix.MSCALE_X), 0.001f);
    }

    @Test
    public void theGhostAndOpacityButtonsSwitchBetweenTheStickersAndTheBar() {
        View bar = editor.findViewById(R.id.skbar);
        View stickers = editor.findViewById(R.id.frme);
        ImageView ghost = editor.findViewById(R.id.btnGhost);
        ImageView opacity = editor.findViewById(R.id.btnOpacity);
        // Expected opaque ARGB colours of the selected and unselected button images.
        int on = 0xFFFFB300;
        int off = 0xFF616161;

        opacity.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, stickers.getVisibility());
        assertColor(on, corner(opacity));
        assertColor(off, corner(ghost));

        ghost.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertColor(off, corner(opacity));
        assertColor(on, corner(ghost));
    }

    private SingleFingerView addSticker(int position) {
        GridView grid = editor.findViewById(R.id.horizontal_gridView);
        // A click with a null view still calls the grid's item listener for that position.
        grid.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        return (SingleFingerView) editorLayout.getChildAt(editorLayout.getChildCount() - 1);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void pinch(float fromLeft, float fromRight, float toLeft, float toRight) {
        // Marks pointer index 1 in the action's pointer-index bits, for the second finger's down
        // and up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, fromLeft, TOP);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, fromLeft, TOP, fromRight, TOP);
        for (int step = 1; step <= 10; step++) {
            float t = step / 10f;
            touch(MotionEvent.ACTION_MOVE, fromLeft + (toLeft - fromLeft) * t, TOP,
                    fromRight + (toRight - fromRight) * t, TOP);
        }
        touch(MotionEvent.ACTION_POINTER_UP | second, toLeft, TOP, toRight, TOP);
        touch(MotionEvent.ACTION_UP, toLeft, TOP);
    }

    /** One touch event on the editor's frame, with a finger at each x, y pair. */
    private void touch(int action, float... xy) {
        // Takes xy as x, y pairs, one pair per finger, with pointer ids 0 to count-1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Dispatching to the frame routes the event to the topmost child that accepts it, as a
        // real touch would be routed.
        editorLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float matrixValue(ImageView view, int index) {
        float[] values = new float[9];
        // getValues fills nine entries in row-major order, which the Matrix index constants refer
        // to.
        view.getImageMatrix().getValues(values);
        return values[index];
    }

    private static int corner(ImageView button) {
        // The button's drawable must be a BitmapDrawable. Its pixel (2, 2) stands for the colour
        // it currently shows.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(2, 2);
    }
}
