// Stand-in for androidx.camera: not served on Maven Central; what a configuration's option search
// reports its matches to.
package androidx.camera.view;

public interface t {
}
