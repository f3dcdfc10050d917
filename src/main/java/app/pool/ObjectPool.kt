/*
 * Pools objects in a fixed-size array used as a stack, so acquire returns the most recently
 * released instance. release and acquire both move the top index size, and acquire clears the slot
 * it empties.
 */
package app.pool

import app.printer.DialogFactory

class ObjectPool : app.pool.api.ObjectPool {

    var size: Int
    val items: Array<Any?>

    constructor() : this(256)

    /**
     * Zero or a negative size throws; the no-argument constructor uses 256 slots.
     */
    constructor(maxPoolSize: Int) {
        size = 0
        if (maxPoolSize > 0) {
            this.items = arrayOfNulls(maxPoolSize)
        } else {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
    }

    /**
     * Scans the filled slots by identity and throws on a duplicate; when the pool is full, it
     * returns false and keeps nothing.
     */
    override fun release(instance: Any): Boolean {
        var found = false
        for (i in 0..size - 1) {
            if (items[i] === instance) {
                found = true
                break
            }
        }

        if (found) {
            throw IllegalStateException("Already in the pool!")
        }

        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }

        return false
    }

    override fun acquire(): Any? {
        var instance: Any? = null

        if (size > 0) {

            val lastItem = size - 1
            instance = items[lastItem]
            items[lastItem] = null
            size--

        }

        return instance
    }

    // Adds the instance without checking whether it is already pooled
    fun releaseUnchecked(instance: DialogFactory) {
        // When the pool is full, the instance is dropped without notice.
        if (size < items.size) {
            items[size] = instance
            size++
        }
    }
}
