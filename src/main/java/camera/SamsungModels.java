/*
 * CameraX quirk exposing a fixed-size list of two model identifier strings.
 */
package camera;

import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.List;

public final class SamsungModels implements Quirk {
    public static final List SAMSUNG_MODELS = Arrays.asList("SM-J710MN", "SM-T580");
}
