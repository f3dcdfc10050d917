/*
 * RecyclerView holder for one wallet card; WalletAdapter fills its type and amount text views.
 */
package app.ui5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class WalletViewHolder extends RecyclerView.ViewHolder {

	public TextView typeText;
	public TextView amountText;

	public WalletViewHolder(View itemView) {
		super(itemView);
	}
}
