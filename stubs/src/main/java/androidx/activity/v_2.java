// Stand-in for androidx.activity internals that the served version (1.2.4) does not hold: the
// input-method leak cleaner used when InputMethodManager's private fields could not be found.
package androidx.activity;

public final class v_2 extends t {
    public static final v_2 a = new v_2();

    private v_2() {
    }
}
