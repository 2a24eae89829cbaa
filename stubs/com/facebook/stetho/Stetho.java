// Stand-in for Facebook Stetho (com.facebook.stetho:stetho), a debugging bridge that shows an app's
// traffic and storage in Chrome DevTools. It is not served here and has nothing to connect to, so
// initialising it does nothing.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
