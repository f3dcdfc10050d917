// Stand-in for androidx.camera (camera2 quirks): not served on Maven Central; the marker type of
// a camera2 device quirk.
package b0;

import androidx.camera.core.impl.Quirk;

public interface e_2 extends Quirk {
}
