// Stand-in for play-services-maps: not served on Maven Central; a map that draws nothing and keeps its markers, camera and listeners so that the screens run.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to load: returns 0, the success code. */
    public static int initialize(Context context) {
        return 0;
    }
}
