/*
 * Callback that receives the order line the user selected.
 */
package app.ui2;

import app.model.OrderLine2;

public interface SelectionCallback {
    void onSelection(OrderLine2 orderLine);
}
