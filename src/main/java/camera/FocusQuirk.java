/*
 * Stateless marker type implementing the CameraX Quirk interface, with no members.
 */
package camera;

import androidx.camera.core.impl.Quirk;

public final class FocusQuirk implements Quirk {
}
