// Stand-in for androidx.camera (camera-core): not served on Maven Central; a captured image that
// is closed once, telling the processor that handed it out when it is.
package v;

public final class n1_2 implements x0_2 {
    public final x0_2 image;
    private u0_2 processor;
    private boolean closed;

    public n1_2(x0_2 image) {
        this.image = image;
    }

    public void a(u0_2 processor) {
        this.processor = processor;
    }

    @Override
    public Info f() {
        return image.f();
    }

    @Override
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        image.close();
        if (processor != null) {
            processor.onImageClosed();
        }
    }
}
