// Stand-in for CameraX (camera-camera2, not served on Maven Central): the scheduled executor a capture session
// uses for its timeouts.
package app.session;

import java.util.concurrent.ScheduledExecutorService;

public interface SessionCallbacks extends ScheduledExecutorService {
}
