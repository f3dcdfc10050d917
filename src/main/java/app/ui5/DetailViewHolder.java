/*
 * Holds the text views and bottom row layout of a RecyclerView detail row. The constructor only
 * passes the view up, so every field stays null until it is assigned.
 */
package app.ui5;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailViewHolder extends RecyclerView.ViewHolder
{
	public TextView codeText;
	public TextView descriptionText;
	public TextView quantityText;
	public TextView priceText;
	public TextView taxText;
	public TextView discountText;
	public LinearLayout bottomRow;

	public DetailViewHolder(View view)
	{
		super(view);
	}
}
