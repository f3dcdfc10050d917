// Stand-in for androidx.camera (camera-camera2): not served on Maven Central; one camera of the
// device: its manager, id, information, and the executor and handler it runs on. The stand-in
// opens no capture session.
package p;

public final class r_2 {
    public final Object a;
    public final String b;
    public final t c;
    public final Object d;
    public final Object e;
    public final Object f;

    public r_2(Object manager, String cameraId, t info, Object values, Object executor, Object handler) {
        this.a = manager;
        this.b = cameraId;
        this.c = info;
        this.d = values;
        this.e = executor;
        this.f = handler;
    }
}
