// Stand-in for androidx.camera (camera-core futures): not served on Maven Central; a chain of
// camera futures, resolved through the completer attached to it.
package y;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FutureState {
    public CallbackToFutureAdapter.Completer completer;
}
