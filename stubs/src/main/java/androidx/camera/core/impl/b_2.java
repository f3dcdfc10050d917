// Stand-in for androidx.camera (camera-core): not served on Maven Central; a configuration
// option: its id, the class of its value and an optional token.
package androidx.camera.core.impl;

public final class b_2 {
    public final String id;
    public final Class valueClass;
    public final Object token;

    public b_2(String id, Class valueClass, Object token) {
        this.id = id;
        this.valueClass = valueClass;
        this.token = token;
    }
}
