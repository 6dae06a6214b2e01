// Image loader name for Universal Image Loader's ImageScaleType (the constants the app uses).
package com.f.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
    NONE(ImageScaleType.NONE),
    EXACTLY(ImageScaleType.EXACTLY);

    public final ImageScaleType type;

    d(ImageScaleType type) {
        this.type = type;
    }
}
