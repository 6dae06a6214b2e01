/*
 * Robolectric tests of BitmapUtils: fixOrientation turns a bitmap by the EXIF orientation read
 * from a file, and decodeFile and loadBitmap subsample a JPEG toward an asked size.
 */
package jersey.jerseypic.jerseyphotoeditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jersey.jerseypic.jerseyphotoeditor.Photos;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    @Test
    public void fixOrientationTurnsByEachExifTag() throws Exception {
        File photo = Photos.jpeg(new File(dir, "turn.jpg"), 80, 40, Color.RED, Color.BLUE);
        // Only the file's EXIF tag is read; the bitmap turned is a separate 8 x 4 one marked red
        // at (0, 0).
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);

        // tag, width and height after turning, and where the top-left pixel lands
        int[][] cases = {
                {ExifInterface.ORIENTATION_ROTATE_90, 4, 8, 3, 0},
                {ExifInterface.ORIENTATION_ROTATE_180, 8, 4, 7, 3},
                {ExifInterface.ORIENTATION_ROTATE_270, 4, 8, 0, 7}};
        // A clockwise quarter turn of an 8 x 4 bitmap sends (0, 0) to (3, 0) of the 4 x 8 result;
        // half a turn sends it to (7, 3).
        for (int[] c : cases) {
            setOrientation(photo, c[0]);
            Bitmap turned = BitmapUtils.fixOrientation(photo, bitmap);
            assertEquals(c[1], turned.getWidth());
            assertEquals(c[2], turned.getHeight());
            assertEquals(Color.RED, turned.getPixel(c[3], c[4]));
        }
        setOrientation(photo, ExifInterface.ORIENTATION_NORMAL);
        // With no turn needed the same instance comes back, not a copy.
        assertSame(bitmap, BitmapUtils.fixOrientation(photo, bitmap));
    }

    @Test
    public void decodingSubSamplesToTheAskedSizeAndAMissingFileGivesNull() throws Exception {
        File photo = Photos.jpeg(new File(dir, "big.jpg"), 800, 600, Color.RED, Color.BLUE);

        // Subsampling by 4 gives 800 / 4 by 600 / 4, that is 200 x 150, matching the asked sizes;
        // for 500 and 700, halving to 400 x 300 would fall short, so the decode keeps the full 800
        // width.
        Bitmap quarter = BitmapUtils.decodeFile(photo, 150, 200);
        assertEquals(200, quarter.getWidth());
        assertEquals(150, quarter.getHeight());
        assertEquals(800, BitmapUtils.decodeFile(photo, 500, 700).getWidth());

        // loadBitmap with 300 halves the photo to 400 x 300.
        Bitmap half = BitmapUtils.loadBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), 300);
        assertEquals(400, half.getWidth());
        assertEquals(300, half.getHeight());

        // A missing file yields null rather than an exception.
        assertNull(BitmapUtils.decodeFile(new File(dir, "missing.jpg"), 100, 100));
    }

    private static void setOrientation(File photo, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }
}
