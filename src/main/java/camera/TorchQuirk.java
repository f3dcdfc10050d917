/*
 * Marker class implementing CameraX's Quirk interface, with no fields or methods.
 */
package camera;

import androidx.camera.core.impl.Quirk;

public final class TorchQuirk implements Quirk {
}
