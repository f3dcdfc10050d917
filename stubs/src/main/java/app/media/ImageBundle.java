// Stand-in for CameraX's capture processor (camera-core internals, not served on Maven Central): the
// work that turns captured images into output, released when its pipeline closes.
package app.media;

public interface ImageBundle {
    void release();
}
