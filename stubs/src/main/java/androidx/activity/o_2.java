// Stand-in for androidx.activity internals that the served version (1.2.4) does not hold: the
// callback a fully-drawn reporter (s_2) runs once the activity reports itself fully drawn.
package androidx.activity;

public interface o_2 {
}
