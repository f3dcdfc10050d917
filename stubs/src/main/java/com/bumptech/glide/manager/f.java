// Stand-in for a minified Glide request-manager listener (no public counterpart in Glide 4.16): told when the
// owner starts (e), stops (l) and is destroyed (g).
package com.bumptech.glide.manager;

public interface f {
    void e();

    void l();

    default void g() {
    }
}
