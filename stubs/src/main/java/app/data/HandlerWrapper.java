// Stand-in for androidx.camera's list of device quirks (camera-core is not served on Maven Central), under the
// name this tree gives it: getByClass returns the first quirk of the class asked for, or null.
package app.data;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

public class HandlerWrapper {
    public final List<Quirk> quirks;

    public HandlerWrapper(List<Quirk> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    public Quirk getByClass(Class quirkClass) {
        for (Quirk quirk : quirks) {
            if (quirk.getClass() == quirkClass) {
                return quirk;
            }
        }
        return null;
    }
}
