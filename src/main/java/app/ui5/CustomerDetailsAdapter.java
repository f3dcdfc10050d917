/*
 * A ListView adapter that shows one read-only row per ItemDescription in items. The caller uses
 * the empty constructor and then sets items, activity and app before the list asks for rows.
 * getView inflates customer_details_row only when there is no recycled view. It keeps the found
 * subviews in a CustomerDetailsViewHolder stored as the view's tag. Each bind then fills the row:
 * description, a code chosen by LocationSettings.itemCodeDisplayMode, quantity, a money amount
 * with an optional suffix, a discount, a Glide image and a tinted bottom bar. Failures are logged
 * and the row is returned as far as it was filled.
 */
package app.ui5;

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

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;



import java.util.ArrayList;

public final class CustomerDetailsAdapter extends BaseAdapter {

	/**
	 * Holds ItemDescription objects, read by position in getView; it must be set before getCount
	 * runs, because size() on null throws.
	 */
	public ArrayList items;
	public FragmentActivity activity;
	/**
	 * Supplies currencySymbol, which is put in front of every amount in the row.
	 */
	public VelmetixPreSalesMain app;

	/**
	 * Fields start unset; the creator assigns items, activity and app directly.
	 */
	public CustomerDetailsAdapter() {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, boxed, not the ItemDescription; callers that need the row
	 * object read items directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row reports disabled, so the list does not treat any row as selectable or clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrayList items = this.items;
		Context activity = this.activity;
		try {
			CustomerDetailsViewHolder holder;
			// Inflation and findViewById run only for a new row; recycled rows reuse the holder
			// from the tag.
			if (convertView == null) {
				holder = new CustomerDetailsViewHolder();
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.customer_details_row, null);
				holder.descriptionText = (TextView) convertView.findViewById(R.id.tvItemDesc);
				holder.codeText = (TextView) convertView.findViewById(R.id.tvItemCode);
				holder.quantityText = (TextView) convertView.findViewById(R.id.tvQuantity);
				holder.discountText = (TextView) convertView.findViewById(R.id.tvDiscount);
				holder.totalText = (TextView) convertView.findViewById(R.id.tvTotalValue);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageCustDetails);
				TextView discountLabel = (TextView) convertView.findViewById(R.id.tvDiscountTxt);
				convertView.setTag(holder);
			} else {
				holder = (CustomerDetailsViewHolder) convertView.getTag();
			}
			// The holder is null only when a recycled view carries no tag, and then the view is
			// returned unfilled.
			if (holder != null) {
				holder.descriptionText.setText(((ItemDescription) items.get(position)).title);
				// Mode 1 shows unitName; any other value shows summary.
				if (LocationSettings.itemCodeDisplayMode == 1) {
					holder.codeText.setText(((ItemDescription) items.get(position)).unitName);
				} else {
					holder.codeText.setText(((ItemDescription) items.get(position)).summary);
				}

				holder.quantityText.setText(((ItemDescription) items.get(position)).barcode);
				// The weight is rounded and then formatted, both with StartupLoader.version as the
				// second argument, and becomes the amount shown in totalText.
				String formattedWeight = AppUtils.formatDouble(AppUtils.roundDecimal(((ItemDescription) items.get(position)).weight, StartupLoader.version), StartupLoader.version);
				// A null imageUrl throws here, outside the inner try, so the outer catch logs it
				// and the row keeps what was already set.
				boolean isFlagged = ((ItemDescription) items.get(position)).imageUrl.equals("1");
				VelmetixPreSalesMain app = this.app;
				try {
					// The flagged suffix wins over "(P)". discountText is cleared first, and
					// only the last branch writes a value into it.
					holder.discountText.setText("");
					if (isFlagged) {
						holder.totalText.setText(app.currencySymbol + formattedWeight + "(" + activity.getString(R.string.LblText_OrdSummaryF) + ")");
					} else if (((ItemDescription) items.get(position)).thumbnailUrl.equals("1")) {
						holder.totalText.setText(app.currencySymbol + formattedWeight + "(P)");
					} else {
						// details is parsed as a number; for example "2.5" shows the symbol plus
						// the formatted 2.5, while "0" or "-1" shows the symbol plus "0".
						double discountVal = AppUtils.toDouble(((ItemDescription) items.get(position)).details);
						String discountText = app.currencySymbol + AppUtils.formatDouble(discountVal, StartupLoader.version);
						holder.discountText.setText(discountVal > 0.0 ? discountText : app.currencySymbol + "0");
						holder.totalText.setText(app.currencySymbol + formattedWeight);
					}
					// unitCode serves as the image address; null or empty falls back to the
					// bundled category_default drawable.
					String imageUrl = ((ItemDescription) items.get(position)).unitCode;
					if (imageUrl != null && !imageUrl.isEmpty()) {
						RequestOptions options = new RequestOptions();
						options.placeholder(R.drawable.category_default);
						// brand is part of Glide's cache key, so a new brand value reloads the
						// image even when the address is unchanged.
						options.signature(new ObjectKey(((ItemDescription) items.get(position)).brand));
						Glide.with(activity).load(imageUrl).apply(options).into(holder.imageView);
					} else {
						holder.imageView.setImageDrawable(activity.getDrawable(R.drawable.category_default));
					}
					// mutate() gives this row its own drawable state, so the tint does not spread
					// to other views that share the same background.
					Drawable bg = DrawableHelper.wrap(((LinearLayout) convertView.findViewById(R.id.llBottomRow)).getBackground()).mutate();
					TintUtils.setTint(bg, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
				} catch (Exception e) {
					AppHelper.logException("getView", e, CustomerDetailsAdapter.class.getSimpleName());
				}
			}
		} catch (Exception exception3) {
			AppHelper.logException("getView", exception3, CustomerDetailsAdapter.class.getSimpleName());
		}
		return convertView;
	}
}
