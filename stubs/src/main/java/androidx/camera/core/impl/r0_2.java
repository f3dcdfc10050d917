// Stand-in for androidx.camera (camera-core): not served on Maven Central; a mutable bundle of configuration
// options: y makes an empty one, B sets an option's value (a later value replaces an earlier one).
package androidx.camera.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class r0_2 implements q0_2 {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Map<String, b_2> options = new LinkedHashMap<>();

    public static r0_2 y() {
        return new r0_2();
    }

    public void B(b_2 option, Object value) {
        options.put(option.id, option);
        values.put(option.id, value);
    }
}
