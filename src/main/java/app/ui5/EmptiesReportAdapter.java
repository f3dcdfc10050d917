/*
 * Binds rows of an empties report list: for each position, the EmptiesDetails at that index fills
 * a new or recycled row with item code, description, issued and returned quantities, price,
 * deposit and return amounts, and a product image loaded through Glide. The activity, app and
 * items fields are public and set from outside. items must be assigned before the list first asks
 * for a count, because getCount reads its size directly. getView reads items by index itself, so
 * the null and zero answers of getItem and getItemId play no part in binding.
 */
package app.ui5;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.StartupLoader;
import app.listeners.MultiClickListener;
import app.print.DrawableHelper;
import app.ui4.TranscoderRegistry;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;

public final class EmptiesReportAdapter extends BaseAdapter {
    public FragmentActivity activity;
    public VelmetixPreSalesMain app = null;
    public ArrayList items = null;
    public TranscoderRegistry requestOptions = null;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        EmptiesReportViewHolder emptiesReportViewHolder;
        Context context = this.activity;
        try {
            // The application object is fetched again on every bind and cast to
            // VelmetixPreSalesMain; its currencySymbol prefixes each of the three amounts below.
            this.app = (VelmetixPreSalesMain) context.getApplicationContext();
            // A new row inflates the layout once and caches its child views in a holder stored as
            // the view's tag, so recycled rows skip the findViewById lookups.
            if (view == null) {
                EmptiesReportViewHolder emptiesReportViewHolder2 = new EmptiesReportViewHolder();
                view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.empties_return_row_reports, (ViewGroup) null);
                emptiesReportViewHolder2.descView = (TextView) view.findViewById(R.id.tvItemDesc);
                emptiesReportViewHolder2.codeView = (TextView) view.findViewById(R.id.tvItemCode);
                emptiesReportViewHolder2.issuedQtyView = (TextView) view.findViewById(R.id.tvIssuedQty);
                emptiesReportViewHolder2.returnedQtyView = (TextView) view.findViewById(R.id.tvReturnedQty);
                emptiesReportViewHolder2.ppiView = (TextView) view.findViewById(R.id.tvPPI);
                emptiesReportViewHolder2.depositAmtView = (TextView) view.findViewById(R.id.tvDepositAmt);
                emptiesReportViewHolder2.returnAmtView = (TextView) view.findViewById(R.id.tvReturnAmt);
                emptiesReportViewHolder2.imageView = (ImageView) view.findViewById(R.id.imageCustDetails);
                view.setTag(emptiesReportViewHolder2);
                emptiesReportViewHolder = emptiesReportViewHolder2;
            } else {
                emptiesReportViewHolder = (EmptiesReportViewHolder) view.getTag();
            }
            if (emptiesReportViewHolder != null) {
                EmptiesDetails emptiesDetails = (EmptiesDetails) this.items.get(i);
                // The code view shows AppUtils.getTrimmedItemCode of the item code together with
                // the item number turned into a string.
                emptiesReportViewHolder.codeView.setText(AppUtils.getTrimmedItemCode(emptiesDetails.itemCode, String.valueOf(emptiesDetails.itemNumber)));
                emptiesReportViewHolder.descView.setText(emptiesDetails.itemDescription);
                emptiesReportViewHolder.issuedQtyView.setText(emptiesDetails.issuedQtyText);
                emptiesReportViewHolder.returnedQtyView.setText(emptiesDetails.returnedQtyText);
                // Price and deposit are rounded, then formatted, with StartupLoader.version passed
                // as the second argument to both calls, and prefixed with the currency symbol.
                emptiesReportViewHolder.ppiView.setText(this.app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(emptiesDetails.ppi, StartupLoader.version), StartupLoader.version));
                emptiesReportViewHolder.depositAmtView.setText(this.app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(emptiesDetails.depositAmount, StartupLoader.version), StartupLoader.version));
                String formatDouble = AppUtils.formatDouble(AppUtils.roundDecimal(emptiesDetails.returnAmount, StartupLoader.version), StartupLoader.version);
                // Only the return amount gets this case: a formatted result of exactly "0.0" is
                // shown as "0", so a zero return reads as the symbol plus 0, while any other text,
                // such as "12.5", passes through unchanged.
                if (formatDouble.equals("0.0")) {
                    formatDouble = "0";
                }
                emptiesReportViewHolder.returnAmtView.setText(this.app.currencySymbol + formatDouble);
                String imageUrl = emptiesDetails.imageUrl;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    RequestOptions imageRequestOptions = new RequestOptions();
                    imageRequestOptions.placeholder(R.drawable.category_default);
                    // The signature ties Glide's cached image to modifiedDateTime, so a changed
                    // timestamp forces a fresh load instead of reusing a cached picture for the
                    // same URL.
                    imageRequestOptions.signature(new ObjectKey(emptiesDetails.modifiedDateTime));
                    Glide.with(context).load(imageUrl).apply(imageRequestOptions).into(emptiesReportViewHolder.imageView);
                } else {
                    // Clearing first cancels any load still pending for this recycled ImageView,
                    // so an image requested for an earlier row cannot arrive after the default
                    // drawable is set.
                    Glide.with(context).clear(emptiesReportViewHolder.imageView);
                    emptiesReportViewHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.category_default));
                }
                // The listener is rebuilt on every bind so that it carries this row's item and
                // position, together with the constant 4.
                emptiesReportViewHolder.imageView.setOnClickListener(new MultiClickListener(this, emptiesDetails, i, 4));
                // mutate gives this row's background its own drawable state, so the primary-color
                // tint is not shared with other views that use the same background drawable.
                TintUtils.setTint(DrawableHelper.wrap(((LinearLayout) view.findViewById(R.id.llBottomRow)).getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            }
            return view;
        } catch (Exception e) {
            AppHelper.logException("getView", e, EmptiesReportAdapter.class.getSimpleName());
            return view;
        }
    }
}
