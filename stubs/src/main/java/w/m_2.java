// Stand-in for androidx.camera (camera-core): not served on Maven Central; the handler of the main
// thread.
package w;

import android.os.Handler;
import android.os.Looper;

public final class m_2 {
    private static Handler handler;

    public static synchronized Handler h() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
