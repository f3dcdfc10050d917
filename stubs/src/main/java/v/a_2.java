// Stand-in for androidx.camera (camera-core): not served on Maven Central; a camera image backed by an
// android.media.Image. A plain Image carries no capture tags, so every tag lookup finds none.
package v;

import android.media.Image;

public final class a_2 implements x0_2 {
    public final Image image;

    public a_2(Image image) {
        this.image = image;
    }

    @Override
    public void close() {
        image.close();
    }

    @Override
    public Info f() {
        return () -> key -> null;
    }
}
