// Stand-in for an appcompat internal (the twilight state that the night-mode helper keeps next to
// its LocationManager): not part of the published appcompat API; SyncApi's location role only
// creates it.
package androidx.appcompat.app;

public final class u0_2 {
}
