// Image loader name for Universal Image Loader's DisplayImageOptions, built by c_2.a_2.
package com.f.a.b;

import android.graphics.Bitmap;

import com.f.a.b.a.d;
import com.f.a.b.c.b;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Cache in memory. */
        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Cache in memory. */
        public a_2 a() {
            return a(true);
        }

        /** Cache on disk. */
        public a_2 b() {
            builder.cacheOnDisk(true);
            return this;
        }

        /** Delay before loading. */
        public a_2 b(int delayMillis) {
            builder.delayBeforeLoading(delayMillis);
            return this;
        }

        public a_2 a(d scaleType) {
            builder.imageScaleType(scaleType.type);
            return this;
        }

        public a_2 a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a_2 a(b displayer) {
            builder.displayer(displayer);
            return this;
        }

        /** Build. */
        public c_2 c() {
            return new c_2(builder.build());
        }
    }
}
