// Stand-in for androidx.camera (camera-view): not served on Maven Central; only a type that UiConfigRepository
// can be built from and keeps as its provider; no member of it is called.
package androidx.camera.view;

public class e_2 {
}
