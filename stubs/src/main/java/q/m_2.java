// Stand-in for CameraX's camera manager wrapper (androidx.camera: not served on Maven Central): only what
// app.ui2.CameraSelector uses. a: the wrapped system CameraManager (in a.owner), c: the handler callbacks use.
package q;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

public final class m_2 {
    /** Holds the system camera manager. */
    public static final class Impl {
        public final Object owner;

        public Impl(CameraManager manager) {
            this.owner = manager;
        }
    }

    public final Impl a;
    public final Handler c;

    public m_2(Impl impl, Handler handler) {
        this.a = impl;
        this.c = handler;
    }

    public static m_2 a(Context context, Handler handler) {
        return new m_2(new Impl((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)), handler);
    }

    /** The characteristics of camera id. */
    public CameraCharacteristics b(String cameraId) throws a_2 {
        try {
            return ((CameraManager) a.owner).getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw new a_2(e);
        }
    }
}
