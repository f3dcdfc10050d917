// Stand-in for androidx.camera (not served on Maven Central): the builder of a use case (kind 0
// analysis, 1 capture, 2 preview), holding the configuration options set on it.
package usecase;

import androidx.camera.core.impl.u0_2;

import v.v0_2;

public final class UseCaseBuilder {
    public final int kind;
    public final u0_2 config = new u0_2();

    public UseCaseBuilder(int kind) {
        this.kind = kind;
    }

    public PreviewUseCase buildPreview() {
        return new PreviewUseCase();
    }

    public v0_2 buildCapture() {
        return new v0_2();
    }
}
