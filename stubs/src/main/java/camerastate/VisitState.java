// Stand-in for androidx.camera (not served on Maven Central): the camera that use cases are bound
// to. The stand-in camera has no device behind it.
package camerastate;

public final class VisitState {
}
