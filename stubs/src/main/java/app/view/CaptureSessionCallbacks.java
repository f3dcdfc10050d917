// Stand-in for androidx.camera's capture session compat type (camera-camera2 is not served on Maven Central),
// under the name this tree gives it: CustomerSaleInfo is declared with it and implements nothing of it.
package app.view;

public interface CaptureSessionCallbacks {
}
