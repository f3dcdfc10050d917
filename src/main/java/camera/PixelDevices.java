/*
 * CameraX quirk exposing a mutable list seeded with three fixed device name strings.
 */
package camera;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.Arrays;

public final class PixelDevices implements Quirk {
    public static final ArrayList PIXEL_DEVICES = new ArrayList(Arrays.asList("sunfish", "bramble", "redfin"));
}
