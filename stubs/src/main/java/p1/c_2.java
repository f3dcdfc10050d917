// Stand-in for a Room internal (InvalidationTracker's wrapper of one registered observer): package-private in
// the served room-runtime.
package p1;

public final class c_2 {
}
