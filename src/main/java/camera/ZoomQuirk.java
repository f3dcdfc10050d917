/*
 * Member-less CameraX Quirk implementation whose presence alone is the information.
 */
package camera;

import androidx.camera.core.impl.Quirk;

public final class ZoomQuirk implements Quirk {
}
