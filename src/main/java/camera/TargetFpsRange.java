/*
 * Chooses an auto-exposure target frame-rate range from the camera's characteristics. Among the
 * reported ranges whose upper bound is 30 after scaling, it keeps the one with the lowest lower
 * bound, and fpsRange stays null when the list is missing or empty or no range qualifies.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import androidx.camera.core.impl.Quirk;

import camerainfo.CameraCharacteristicsWrapper;

public final class TargetFpsRange implements Quirk {
    public final Range fpsRange;

    public TargetFpsRange(CameraCharacteristicsWrapper cameraCharacteristicsWrapper) {
        Range[] rangeArr = (Range[]) cameraCharacteristicsWrapper.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range range = null;
        if (rangeArr != null && rangeArr.length != 0) {
            for (Range range2 : rangeArr) {
                int upper = ((Integer) range2.getUpper()).intValue();
                int lower = ((Integer) range2.getLower()).intValue();
                // Some devices report the bounds scaled by 1000.
                if (((Integer) range2.getUpper()).intValue() >= 1000) {
                    // Integer division truncates: an upper bound of 29970 becomes 29, so that
                    // range is not treated as a 30 fps range.
                    upper = ((Integer) range2.getUpper()).intValue() / 1000;
                }
                if (((Integer) range2.getLower()).intValue() >= 1000) {
                    lower = ((Integer) range2.getLower()).intValue() / 1000;
                }
                // The normalized copy is what gets compared and stored, so [15000, 30000] is kept
                // as [15, 30].
                Range range3 = new Range(Integer.valueOf(lower), Integer.valueOf(upper));
                // Given [15, 30], [30, 30] and [7, 30], the result is [7, 30]; on equal lower
                // bounds the strict comparison keeps the first range seen.
                if (((Integer) range3.getUpper()).intValue() == 30) {
                    if (range == null) {
                        range = range3;
                    } else if (((Integer) range3.getLower()).intValue() < ((Integer) range.getLower()).intValue()) {
                        range = range3;
                    }
                }
            }
        }
        this.fpsRange = range;
    }
}
