/*
 * Builds one ContentInfoHolder per delegate the first time the property is read. It uses
 * double-checked locking on lock with a volatile instance. Later reads return the cached value
 * whichever Context they come from.
 */
package app.datastore

import android.content.Context
import app.data.ContentInfoHolder
import app.data.FaultRepository
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DataStoreDelegate(
    val name: String,
    val scope: FaultRepository,
    val produceMigrations: (Context) -> List<Any>,
    val ioDispatcher: kotlinx.coroutines.CoroutineScope
) : ReadOnlyProperty<Context, ContentInfoHolder> {
    val lock = Any()
    @Volatile
    var instance: ContentInfoHolder? = null

    override fun getValue(thisRef: Context, property: KProperty<*>): ContentInfoHolder {
        return instance ?: synchronized(lock) {
            if (instance == null) {
                // Migrations and the file location come from the application context, not from
                // thisRef itself.
                val applicationContext = thisRef.getApplicationContext()
                val scope = this.scope
                val migrations = this.produceMigrations(applicationContext)
                // No file is touched here; DeferredTask kind 0 resolves the path only when
                // invoked.
                val produceFile = c1.d_2(DeferredTask(0, applicationContext, this), 0)
                val initTasksList = listOf(z0.c_2(migrations, null))
                instance = ContentInfoHolder(z0.d0_2(produceFile, initTasksList, scope, ioDispatcher))
            }
            instance!!
        }
    }
}
