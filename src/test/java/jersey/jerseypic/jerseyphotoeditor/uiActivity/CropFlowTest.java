/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, drive the photo flow from
 * home through a crop screen to the editor. Each test answers the pick or camera intent a screen
 * starts for a result, then builds the next screen from the intent that screen started, by way of
 * open(), which checks the target class, sets the activity up and drains the main looper. Test
 * photos carry one colour on the left and another on the right, so the editor checks show the crop
 * arrived the right way round.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import static jersey.jerseypic.jerseyphotoeditor.Photos.assertColor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jersey.jerseypic.jerseyphotoeditor.Photos;
import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;

/** Home: pick or shoot a photo, crop it, and the editor shows the crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFlowTest {
    private HomeActivity home;

    @Before
    public void openHome() {
        // EditorState holds static fields that outlive a single test, so the editor's selection is
        // cleared before home is built.
        EditorState.selectedImageUri = null;
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    @Test
    public void aGalleryPickIsCroppedAndTheEditorShowsExactlyTheCrop() throws Exception {
        // A 400 x 300 photo, red on the left and blue on the right, written into app storage so
        // its file uri can be read back.
        File photo = Photos.jpeg(new File(home.getFilesDir(), "pick.jpg"), 400, 300, Color.RED, Color.BLUE);
        home.findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answering the pick with the file uri runs home's result handling, which is expected to
        // start the crop screen.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        CropImageActivity crop = open(CropImageActivity.class, shadowOf(home).getNextStartedActivity());
        // The crop screen scales the picture to the screen width and keeps its 4:3 shape, the
        // height taken with integer division as width * 3 / 4: on a screen 320 pixels wide the
        // photo becomes 320 x 240.
        int screenWidth = crop.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, crop.bitmap.getWidth());
        assertEquals(screenWidth * 3 / 4, crop.bitmap.getHeight());

        // The crop taken before Done must be narrower than the full picture, so an editor that
        // showed the whole photo would fail the size checks in assertShowsCrop.
        Bitmap cropped = crop.cropView.getCroppedImage();
        assertTrue(cropped.getWidth() < crop.bitmap.getWidth());
        crop.findViewById(R.id.btnDone).performClick();
        JerseyActivity editor = open(JerseyActivity.class, shadowOf(crop).getNextStartedActivity());

        assertShowsCrop(editor, cropped, Color.RED, Color.BLUE);

        crop.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraShotReachesTheCropScreenTurnedByItsExif() throws Exception {
        Photos.clearFileProviderCache();
        home.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into HomeActivity.tempFile, so the test can play the camera
        // by writing that file itself.
        assertEquals(HomeActivity.tempFile.getName(), output.getLastPathSegment());

        // A landscape photo tagged as turned 90 degrees: a clockwise quarter turn moves its red
        // left side to the top and its blue right side to the bottom.
        Photos.jpeg(HomeActivity.tempFile, 400, 300, Color.RED, Color.BLUE);
        ExifInterface exif = new ExifInterface(HomeActivity.tempFile.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A camera result carries no data intent, so home has to read the photo from the temp
        // file.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);

        CropImageActivity crop = open(CropImageActivity.class, shadowOf(home).getNextStartedActivity());
        Bitmap shown = crop.bitmap;
        // After turning, 400 x 300 becomes portrait; colours are read in the middle column a few
        // pixels in from the top and bottom edges.
        assertTrue(shown.getHeight() > shown.getWidth());
        assertColor(Color.RED, shown.getPixel(shown.getWidth() / 2, 2));
        assertColor(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 3));
    }

    @Test
    public void theEditorsPhotoButtonTakesAGalleryPickThroughItsCropToAnEditorShowingIt() throws Exception {
        File first = Photos.jpeg(new File(home.getFilesDir(), "first.jpg"), 400, 300, Color.RED, Color.BLUE);
        // The editor is built directly rather than through home, so its first photo is set in
        // EditorState beforehand.
        EditorState.selectedImageUri = Uri.fromFile(first);
        JerseyActivity editor = open(JerseyActivity.class, new Intent(home, JerseyActivity.class));

        editor.findViewById(R.id.btnGallery).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Capture Photo", "Choose from Gallery", "Cancel"},
                shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        editor.findViewById(R.id.btnGallery).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A portrait photo in other colours, so the editor cannot pass by still showing the first
        // photo.
        File second = Photos.jpeg(new File(home.getFilesDir(), "second.jpg"), 300, 400, Color.YELLOW, Color.MAGENTA);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));

        // A pick made from the editor leads to CropImageActivity2, not to the crop screen home
        // uses.
        CropImageActivity2 crop = open(CropImageActivity2.class, shadowOf(editor).getNextStartedActivity());
        Bitmap cropped = crop.cropView.getCroppedImage();
        crop.findViewById(R.id.btnDone).performClick();
        JerseyActivity next = open(JerseyActivity.class, shadowOf(crop).getNextStartedActivity());

        assertShowsCrop(next, cropped, Color.YELLOW, Color.MAGENTA);
    }

    @Test
    public void aPickThatCannotBeReadClosesEitherCropScreenWithAMessage() {
        Uri gone = Uri.fromFile(new File(home.getFilesDir(), "gone.jpg"));
        home.findViewById(R.id.gallery).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(gone));
        // Only create() runs: the crop screen must already be finishing, with its toast shown, by
        // the end of onCreate.
        assertClosesWithMessage(Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(home).getNextStartedActivity()).create().get());

        // CropImageActivity2 is built with no intent, so the unreadable uri reaches it through
        // EditorState.galleryUri2.
        EditorState.galleryUri2 = gone;
        assertClosesWithMessage(Robolectric.buildActivity(CropImageActivity2.class).create().get());
    }

    private static void assertClosesWithMessage(Activity crop) {
        assertTrue(crop.isFinishing());
        assertEquals("Could not load the image", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** The editor's photo is the crop: its size, and the photo's two colours at its sides. */
    private static void assertShowsCrop(JerseyActivity editor, Bitmap cropped, int left, int right) {
        Bitmap shown = ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap();
        assertEquals(cropped.getWidth(), shown.getWidth());
        assertEquals(cropped.getHeight(), shown.getHeight());
        // Pixels are read at mid-height, two pixels in from the left and right edges, so each
        // side's colour shows which way round the crop was drawn.
        assertColor(left, shown.getPixel(2, shown.getHeight() / 2));
        assertColor(right, shown.getPixel(shown.getWidth() - 3, shown.getHeight() / 2));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs whatever it posted before the caller asserts.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
