// Stand-in for an internal of Google Play services measurement (analytics), which Maven Central does not
// serve: the measurement service is not rebuilt, so the value it reports is that of a disabled service, 0.
package com.google.android.gms.measurement.internal;

public final class a_2 {
    private a_2() {
    }

    public static int n() {
        return 0;
    }
}
