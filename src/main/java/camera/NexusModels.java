/*
 * CameraX quirk exposing a fixed-size, one-entry list of model strings.
 */
package camera;

import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.List;

public final class NexusModels implements Quirk {
    public static final List NEXUS_MODELS = Arrays.asList("NEXUS 4");
}
