/*
 * Holds an executor, a separate lock object, a flag that starts false and an empty list.
 */
package androidx.activity

import java.util.ArrayList
import java.util.concurrent.Executor

class s_2(executor: Executor, callback: o_2) {

    @JvmField
    var c = false

    @JvmField
    val a: Executor = executor

    @JvmField
    val b: Any = Any()

    @JvmField
    val d = ArrayList<Any?>()
}
