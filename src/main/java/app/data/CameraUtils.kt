/*
 * Helpers around results and camera setup. They wrap and rethrow Result failures and build a
 * default config from one fresh element. validateCameras checks that each camera the device
 * declares can be found in a report's value set, and turns a lookup failure into a camera-missing
 * exception.
 */
package app.data

import android.content.Context
import android.os.Build
import app.print.LoadOutReport
import java.util.Arrays

object CameraUtils {
    fun toFailure(exception: Throwable): Result<Nothing> {
        return Result.failure(exception)
    }

    fun createDefaultConfig(): v.u_2 {
        val configs = arrayOf<androidx.camera.core.impl.x_2>(androidx.camera.core.impl.x_2())

        return v.u_2(Arrays.asList(*configs))
    }

    /**
     * Only a Result holding a failure throws its exception; null, a successful Result or any other
     * value returns normally.
     */
    fun throwIfFailure(value: Any?) {
        if (value is Result<*>) {
            value.exceptionOrNull()?.let { throw it }
        }
    }

    @Throws(androidx.camera.core.impl.t::class)
    fun validateCameras(
        context: Context,
        report: LoadOutReport
    ) {
        val packageManager = context.packageManager
        val device = Build.DEVICE
        SalesQueries.logDebug("CameraValidator")
        try {
            // Each lookup runs only when the package manager reports that camera feature, so a
            // device without it skips that check.
            if (packageManager.hasSystemFeature("android.hardware.camera")) {
                (v.j_2.c.b(report.valueSet()).iterator().next() as p.r_2)
            }
            if (packageManager.hasSystemFeature("android.hardware.camera.front")) {
                v.j_2.b.b(report.valueSet()).iterator().next() as p.r_2
            }
        } catch (e: IllegalArgumentException) {
            report.valueSet().toString()
            SalesQueries.logError("CameraValidator")
            // An IllegalArgumentException from either lookup becomes the cause of the thrown
            // exception.
            throw androidx.camera.core.impl.t("Expected camera missing from device.", e)
        }
    }
}
