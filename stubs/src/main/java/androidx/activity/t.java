// Stand-in for androidx.activity internals that the served version (1.2.4) does not hold: the
// input-method leak cleaner, either working (w_2) or failed to initialise (v_2).
package androidx.activity;

public abstract class t {
}
