/*
 * Backs two list screens with one adapter whose mode is fixed by the constructor used. Mode 0
 * draws rows for the Empties screen from that activity's emptiesList. Each row shows issued,
 * returned and discrepancy quantities, price and total, and a product image loaded with Glide,
 * either in a detailed layout or in a summary card depending on the activity's isSummaryMode. Mode
 * 1 draws past empties transactions for EmptiesPreviousTransaction, showing invoice and empties
 * numbers and dates, or placeholders when they are missing. getItem and getItemId return null and
 * 0 in both modes, so row content comes only from getView.
 */
package app.ui2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.Empties;
import com.evdenor.xnapppresales.forms.EmptiesPreviousTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import ui2.ClickAction;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class EmptiesAdapter extends BaseAdapter {
	/**
	 * The owning screen, cast to Empties or EmptiesPreviousTransaction according to mode.
	 */
	public final VelmetixBaseActivity activity;
	/**
	 * 0 for the Empties screen and 1 for previous transactions; only the two constructors set it.
	 */
	public final int mode;
	/**
	 * Holds the full-image click handler in mode 0, and in mode 1 the transaction list whose size
	 * getCount reports.
	 */
	public final Object data;

	/**
	 * The list is stored on the activity rather than on the adapter. Because getCount and getView
	 * read self.emptiesList on every call, they see a list the activity swaps in later.
	 */
	public EmptiesAdapter(Empties activity, ArrayList<EmptiesDetails> empties, ImageClickHandler2 loadFullImage) {
		this.mode = 0;
		this.activity = activity;
		activity.emptiesList = empties;
		this.data = loadFullImage;
	}

	/**
	 * In mode 1, getCount counts this list while getView reads rows from the activity's
	 * transactions list, so both must hold the same number of entries.
	 */
	public EmptiesAdapter(EmptiesPreviousTransaction activity, ArrayList<EmptiesTransaction> empties) {
		this.mode = 1;
		this.activity = activity;
		this.data = empties;
	}

	@Override
	public int getCount() {
		switch (this.mode) {
			case 0:
				return (((Empties) this.activity).emptiesList).size();
			default:
				return ((ArrayList<?>) this.data).size();
		}
	}

	@Override
	public Object getItem(int position) {
		switch (this.mode) {
			case 0:
				return null;
			default:
				return null;
		}
	}

	@Override
	public long getItemId(int position) {
		switch (this.mode) {
			case 0:
				return 0;
			default:
				return 0;
		}
	}

	/**
	 * Both branches report unstable ids, since BaseAdapter's default is also false; this matches
	 * getItemId always returning 0.
	 */
	@Override
	public boolean hasStableIds() {
		switch (this.mode) {
			case 1:
				return false;
			default:
				return super.hasStableIds();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (this.mode) {
			case 0: {
				final Empties self = (Empties) activity;
				try {
					EmptiesRowHolder holder;
					//region InitializeControls
					if (convertView == null) {
						holder = new EmptiesRowHolder();
						LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.empties_list, null);
						holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
						holder.tvIssuedQty = (TextView) convertView.findViewById(R.id.tvIssuedQty);
						holder.tvReturnQty = (TextView) convertView.findViewById(R.id.tvReturnQty);
						holder.tvDiscrepancy = (TextView) convertView.findViewById(R.id.tvDiscrepancy);
						holder.tvTotalValue = (TextView) convertView.findViewById(R.id.tvTotalValue);
						holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
						holder.tvItemCode = (TextView) convertView.findViewById(R.id.tvItemCode);
						TextView tvTHB = (TextView) convertView.findViewById(R.id.tvTHB);
						LinearLayout tblTopRow = (LinearLayout) convertView.findViewById(R.id.linTopRow);
						holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
						LinearLayout tblReturnedRow = (LinearLayout) convertView.findViewById(R.id.llReturned);
						LinearLayout tblIssuedRow = (LinearLayout) convertView.findViewById(R.id.llIssues);
						holder.linMainLayout = (LinearLayout) convertView.findViewById(R.id.linMainLayout);
						holder.llProductCard = (LinearLayout) convertView.findViewById(R.id.llProductCard);
						holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
						holder.tvDescS = (TextView) convertView.findViewById(R.id.tvDescS);
						holder.tvIssuedQtyS = (TextView) convertView.findViewById(R.id.tvIssuedQtyS);
						holder.tvReturnQtyS = (TextView) convertView.findViewById(R.id.tvReturnQtyS);
						holder.tvDiscrepancyS = (TextView) convertView.findViewById(R.id.tvDiscrepancyS);
						holder.tvTotalValueS = (TextView) convertView.findViewById(R.id.tvTotalValueS);
						holder.tvPriceS = (TextView) convertView.findViewById(R.id.tvPriceS);
						holder.tvItemCodeS = (TextView) convertView.findViewById(R.id.tvItemCodeS);
						TextView tvSTHB = (TextView) convertView.findViewById(R.id.tvTHBS);
						holder.linIssued = (LinearLayout) convertView.findViewById(R.id.linIssued);
						holder.linReturned = (LinearLayout) convertView.findViewById(R.id.linReturned);
						holder.ivImageS = (ImageView) convertView.findViewById(R.id.ivImageS);
						holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
						holder.llBottomSummary = (LinearLayout) convertView.findViewById(R.id.llBttomSummary);
						convertView.setTag(holder);
					} else {
						holder = (EmptiesRowHolder) convertView.getTag();
					}
					//endregion
					if (holder != null) {

						// The item is read from the activity's current list, so position must lie
						// within its size.
						final EmptiesDetails item = (EmptiesDetails) self.emptiesList.get(position);
						// mutate gives each background its own drawable state, so tinting it with
						// the primary colour does not change other views that share the same
						// background resource.
						Drawable drawable = DrawableHelper.wrap(holder.llBottom.getBackground()).mutate();
						TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
						drawable = DrawableHelper.wrap(holder.llBottomSummary.getBackground()).mutate();
						TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
						if (!self.isSummaryMode)
						{
							// For quantity type 2, the three texts are passed through
							// setDisplaySecondaryQty and written back onto the item itself, not
							// only onto the views.
							if (item.quantityType == 2) {
								item.issuedQtyText = Empties.setDisplaySecondaryQty(self, item.issuedQtyText);
								item.returnQtyText = Empties.setDisplaySecondaryQty(self, item.returnQtyText);
								item.discrepancyText = Empties.setDisplaySecondaryQty(self, item.discrepancyText);
							}
							holder.tvDiscrepancy.setText(item.discrepancyText);
							holder.tvReturnQty.setText(item.returnQtyText);
							holder.tvIssuedQty.setText(item.issuedQtyText);
							holder.tvDesc.setText(item.description);
							String strItemCode = AppUtils.getTrimmedItemCode("", item.itemCode);
							holder.tvItemCode.setText(strItemCode);
							holder.tvPrice.setText(" " + self.mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(item.price, StartupLoader.version));
							holder.tvTotalValue.setText(" " + self.mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(item.totalValue, StartupLoader.version));
							// Only the selected row gets an underline, under the issued or the
							// returned column according to the activity's movementType. That row's
							// holder is also kept on the activity as rowHolder.
							if (self.selectedPosition == position) {
								switch (self.movementType) {
									case Returned:

										holder.linReturned.setBackgroundResource(R.drawable.bottom_underline);
										holder.linIssued.setBackgroundResource(0);
										break;
									case Issued:

										holder.linIssued.setBackgroundResource(R.drawable.bottom_underline);
										holder.linReturned.setBackgroundResource(0);
										break;
								}
								self.rowHolder = holder;
							} else {
								// Unselected rows clear both underlines, because a recycled view
								// may still carry the underline of a previously selected row.
								holder.linIssued.setBackgroundColor(0);
								holder.linReturned.setBackgroundColor(0);
							}

							final String imageUrl = item.imageUrl;
							// The item's imageVersion is the Glide signature, so a new version
							// loads again instead of showing the cached image. Rows without a URL
							// cancel any pending load into the recycled ImageView before they show
							// the default picture.
							if ((imageUrl != null) && (!imageUrl.isEmpty())) {
								RequestOptions options = new RequestOptions();
								options.placeholder(R.drawable.category_default);
								options.signature(new ObjectKey(item.imageVersion));
								Glide.with(self)
										.load(imageUrl).apply(options)
										.into(holder.ivImage);
							} else {
								Glide.with(self).clear(holder.ivImage);
								holder.ivImage.setImageDrawable(self.getDrawable(R.drawable.category_default));
							}

							holder.ivImage.setOnClickListener(new ClickAction(this, item, position, 1));
							// The check icon is gray only for an unselected row with no returned
							// and no issued quantity. For example, returnQty 0 and issuedQty 3
							// give green, and the selected row is always green.
							if ((self.selectedPosition != position) && !((item.returnQty > 0) || (item.issuedQty > 0))) {
								holder.ivSelect.setBackgroundResource(R.drawable.ic_circle_gray_check);
							} else {
								holder.ivSelect.setBackgroundResource(R.drawable.ic_circle_green_check);
							}
						}
						else
						{
							// Summary mode hides the detailed layout, shows the product card and
							// fills the card's own set of views.
							holder.linMainLayout.setVisibility(View.GONE);
							holder.llProductCard.setVisibility(View.VISIBLE);
							if (item.quantityType == 2) {
								item.issuedQtyText = Empties.setDisplaySecondaryQty(self, item.issuedQtyText);
								item.returnQtyText = Empties.setDisplaySecondaryQty(self, item.returnQtyText);
								item.discrepancyText = Empties.setDisplaySecondaryQty(self, item.discrepancyText);
							}
							holder.tvDiscrepancyS.setText(item.discrepancyText);
							holder.tvReturnQtyS.setText(item.returnQtyText);
							holder.tvIssuedQtyS.setText(item.issuedQtyText);
							holder.tvDescS.setText(item.description);
							String strItemCode = AppUtils.getTrimmedItemCode("", item.itemCode);
							holder.tvItemCodeS.setText(strItemCode);
							holder.tvPriceS.setText(self.mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(item.price, StartupLoader.version));
							holder.tvTotalValueS.setText(self.mainApp.currencySymbol + AppUtils.convertDoubleToStrTrimZero(item.totalValue, StartupLoader.version));
							// In summary mode every bound row overwrites rowHolder, so it ends up
							// holding whichever row was drawn last.
							self.rowHolder = holder;
							final String imageUrl = item.imageUrl;
							if ((imageUrl != null) && (!imageUrl.isEmpty())) {
								RequestOptions options = new RequestOptions();
								options.placeholder(R.drawable.category_default);
								options.signature(new ObjectKey(item.imageVersion));
								Glide.with(self)
										.load(imageUrl).apply(options)
										.into(holder.ivImageS);
							} else {
								Glide.with(self).clear(holder.ivImageS);
								holder.ivImageS.setImageDrawable(self.getDrawable(R.drawable.category_default));
							}

							// Image taps on the summary card go to ClickActionListener6 with code
							// 2, not to ClickAction with code 1.
							holder.ivImageS.setOnClickListener(new ClickActionListener6(this, item, position, 2));
						}
					}
				} catch (Exception ex) {
						// Any failure while binding is logged, and the possibly half-filled view
						// is still returned to the list.
						AppHelper.logException("getView", ex, EmptiesAdapter.class.getSimpleName());
				}
				return convertView;
			}
			// Mode 1 draws one row per past transaction, with no try block around the binding.
			default: {
				final EmptiesPreviousTransaction self = (EmptiesPreviousTransaction) this.activity;
				DetailViewHolder holder;

					//region InitializeControls
				if (convertView == null) {

					holder = new DetailViewHolder();
					LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.emptyprevioustrn_row, null);

					holder.tvInvoiceNo = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
					holder.tvEmptiesNo = (TextView) convertView.findViewById(R.id.tvEmptiesNo);
					holder.tvInvoiceTrnDate = (TextView) convertView.findViewById(R.id.tvInvoiceTrnDate);
					holder.tvEmptiesTrnDate = (TextView) convertView.findViewById(R.id.tvEmptiesTrnDate);
					LinearLayout qtyRow = (LinearLayout) convertView.findViewById(R.id.qtyRow);
					holder.tvLblEmpTrnDate = (TextView) convertView.findViewById(R.id.tvlblEmpTrnDate);
					holder.tvLblInvTrnDate = (TextView) convertView.findViewById(R.id.tvlblInvTrnDate);
					holder.llBottom = (LinearLayout) convertView.findViewById(R.id.llBottom);
					holder.tvTotalValue = (TextView) convertView.findViewById(R.id.tvTotalValue);
					holder.tvQtyValue = (TextView) convertView.findViewById(R.id.tvQtyValue);
					convertView.setTag(holder);
				} else {
					holder = (DetailViewHolder) convertView.getTag();
				}
				//endregion

				if (holder != null) {

					// Rows come from the activity's transactions list, not from the data field.
					EmptiesTransaction data = (EmptiesTransaction) self.transactions.get(position);

					// An invoice counts as present only when both the series and the number are
					// non-null, non-empty and not "0". Then the row shows series-number, so series
					// A and number 12 give A-12, plus the total and quantity footer. Otherwise a
					// placeholder is shown in the separator colour and the footer is hidden.
					if (data.invoiceSeries != null && data.invoiceSeries.length() > 0 && !data.invoiceSeries.equals("0") && data.invoiceNumber != null && data.invoiceNumber.length() > 0 && !data.invoiceNumber.equals("0")) {

						holder.tvInvoiceNo.setText(data.invoiceSeries + "-" + data.invoiceNumber);
						holder.tvTotalValue.setText(" " + self.velmetixApp.currencySymbol + data.totalValue);
						holder.tvQtyValue.setText(" " + data.quantity);
						holder.tvInvoiceNo.setTextColor(self.getResources().getColor(R.color.xva_txt_color_fieldHeading));
						holder.llBottom.setVisibility(View.VISIBLE);
						Drawable drawable = DrawableHelper.wrap(holder.llBottom.getBackground()).mutate();
						TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
					} else {
						holder.tvInvoiceNo.setTextColor(self.getResources().getColor(R.color.clr_lv_inner_separator));
						holder.tvInvoiceNo.setText(self.getResources().getString(R.string.TitleText_NoInvoice));
						holder.llBottom.setVisibility(View.GONE);
					}

					// The empties document number follows the same presence rule, but without a
					// footer.
					if (data.emptiesSeries != null && data.emptiesSeries.length() > 0 && !data.emptiesSeries.equals("0") && data.emptiesNumber != null && data.emptiesNumber.length() > 0 && !data.emptiesNumber.equals("0")) {
						holder.tvEmptiesNo.setText(data.emptiesSeries + "-" + data.emptiesNumber);
						holder.tvEmptiesNo.setTextColor(self.getResources().getColor(R.color.xva_txt_color_fieldHeading));

					} else {
						holder.tvEmptiesNo.setTextColor(self.getResources().getColor(R.color.clr_lv_inner_separator));
						holder.tvEmptiesNo.setText(self.getResources().getString(R.string.TitleText_NoEmpties));
					}


					// A date that is null or "0" blanks both the label and the value, which
					// matters on recycled rows that would otherwise keep an earlier date. Any
					// other date is formatted with the startup date format.
					if (data.invoiceDate != null && !data.invoiceDate.equalsIgnoreCase("0")) {
						holder.tvInvoiceTrnDate.setText(" " + AppUtils.formatDate(data.invoiceDate, StartupLoader.dateFormat));
						holder.tvLblInvTrnDate.setText(R.string.lblTxt_TranDate);
					} else {
						holder.tvLblInvTrnDate.setText("");
						holder.tvInvoiceTrnDate.setText("");
					}

					if (data.emptiesDate != null && !data.emptiesDate.equalsIgnoreCase("0")) {
						holder.tvEmptiesTrnDate.setText(" " + AppUtils.formatDate(data.emptiesDate, StartupLoader.dateFormat));
						holder.tvLblEmpTrnDate.setText(R.string.lblTxt_TranDate);
					} else {
						holder.tvLblEmpTrnDate.setText("");
						holder.tvEmptiesTrnDate.setText("");
					}


				}
				return convertView;
			}
		}
	}
}
