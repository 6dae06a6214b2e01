/*
 * Robolectric tests, with native graphics, of saving the edited picture, sharing it and listing
 * saved pictures in My Work. Saved pictures go to the "Jersey Photo Editor" folder under external
 * storage as Nature_ followed by digits and .jpg; the save test reads back the file named in
 * ShareActivity's "ImagePath" extra, while the share and My Work tests write such files themselves
 * and open their screens directly.
 */
package jersey.jerseypic.jerseyphotoeditor.uiActivity;

import static jersey.jerseypic.jerseyphotoeditor.Photos.assertColor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import jersey.jerseypic.jerseyphotoeditor.Photos;
import jersey.jerseypic.jerseyphotoeditor.R;
import jersey.jerseypic.jerseyphotoeditor.utils.EditorState;

/** Save the picture, share it, and find it in My Work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Jersey Photo Editor");

    @Test
    public void okSavesThePhotoWithItsStickerTrimmedAndOpensShare() throws Exception {
        // An all-green photo, so any pixel in the saved picture that is not green came from the
        // sticker.
        File photo = Photos.jpeg(new File(app.getFilesDir(), "photo.jpg"), 600, 400, Color.GREEN, Color.GREEN);
        EditorState.selectedImageUri = Uri.fromFile(photo);
        // Full sticker alpha keeps the centre colour checked below exact, and the static sticker
        // list is cleared so no earlier test's stickers are saved too.
        EditorState.stickerAlpha = 1f;
        JerseyActivity.stickerViews.clear();
        JerseyActivity editor = CropFlowTest.open(JerseyActivity.class, new Intent(app, JerseyActivity.class));
        // The square sticker's grid position is looked up by its asset path and that cell is
        // tapped to add it.
        int square = Arrays.asList(editor.stickerPaths).indexOf("stickers/shapes/square.png");
        ((GridView) editor.findViewById(R.id.horizontal_gridView)).performItemClick(null, square, square);
        ShadowLooper.idleMainLooper();
        // The drawable's bounds mapped through the image matrix give the photo's rectangle on
        // screen; the saved picture must have that size, rounded, so the save keeps the shown
        // photo and none of the view's empty margins.
        RectF shown = new RectF(editor.imageView.getDrawable().getBounds());
        editor.imageView.getImageMatrix().mapRect(shown);

        editor.findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("ImagePath"));
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().matches("Nature_\\d+\\.jpg"));

        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(Math.round(shown.width()), picture.getWidth());
        assertEquals(Math.round(shown.height()), picture.getHeight());
        // A corner pixel stays the photo's green while the centre holds the sticker's colour.
        assertColor(Color.GREEN, picture.getPixel(2, 2));
        assertColor(0xFFC62828, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast must ask the media scanner to index the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void aSaveThatFailsStaysInTheEditorAndOpensNoShare() throws Exception {
        EditorState.selectedImageUri = Uri.fromFile(
                Photos.jpeg(new File(app.getFilesDir(), "photo.jpg"), 600, 400, Color.GREEN, Color.GREEN));
        JerseyActivity editor = CropFlowTest.open(JerseyActivity.class, new Intent(app, JerseyActivity.class));
        // The folder is replaced by a plain file of the same name, so saving into it fails; the
        // assertion proves the folder existed and the swap worked.
        assertTrue(folder.delete() && folder.createNewFile());

        editor.findViewById(R.id.btnOk).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimmingGivesTheExactBoxOfOpaquePixelsEvenAtTheEdges() {
        // filled(10, 5, 89, 74) paints columns 10 to 89 and rows 5 to 74, so the trimmed box is 80
        // x 70 with red at both corners.
        Bitmap inner = JerseyActivity.trimTransparentBorders(filled(10, 5, 89, 74));
        assertEquals(80, inner.getWidth());
        assertEquals(70, inner.getHeight());
        assertEquals(Color.RED, inner.getPixel(0, 0));
        assertEquals(Color.RED, inner.getPixel(79, 69));

        // Opaque pixels touching the left, top and bottom edges must not be cut: columns 0 to 59
        // and all 80 rows give 60 x 80.
        Bitmap corner = JerseyActivity.trimTransparentBorders(filled(0, 0, 59, 79));
        assertEquals(60, corner.getWidth());
        assertEquals(80, corner.getHeight());
    }

    @Test
    public void shareSendsThePictureThroughAChooserAndBackGoesHome() throws Exception {
        Photos.clearFileProviderCache();
        // The picture is written into the save folder, the path the share screen's content uri has
        // to cover.
        File picture = Photos.jpeg(new File(folder, "Nature_1.jpg"), 60, 40, Color.RED, Color.BLUE);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("ImagePath", picture.getPath())).setup().get();
        ImageView image = share.findViewById(R.id.sharedImage);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The read grant lets the receiving app open the content uri; reading it back through the
        // content resolver at 60 pixels wide proves the uri resolves to the picture.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("jersey.jerseypic.jerseyphotoeditor.provider", stream.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(60, BitmapFactory.decodeStream(in).getWidth());
        }

        share.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myWorkListsTheSavedJpegsNewestFirstAndBackGoesHome() throws Exception {
        // Two saved pictures whose names carry numbers, the newer one the larger, and a text file
        // that must be left out, giving a count of 2.
        File older = Photos.jpeg(new File(folder, "Nature_1700000000000.jpg"), 40, 40, Color.RED, Color.RED);
        File newer = Photos.jpeg(new File(folder, "Nature_1800000000000.jpg"), 40, 40, Color.BLUE, Color.BLUE);
        assertTrue(new File(folder, "notes.txt").createNewFile());
        // AsyncTask background work runs on the calling thread, so the listing finishes during
        // setup; idling the looper then delivers its result to the grid.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CreationActivity creation = Robolectric.setupActivity(CreationActivity.class);
        ShadowLooper.idleMainLooper();

        ListAdapter grid = ((GridView) creation.findViewById(R.id.Image_list)).getAdapter();
        assertArrayEquals(new Object[]{newer.getPath(), older.getPath()},
                new Object[]{grid.getItem(0), grid.getItem(1)});
        assertEquals(2, grid.getCount());

        creation.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
    }

    /** A 100 x 80 transparent bitmap, red from (left, top) to (right, bottom) inclusive. */
    private static Bitmap filled(int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Canvas.drawRect excludes the right and bottom edges, so one is added to make the given
        // bounds inclusive.
        new Canvas(bitmap).drawRect(left, top, right + 1, bottom + 1, red);
        return bitmap;
    }
}
