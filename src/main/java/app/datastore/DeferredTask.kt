/*
 * A no-argument callable whose kind picks the work. Kind 0 resolves the preferences file for a
 * DataStoreDelegate; any other value runs a CalendarView call and returns Unit.
 */
package app.datastore

import android.content.Context
import android.util.AttributeSet
import com.applandeo.materialcalendarview.CalendarView
import java.io.File

class DeferredTask(val kind: Int, val target: Any?, val argument: Any?) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            // DataStoreDelegate: the preferences file under "datastore/".
            0 -> {
                val context = target as Context
                val dataStore = argument as DataStoreDelegate
                // A delegate named settings resolves to datastore/settings.preferences_pb inside
                // filesDir.
                val fileName = dataStore.name + ".preferences_pb"
                File(context.applicationContext.filesDir, "datastore/" + fileName)
            }
            else -> {
                CalendarView.b(target as CalendarView, argument as AttributeSet?)
                Unit
            }
        }
    }
}
