// Stand-in for WorkManager's logger as the merged work classes call it (an obfuscated handle on
// androidx.work.Logger; the served work-runtime names it Logger.get()). The calls carry no message:
// a() logs at debug level and b() at error level, each with the throwable when one is given.
package y1;

import androidx.work.Logger;

public final class o_2 {
    private static final o_2 INSTANCE = new o_2();
    private static final String TAG = Logger.tagWithPrefix("WorkManager");

    public static o_2 c() {
        return INSTANCE;
    }

    public void a(Throwable... throwables) {
        Logger.get().debug(TAG, "", throwables);
    }

    public void b(Throwable... throwables) {
        Logger.get().error(TAG, "", throwables);
    }
}
