// Stand-in for androidx.camera (camera-core): not served on Maven Central; the options of an image
// output configuration: b the target aspect ratio, c the target rotation, d the target resolution.
package androidx.camera.core.impl;

import android.util.Size;

public final class i0_2 {
    public static final b_2 b = new b_2("imageOutput.targetAspectRatio", Integer.class, null);
    public static final b_2 c = new b_2("imageOutput.targetRotation", Integer.class, null);
    public static final b_2 d = new b_2("imageOutput.targetResolution", Size.class, null);
}
