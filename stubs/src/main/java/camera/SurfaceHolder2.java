// Stand-in for CameraX's surface-processing node (camera-core internals, not served on Maven Central):
// the lock that guards it and the dispatcher its surfaces go to.
package camera;

public final class SurfaceHolder2 {
    public final Object lock = new Object();
    public Object dispatcher;
}
