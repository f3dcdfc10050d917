// Stand-in for androidx.camera (camera-core): not served on Maven Central; the list of device
// quirks that apply.
package v;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

public final class u_2 {
    public final List<Quirk> a;

    public u_2(List<? extends Quirk> quirks) {
        this.a = new ArrayList<>(quirks);
    }
}
