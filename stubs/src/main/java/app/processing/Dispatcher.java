// Stand-in for CameraX's capture-pipeline dispatch (camera-core internals, not served on Maven
// Central): hands the processor to whoever runs it.
package app.processing;

import app.media.ImageBundle;

public interface Dispatcher {
    void dispatch(ImageBundle processor);
}
