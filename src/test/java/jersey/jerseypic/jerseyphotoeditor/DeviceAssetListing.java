package jersey.jerseypic.jerseyphotoeditor;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric's AssetManager.list gives every file below a folder ("shapes/circle.png"); a device
 * gives the folder's own entries ("shapes"), as the editor expects. This gives the device's answer.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class DeviceAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        Set<String> entries = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            entries.add(name.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}
