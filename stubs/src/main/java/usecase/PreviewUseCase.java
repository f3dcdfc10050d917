// Stand-in for androidx.camera (not served on Maven Central): the preview use case, showing the
// camera frames on the surface its provider gives.
package usecase;

public final class PreviewUseCase {
    public SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        this.surfaceProvider = provider;
    }

    /**
     * Gives the surface the preview draws on. The stand-in camera has no device and sends no frames,
     * so no surface is ever asked for.
     */
    public interface SurfaceProvider {
    }
}
