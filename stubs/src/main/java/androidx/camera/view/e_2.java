// Stand-in for androidx.camera (camera-view): not served on Maven Central; the camera controller that
// UiConfigRepository may hold. The project calls none of its members.
package androidx.camera.view;

public final class e_2 {
}
