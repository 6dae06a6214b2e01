// Stand-in for IronSource's interstitial listener: load failed (a), show failed (b).
package com.ironsource.c.f;

import com.ironsource.c.d.b;

public interface i {
    void a(b error);

    void b(b error);
}
