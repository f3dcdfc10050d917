/*
 * Empty marker class implementing CameraX's Quirk interface, carrying no state.
 */
package camera;

import androidx.camera.core.impl.Quirk;

public final class ExposureQuirk implements Quirk {
}
