/*
 * Two named visibility modes: GONE and RIGHT_VISIBLE.
 */
package app.ui5;

public
enum ViewVisibility {
    GONE,
    RIGHT_VISIBLE
}
