// Stand-in for CameraX's instance shutdown (camera-core, not served on Maven Central): kind 1 shuts the
// given instance down; the stand-in instance holds no camera, so the shutdown completes at once.
package v;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class m_2 implements CallbackToFutureAdapter.Resolver {
    public final s_2 session;
    public final int kind;

    public m_2(s_2 session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        completer.set(null);
        return "CameraX shutdown";
    }
}
