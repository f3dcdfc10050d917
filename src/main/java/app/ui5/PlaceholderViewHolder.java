package app.ui5;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * progressView is not set by the constructor and stays null until assigned.
 */
public final class PlaceholderViewHolder extends RecyclerView.ViewHolder
{
	public View progressView;

	public PlaceholderViewHolder(View view)
	{
		super(view);
	}
}
