// Stand-in for androidx.camera (camera-core): not served on Maven Central; a bundle of
// configuration options; u is the empty bundle.
package androidx.camera.core.impl;

import androidx.camera.view.t;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class u0_2 implements z_2 {
    public static final u0_2 u = new u0_2();

    /**
     * Per option, the value set at each priority.
     */
    protected final Map<b_2, Map<y_2, Object>> options = new HashMap<>();

    @Override
    public Set c() {
        return Collections.unmodifiableSet(options.keySet());
    }

    @Override
    public boolean k(b_2 option) {
        return options.containsKey(option);
    }

    @Override
    public Object m(b_2 option, y_2 priority) {
        Map<y_2, Object> values = options.get(option);
        if (values == null || !values.containsKey(priority)) {
            throw new IllegalArgumentException("Option does not exist: " + option.id + " with priority " + priority);
        }
        return values.get(priority);
    }

    @Override
    public Object n(b_2 option) {
        return m(option, u(option));
    }

    @Override
    public Set r(b_2 option) {
        Map<y_2, Object> values = options.get(option);
        return values == null ? Collections.emptySet() : Collections.unmodifiableSet(values.keySet());
    }

    /**
     * The highest priority the option has a value at (the lowest enum ordinal).
     */
    @Override
    public y_2 u(b_2 option) {
        Map<y_2, Object> values = options.get(option);
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Option does not exist: " + option.id);
        }
        y_2 highest = null;
        for (y_2 priority : values.keySet()) {
            if (highest == null || priority.ordinal() < highest.ordinal()) {
                highest = priority;
            }
        }
        return highest;
    }

    @Override
    public Object v(b_2 option, Object valueIfMissing) {
        return k(option) ? n(option) : valueIfMissing;
    }

    /**
     * The matcher type declares no callback, so there is nothing to report a match to.
     */
    @Override
    public void w(t matcher) {
    }

    /**
     * Sets the option's value (a later value replaces an earlier one).
     */
    public void B(b_2 option, Object value) {
        options.computeIfAbsent(option, key -> new HashMap<>()).put(y_2.OPTIONAL, value);
    }

    /**
     * A bundle holding the same values, at the same priorities, as config.
     */
    public static u0_2 x(z_2 config) {
        u0_2 bundle = new u0_2();
        for (Object option : config.c()) {
            Map<y_2, Object> values = new HashMap<>();
            for (Object priority : config.r((b_2) option)) {
                values.put((y_2) priority, config.m((b_2) option, (y_2) priority));
            }
            bundle.options.put((b_2) option, values);
        }
        return bundle;
    }
}
