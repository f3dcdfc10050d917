// Stand-in for androidx.camera's capture session state (camera-camera2, not served on Maven Central): a, its
// lock; e, the opener of the session; l, its state; b finishes closing it.
package p;

public class k0_2 {

    public enum State {
        UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED
    }

    public static final class Opener {
        public final u0_2 a;

        public Opener(u0_2 session) {
            this.a = session;
        }
    }

    public final Object a = new Object();
    public final Opener e;
    public State l = State.UNINITIALIZED;

    public k0_2(u0_2 session) {
        this.e = new Opener(session);
    }

    public void b() {
        synchronized (a) {
            if (l == State.RELEASED) {
                return;
            }
            l = State.RELEASED;
        }
    }
}
