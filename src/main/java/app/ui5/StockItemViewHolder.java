/*
 * Holds the views of a stock take row for StockTakeAdapter and keeps a reference to the adapter
 * that created it. The constructor looks up each final field's view by id, so those fields are
 * ready once the holder is built. The second group of public fields is never set by the
 * constructor and stays null until other code assigns it.
 */
package app.ui5;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdenor.xnappsales.R;

public final class StockItemViewHolder extends RecyclerView.ViewHolder
{
	public final StockTakeAdapter adapter;
	public final TextView descriptionText;
	public final TextView quantityText;
	public final TextView codeText;
	public final ImageView stockTakeImage;
	public final ImageView stockStatusImage;
	public final LinearLayout stockIndicatorLayout;
	public final TextView stockIndicatorText;
	public final LinearLayout bottomRow;
	public final TextView quantityTitleText;
	public final TextView totalGrossPriceText;
	public final TextView unitPriceText;

	/**
	 * findViewById returns null for an id that is absent from the inflated layout, so such a field
	 * ends up null.
	 */
	public StockItemViewHolder(StockTakeAdapter adapter, View view)
	{
		super(view);
		this.adapter = adapter;
		descriptionText = (TextView) view.findViewById(R.id.tvItemDesc);
		quantityText = (TextView) view.findViewById(R.id.tvQty);
		codeText = (TextView) view.findViewById(R.id.tvItemCode);
		stockTakeImage = (ImageView) view.findViewById(R.id.imgStockTake);
		stockStatusImage = (ImageView) view.findViewById(R.id.imgStockStatus);
		LinearLayout quantityLayout = (LinearLayout) view.findViewById(R.id.linQty);
		stockIndicatorLayout = (LinearLayout) view.findViewById(R.id.llStock_Indicator);
		stockIndicatorText = (TextView) view.findViewById(R.id.tvStock_Indicator);
		TextView quantityView = (TextView) view.findViewById(R.id.tvQuantity);
		bottomRow = (LinearLayout) view.findViewById(R.id.llBottomRow);
		quantityTitleText = (TextView) view.findViewById(R.id.tvQtyTitle);
		totalGrossPriceText = (TextView) view.findViewById(R.id.tvTotalGrossPrice);
		unitPriceText = (TextView) view.findViewById(R.id.tvUnitPrice);
	}
    /**
     * None of the fields from here on is assigned in this class.
     */
    public TextView nameText;
    public TextView subtitleText;
    public View checkView;
    public TextView stockStatusText;
    public View stockIndicator;
    public ImageView imageView;
    public View underlineView;
    public View backgroundView;
    public TextView amountText;
    public TextView priceText;
}
