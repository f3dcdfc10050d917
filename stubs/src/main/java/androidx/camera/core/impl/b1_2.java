// Stand-in for androidx.camera (camera-core): not served on Maven Central; gathers the session configurations
// of the attached use cases into one set of surfaces (a adds one configuration).
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class b1_2 {
    public final Set surfaces = new LinkedHashSet();
    public final List configs = new ArrayList();

    public void a(c1_2 config) {
        configs.add(config);
        surfaces.addAll(config.a);
    }
}
