// Image loader name for Universal Image Loader's ImageLoaderConfiguration, built by e_2.a_2.
package com.f.a.b;

import android.content.Context;

import com.f.a.a.b.a.c;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** Default display options. */
        public a_2 a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        /** Memory cache. */
        public a_2 a(c memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        /** Build. */
        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
