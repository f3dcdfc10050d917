// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; one capture session of a camera,
// as the tree's camera code keeps it in listener sets and repositories.
package p;

public class u0_2 {
}
