// Stand-in for androidx.camera (camera-core): not served on Maven Central; the camera selector:
// a holds the wanted lens facing (null: any camera), b selects the front camera, c the back one.
package v;

import android.hardware.camera2.CameraCharacteristics;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class j_2 {
    public static final j_2 b = new j_2(CameraCharacteristics.LENS_FACING_FRONT);
    public static final j_2 c = new j_2(CameraCharacteristics.LENS_FACING_BACK);

    public final Integer a;

    public j_2(Integer lensFacing) {
        this.a = lensFacing;
    }

    /** The lens facing this selector asks for. */
    public Integer c() {
        return a;
    }

    /** The camera infos (p.t) whose lens faces the wanted way, in the given order. */
    public List a(List infos) {
        ArrayList result = new ArrayList();
        for (Object info : infos) {
            if (matches((p.t) info)) {
                result.add(info);
            }
        }
        return result;
    }

    /** The cameras (p.r_2) whose lens faces the wanted way; none found throws IllegalArgumentException. */
    public LinkedHashSet b(LinkedHashSet cameras) {
        LinkedHashSet result = new LinkedHashSet();
        for (Object camera : cameras) {
            if (matches(((p.r_2) camera).c)) {
                result.add(camera);
            }
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        return result;
    }

    private boolean matches(p.t info) {
        if (a == null) {
            return true;
        }
        Object characteristics = info.b;
        return characteristics instanceof CameraCharacteristics
                && a.equals(((CameraCharacteristics) characteristics).get(CameraCharacteristics.LENS_FACING));
    }
}
