package jersey.jerseypic.jerseyphotoeditor.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the screens hand each other: the picked images, the image the editor opens and the
 * sticker opacity last chosen.
 */
public class EditorState {
    /** Gallery pick from HomeActivity; CropImageActivity reads it. */
    public static Uri galleryUri;
    /** Gallery pick from the editor; CropImageActivity2 reads it. */
    public static Uri galleryUri2;
    /** The image JerseyActivity opens. */
    public static Uri selectedImageUri;
    /** Opacity of new stickers, 0 to 1; the seek bar starts at 70. */
    public static float stickerAlpha = 0.7f;

    /**
     * Writes the crop as temp2.jpg at the external storage root and points selectedImageUri at
     * it, so the editor opens the crop.
     */
    public static void setCroppedBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            selectedImageUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
