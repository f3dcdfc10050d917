// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; one capture session of a camera,
// as the tree's camera code keeps it in listener sets and repositories. o stops its opening: later opens are
// refused; it answers whether it was still running.
package p;

public class u0_2 {
    private boolean stopped;

    public synchronized boolean o() {
        boolean wasRunning = !stopped;
        stopped = true;
        return wasRunning;
    }
}
