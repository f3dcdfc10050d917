// Stand-in for androidx.camera (camera-core): not served on Maven Central; the builder of a capture
// session's configuration: a adds a surface, b holds the repeating request's settings (c: its
// template type), b() builds the configuration.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class z0_2 {
    /** The repeating request's settings: c is its template type. */
    public static final class Request {
        public int c;
    }

    /** A built session configuration: its surfaces and the repeating request's template type. */
    public static final class Config {
        public final List<m0_2> surfaces;
        public final int templateType;

        Config(List<m0_2> surfaces, int templateType) {
            this.surfaces = surfaces;
            this.templateType = templateType;
        }
    }

    public final Request b = new Request();
    private final List<m0_2> surfaces = new ArrayList<>();

    /** A builder for the given use case configuration. */
    public static z0_2 c(Object config) {
        return new z0_2();
    }

    public void a(m0_2 surface) {
        surfaces.add(surface);
    }

    public Config b() {
        return new Config(Collections.unmodifiableList(new ArrayList<>(surfaces)), b.c);
    }
}
