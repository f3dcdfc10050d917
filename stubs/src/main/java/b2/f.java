// Stand-in for WorkManager's system-alarm dispatcher as shrunk into the app (work-runtime 2.7.1 keeps
// SystemAlarmDispatcher's queue and helpers package-private): only what app.ui2.BackgroundTask12 kind 1
// uses to drop a finished command and check whether all are done.
package b2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * h: the queued commands, i: the command being handled, b: the task executors, f: the command
 * handler, j: the service told when every command is done.
 */
public class f {
    public final List<Intent> h = new ArrayList<>();
    public Intent i;
    public final Executors b = new Executors();
    public final Commands f = new Commands();
    public SystemAlarmService j;

    /** Throws unless called on the main thread. */
    public void b() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Needs to be invoked on the main thread.");
        }
    }

    /** Takes up the first queued command. */
    public void g() {
        synchronized (h) {
            if (!h.isEmpty()) {
                i = h.get(0);
            }
        }
    }

    /** a: the serial executor the commands run on. */
    public static final class Executors {
        public i2.i_2 a;
    }

    /** The command handler: a work spec id for each command still waiting for its constraints or delay. */
    public static final class Commands {
        public final Map<String, Intent> pending = new HashMap<>();

        /** True while some command still waits. */
        public boolean c() {
            synchronized (pending) {
                return !pending.isEmpty();
            }
        }

        /** Handles one command: the work spec it names no longer waits. */
        public void e(int startId, Intent intent, f dispatcher) {
            synchronized (pending) {
                pending.remove(intent.getStringExtra("KEY_WORKSPEC_ID"));
            }
        }
    }

    /** The index of the dispatcher's log tag. */
    public static int n;

    /** The context the commands run in. */
    public Context a;

    /** Runs task on the main thread. */
    public void f(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
