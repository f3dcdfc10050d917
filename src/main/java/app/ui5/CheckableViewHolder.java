/*
 * Holds a RecyclerView row's title text, layout, check box and icon. The constructor sets none of
 * these fields, so the code that creates the holder must assign them.
 */
package app.ui5;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CheckableViewHolder extends RecyclerView.ViewHolder
{
	public TextView titleText;
	public LinearLayout rowLayout;
	public CheckBox selectBox;
	public ImageView iconImage;

	public CheckableViewHolder(View view)
	{
		super(view);
	}
}
