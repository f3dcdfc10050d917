// Stand-in for androidx.camera (not served on Maven Central): the image analysis use case, made
// from its configuration.
package usecase;

import androidx.camera.core.impl.e0_2;

public final class AnalysisUseCase {
    public final e0_2 config;

    public AnalysisUseCase(e0_2 config) {
        this.config = config;
    }
}
