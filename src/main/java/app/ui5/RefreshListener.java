/*
 * Single-method callback whose implementers act when refresh is called.
 */
package app.ui5;

public interface RefreshListener {
    void refresh();
}
