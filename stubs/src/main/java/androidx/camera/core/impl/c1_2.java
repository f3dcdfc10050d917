// Stand-in for androidx.camera (camera-core): not served on Maven Central; one session configuration of a use
// case: a, the surfaces the session draws to; e, the surfaces reported to its error listeners.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

public class c1_2 {
    public final List a;
    public final List e;

    public c1_2(List surfaces, List errorSurfaces) {
        this.a = new ArrayList(surfaces);
        this.e = new ArrayList(errorSurfaces);
    }
}
