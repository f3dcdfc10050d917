/*
 * Ignores its context and always returns an empty list.
 */
package app.datastore

import android.content.Context

object EmptyContextAction : (Context) -> List<Any> {
    override fun invoke(context: Context): List<Any> {
        return emptyList()
    }
}
