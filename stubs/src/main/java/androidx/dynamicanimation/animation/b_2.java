// Stand-in for a minified androidx.dynamicanimation internal (not served on Maven Central): only a type that
// AssetRepository can be built from and keeps in its value field; no member of it is called.
package androidx.dynamicanimation.animation;

public class b_2 {
}
