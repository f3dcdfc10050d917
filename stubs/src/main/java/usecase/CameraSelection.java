// Stand-in for androidx.camera (not served on Maven Central): the choice of camera, as the set of
// filters a camera must pass.
package usecase;

import java.util.LinkedHashSet;

public final class CameraSelection {
    public LinkedHashSet filters = new LinkedHashSet();
}
