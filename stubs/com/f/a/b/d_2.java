// Image loader name for Universal Image Loader's ImageLoader: every call hands on to it.
package com.f.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    /** The single instance. */
    public static d_2 a() {
        return instance;
    }

    /** Init. */
    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    /** Display with these options. */
    public void a(String uri, ImageView imageView, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options.options);
    }

    /** Display with the configured default options. */
    public void a(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    /** Clear the memory cache. */
    public void c() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** Shut down, so the next init takes effect. */
    public void b() {
        ImageLoader.getInstance().destroy();
    }
}
