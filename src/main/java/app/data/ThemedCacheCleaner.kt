/*
 * Empties the unthemed-entries cache of a resources object by reflection. clearUnthemedCache looks
 * up android.content.res.ThemedResourceCache and its mUnthemedEntries field once each, then reads
 * that field from the given object and clears the LongSparseArray it holds. A missing class or
 * field, or a denied read, ends the call without clearing anything.
 */
package app.data

import android.util.LongSparseArray
import java.lang.reflect.Field

object ThemedCacheCleaner {
    @JvmField
    var firstText: String? = null

    @JvmField
    var secondText: String? = null

    @JvmField
    var thirdText: String? = null

    @JvmField
    var fourthText: String? = null

    @JvmField
    var firstValue = 0

    @JvmField
    var secondValue = 0

    @JvmField
    var cachedField: Field? = null

    @JvmField
    var cachedFieldLookupDone = false

    @JvmField
    var themedCacheClass: Class<*>? = null

    /**
     * Set even when the lookup fails, so a null themedCacheClass makes every later call return
     * early without retrying Class.forName.
     */
    @JvmField
    var classLookupDone = false

    @JvmField
    var unthemedEntriesField: Field? = null

    @JvmField
    var fieldLookupDone = false

    @JvmField
    var spareField: Field? = null

    @JvmField
    var spareFieldLookupDone = false

    @JvmStatic
    fun addSuppressedIfDistinct(error: Throwable, exception: Throwable) {
        if (error !== exception) {
            error.addSuppressed(exception)
        }
    }

    @JvmStatic
    fun clearUnthemedCache(resources: Any?) {
        if (!classLookupDone) {
            try {
                themedCacheClass = Class.forName("android.content.res.ThemedResourceCache")
            } catch (ignored: ClassNotFoundException) {
            }
            classLookupDone = true
        }

        val cacheClass = themedCacheClass ?: return

        if (!fieldLookupDone) {
            try {
                unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")
                unthemedEntriesField!!.isAccessible = true
            } catch (ignored: NoSuchFieldException) {
            }
            fieldLookupDone = true
        }

        val field = unthemedEntriesField ?: return

        var cache: LongSparseArray<*>? = null
        try {
            // The argument must be a ThemedResourceCache for this read, and only
            // IllegalAccessException is caught here.
            cache = field.get(resources) as LongSparseArray<*>?
        } catch (ignored: IllegalAccessException) {
        }
        if (cache != null) {
            cache.clear()
        }
    }
}
