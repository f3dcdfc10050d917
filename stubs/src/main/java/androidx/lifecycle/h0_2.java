// Stand-in for a minified androidx.lifecycle internal (its name was lost when the library was shrunk into the
// app; no public lifecycle type matches it): only a type that UnservicedRepository can be built from and keeps.
package androidx.lifecycle;

public class h0_2 {
}
