/*
 * Makes the private InputMethodManager fields mServedView, mNextServedView and mH accessible by
 * reflection and wraps them in w_2 with mH first; if any field is missing, v_2.a is returned.
 */
package androidx.activity

import android.view.inputmethod.InputMethodManager

object u_2 : () -> t {
    override fun invoke(): t {
        return try {
            val field1 = InputMethodManager::class.java.getDeclaredField("mServedView")
            field1.isAccessible = true

            val field2 = InputMethodManager::class.java.getDeclaredField("mNextServedView")
            field2.isAccessible = true

            val field3 = InputMethodManager::class.java.getDeclaredField("mH")
            field3.isAccessible = true

            w_2(field3, field1, field2)
        } catch (e: NoSuchFieldException) {
            v_2.a
        }
    }
}
