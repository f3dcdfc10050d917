// Stand-in for androidx.core's text-direction algorithm, under the name this tree gives it (the published class
// is package-private): only what TextDirectionChecker uses. A checker with an algorithm decides by the first
// strong character; one without falls back to its default.
package app.text;

public interface DirectionCallback {
}
