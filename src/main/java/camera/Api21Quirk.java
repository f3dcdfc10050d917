package camera;

import androidx.camera.core.impl.Quirk;

/**
 * Marker type with no members: the legacy hardware level on API 21.
 */
public final class Api21Quirk implements Quirk {
}
