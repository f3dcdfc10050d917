package com.evdenor.xnapppresales.forms;

import com.evdenor.xnapppresales.forms.invoice.ProductDetailsActivity;

/**
 * Detail screen for one order line, opened from order taking with the line as "OrderDetails"
 * (result under request code 12). It is the invoice line details screen, started for an order.
 */
public class OrderProductDetailsActivity extends ProductDetailsActivity {
}
