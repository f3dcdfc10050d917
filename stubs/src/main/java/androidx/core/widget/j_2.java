// Stand-in for a shrunk androidx.core type that EventHub is declared with (its name was lost when the library
// was shrunk into the app, and no public androidx type matches it): EventHub implements nothing of it, and no
// code calls it through this type.
package androidx.core.widget;

public interface j_2 {
}
