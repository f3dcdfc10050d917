// Stand-in for a minified androidx.customview internal (no public counterpart in the served library):
// a marker the project's classes implement; they call none of its members.
package androidx.customview.widget;

public interface c_2 {
}
