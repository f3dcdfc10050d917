/*
 * Holds a row's title and value text views and its row view. The constructor sets none of them.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder
{
	public TextView titleText;
	public TextView valueText;
	public View rowView;

	public TextViewHolder(View view)
	{
		super(view);
	}
}
