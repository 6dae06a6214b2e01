// Stand-in for the OneSignal push service: the builder the app starts it with; it does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /** Unsubscribe when notifications are disabled. */
        public Builder a(boolean unsubscribe) {
            return this;
        }

        /** Init. */
        public void a() {
        }
    }
}
