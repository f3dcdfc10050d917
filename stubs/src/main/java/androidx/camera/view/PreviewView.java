// Stand-in for androidx.camera (camera-view): not served on Maven Central; the view the camera
// preview is shown in. The stand-in camera sends no frames, so the view stays empty.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import usecase.PreviewUseCase;

import v.e1_2;

public class PreviewView extends FrameLayout {
    private final PreviewUseCase.SurfaceProvider surfaceProvider = new PreviewUseCase.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewUseCase.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory(getWidth(), getHeight());
    }

    /** The state of the preview stream. */
    public enum c_2 {
        IDLE
    }

    /** Turns a point of the view into a metering point, as fractions of the view's width and height. */
    public static final class MeteringPointFactory {
        private final float width;
        private final float height;

        MeteringPointFactory(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public e1_2 a(float x, float y, float size) {
            return new e1_2(width > 0 ? x / width : 0f, height > 0 ? y / height : 0f, size);
        }
    }
}
