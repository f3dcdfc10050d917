// Stand-in for androidx.camera (camera-core): not served on Maven Central; the focus and
// metering action handed to the camera control: the point it meters on and, in a, how long (ms)
// before it is cancelled on its own. Built from the point, then made from that builder.
package v;

public final class w_2 {
    public final e1_2 point;
    public long a;

    public w_2(e1_2 point) {
        this.point = point;
    }

    public w_2(w_2 builder) {
        this.point = builder.point;
        this.a = builder.a;
    }
}
