// Stand-in for androidx.core's shared text-direction heuristics, under the name this tree gives them (the
// published instances live in TextDirectionHeuristicsCompat): only what TextDirectionChecker reads. checker
// decides by the first strong character and defaults to left-to-right.
package app.text;

import pelvatia.kdc.sdk.TextDirectionChecker;

public final class DirectionCheckers {

    public static final TextDirectionChecker checker = new TextDirectionChecker(new DirectionCallback() {
    }, false);
}
