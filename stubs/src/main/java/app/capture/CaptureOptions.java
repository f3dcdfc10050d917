// Stand-in for androidx.camera (camera-core image capture options; not served on Maven Central): where a
// captured picture is to be written.
package app.capture;

import java.io.File;

public final class CaptureOptions {
    public File file;
}
