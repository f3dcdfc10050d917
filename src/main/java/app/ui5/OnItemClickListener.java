/*
 * Callback that receives the position of a clicked item.
 */
package app.ui5;

public interface OnItemClickListener {
	public void onItemClick(int position);
}
