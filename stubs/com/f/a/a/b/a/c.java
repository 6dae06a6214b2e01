// Image loader name for Universal Image Loader's weak memory cache.
package com.f.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class c extends WeakMemoryCache {
}
