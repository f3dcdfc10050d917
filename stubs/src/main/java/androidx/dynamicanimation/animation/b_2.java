// Stand-in for androidx.dynamicanimation (a minified internal with no public counterpart): the animation
// source that AssetRepository may hold. The project calls none of its members.
package androidx.dynamicanimation.animation;

public final class b_2 {
}
