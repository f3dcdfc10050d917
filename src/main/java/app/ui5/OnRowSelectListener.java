/*
 * Callback that receives the selected row position; StockListAdapter stores one.
 */
package app.ui5;

public interface OnRowSelectListener {
	public void onRowSelected(int position);
}
