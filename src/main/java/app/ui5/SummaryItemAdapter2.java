/*
 * ListView adapter that renders one read-only summary line per SummaryItemDetails in items,
 * showing quantities, prices, tax, promo and gross amounts. getView inflates a row once, caches
 * its views in a SummaryItemHolder2 stored as the view tag, and reuses that holder for recycled
 * rows. On every call it resets most text and visibility from the record and from static
 * LocationSettings and RouteSettings flags. items and activity are public fields that must be
 * assigned before the list asks for its count or views.
 */
package app.ui5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.print.DrawableHelper;
import graphics.TintUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SummaryItemAdapter2 extends BaseAdapter {

    /**
     * getCount reads its size directly, so it must be non-null before the adapter is attached.
     */
    public ArrayList items;
    public FragmentActivity activity;
    /**
     * Overwritten at the start of every getView from the activity's application context, so a
     * value assigned from outside does not last past the next bind.
     */
    public VelmetixPreSalesMain app;

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position, so records are reached only through items.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The application context must be an VelmetixPreSalesMain, or the cast throws before the try
        // block.
        app = (VelmetixPreSalesMain) activity.getApplicationContext();
        try{
            // If no view for item then inflate layout item row
            SummaryItemHolder2 holder;
            // Inflation and view lookup happen only for a fresh row. A recycled row reuses the
            // holder stored as its tag.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the layout_ attributes on the XML root are not
                // applied.
                v = vi.inflate(R.layout.invoicesummary_listview_readonly_v2, null);
                holder = new SummaryItemHolder2();
                holder.demandQtyView = (TextView) v.findViewById(R.id.tvDemandQty);
                holder.weightView = (TextView) v.findViewById(R.id.tvWeight);
                holder.itemCodeView = (TextView) v.findViewById(R.id.tvItemCode);
                holder.promoAmtView = (TextView) v.findViewById(R.id.tvPromoAmt);
                holder.itemDescView = (TextView) v.findViewById(R.id.tvItemDesc);
                holder.orderView = (TextView) v.findViewById(R.id.tvOrder);
                holder.totalLineAmtView = (TextView) v.findViewById(R.id.tvTotalLineAmt);
                holder.soValueView = (TextView) v.findViewById(R.id.tvSOVal);
                holder.lineLevelTaxView = (TextView) v.findViewById(R.id.tvLineLevelTax);
                holder.totalTaxLayout = (LinearLayout)v.findViewById(R.id.llTotalTax);
                holder.cstStockView = (TextView) v.findViewById(R.id.tvCstStock);
                holder.unitPriceView = (TextView) v.findViewById(R.id.tvUnitPrice);
                holder.thbView = (TextView) v.findViewById(R.id.tvTHB);
                holder.soAchievedImage = (ImageView) v.findViewById(R.id.imgSOAchieved);
                ImageView lineLevelTaxImage = (ImageView) v.findViewById(R.id.imgLineLevelTax);
                holder.unitPriceImage = (ImageView) v.findViewById(R.id.imgUnitPrice);
                holder.soAchievedLayout = (LinearLayout) v.findViewById(R.id.linSOAchieved);
                holder.freegoodImage = (ImageView) v.findViewById(R.id.imgFreegood);
                holder.thbLayout = (LinearLayout) v.findViewById(R.id.thblayout);
                holder.demandQtyLayout = (LinearLayout) v.findViewById(R.id.linDemandQty);
                holder.weightLayout = (LinearLayout) v.findViewById(R.id.linWeight);
                holder.grossAmtView = (TextView) v.findViewById(R.id.tvGrossAmt);
                holder.bottomRow1Layout = (LinearLayout) v.findViewById(R.id.llBottomRow1);
                holder.bottomRow2Layout = (LinearLayout) v.findViewById(R.id.llBottomRow2);
                holder.gapQtyLayout = (LinearLayout) v.findViewById(R.id.linGapQty);
                holder.gapQtyView = (TextView) v.findViewById(R.id.tvGapQtyValue);
                holder.lineAmountLayout= (LinearLayout)v.findViewById(R.id.llLineAmount);
                v.setTag(holder);
            }else {
                holder = (SummaryItemHolder2) v.getTag();
            }
            // A recycled view without a tag is returned unchanged, still showing whatever it
            // showed before.
            if (holder == null) {
                return v;
            }



            SummaryItemDetails rec = null;
            // items must hold only SummaryItemDetails, and position must be within its size.
            rec = (SummaryItemDetails) items.get(position);

            holder.itemCodeView.setText(AppUtils.getTrimmedItemCode(rec.itemCode, rec.sku));
            holder.itemDescView.setText(rec.description);
            // The quantity-with-unit string is parsed as HTML before display, so any tags in it
            // are rendered rather than shown as text.
            holder.orderView.setText(Html.fromHtml(AppHelper.getDisplayQtyWithUom(activity, String.valueOf(rec.orderQty), rec.unit)));
            holder.totalLineAmtView.setText(app.currencySymbol + rec.lineAmount);
            holder.soValueView.setText(String.valueOf(rec.soValue));
            // With tax-inclusive pricing, a positive price is shown as unitPrice - lineTaxRate +
            // discountAmount, rounded to StartupLoader.version, e.g. 110 - 10 + 5 = 105. A zero or
            // negative price is shown unchanged.
            if (LocationSettings.unitPriceInclTax == 1) {
                if (rec.unitPrice > 0 ) {
                    double unitPrice = rec.unitPrice;
                    double taxAmt = 0.0d ;
                    double lineTaxRate = rec.lineTaxRate;
                    double discountAmt = rec.discount;
                    taxAmt = unitPrice - lineTaxRate + discountAmt ;
                    holder.unitPriceView.setText(" " + app.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(taxAmt, StartupLoader.version), StartupLoader.version));
                } else {
                    holder.unitPriceView.setText(" " + app.currencySymbol + AppUtils.formatDouble(rec.unitPrice, StartupLoader.version));
                }
                // The icon follows the same unitPriceInclTax flag: green when it is 1, the plain
                // icon otherwise.
                holder.unitPriceImage.setBackgroundResource(R.drawable.lv_icon_unit_price_green);
            } else {
                holder.unitPriceView.setText(" " + app.currencySymbol + AppUtils.formatDouble(rec.unitPrice, StartupLoader.version));
                holder.unitPriceImage.setBackgroundResource(R.drawable.lv_icon_unit_price);
            }
            // A non-empty alternatePriceCode replaces whatever unit price text was set above with
            // alternateUnitPrice. The icon chosen above stays.
            if(!LocationSettings.alternatePriceCode.isEmpty()){
                holder.unitPriceView.setText(" " + app.currencySymbol + AppUtils.formatDouble(rec.alternateUnitPrice, StartupLoader.version));
            }
            holder.cstStockView.setText(rec.cstStock);
            holder.thbView.setText(LocationSettings.thbText);
            // The total tax row is hidden for every item, whatever the settings.
            holder.totalTaxLayout.setVisibility(View.GONE);
            if (LocationSettings.showWeight == 1) {
                holder.weightLayout.setVisibility(View.VISIBLE);
                holder.weightView.setText(rec.weight);
            } else {
                // INVISIBLE rather than GONE keeps the weight slot's space in the layout.
                holder.weightLayout.setVisibility(View.INVISIBLE);
            }
            // The gap quantity row is shown only when gapQty is non-null.
            if(LocationSettings.showDemandQty == 1 && !app.readOnlyMode) {
                holder.demandQtyLayout.setVisibility(View.VISIBLE);
                holder.demandQtyView.setText(String.valueOf(rec.demandQty));
                if (rec.gapQty != null) {
                    holder.gapQtyLayout.setVisibility(View.VISIBLE);
                    holder.gapQtyView.setText(Html.fromHtml(AppHelper.getDisplayQtyWithUom(activity, rec.gapQty, rec.unit)));
                } else {
                    holder.gapQtyLayout.setVisibility(View.GONE);
                }
            }else{
                // Both demand and gap rows are hidden when demand quantity is switched off or the
                // app is in read-only mode.
                holder.demandQtyLayout.setVisibility(View.GONE);
                holder.gapQtyLayout.setVisibility(View.GONE);
            }


            // A zero tax shows the currency symbol plus "0" instead of a value formatted to
            // StartupLoader.version.
            if (rec.lineLevelTax == 0) {
                holder.lineLevelTaxView.setText(app.currencySymbol + "0");
            } else {
                holder.lineLevelTaxView.setText(app.currencySymbol + AppUtils.formatDouble(rec.lineLevelTax, StartupLoader.version));
            }
            // The full star appears only when a positive target exists and is met, for example
            // soValue 10 with soAchieved 12. A zero target always gets the blue star.
            if (rec.soValue > 0 && rec.soAchieved >= rec.soValue) {
                holder.soAchievedImage.setBackgroundResource(R.drawable.star);
            } else {
                holder.soAchievedImage.setBackgroundResource(R.drawable.star_blue);
            }
            // promoAmount is a string compared with the literal "0.0", so text such as "0" or
            // "0.00" takes the else branch and is shown as stored.
            if (rec.promoAmount.equals("0.0")) {
                holder.promoAmtView.setText(app.currencySymbol + "0");
            } else {
                holder.promoAmtView.setVisibility(View.VISIBLE);
                holder.promoAmtView.setText(app.currencySymbol + rec.promoAmount);
            }
            // With line tax included and a positive taxValue, the promo text and visibility set
            // above stay as they are. Otherwise the same "0.0" test is applied to promoAmtView
            // again.
            if (LocationSettings.lineTaxIncluded == 1 && rec.taxValue >0.0) {
                // Promo amount stays as set above
            } else {
                if (rec.promoAmount.equals("0.0")){
                    holder.promoAmtView.setText(app.currencySymbol + "0");
                }else {
                    holder.promoAmtView.setVisibility(View.VISIBLE);
                }
            }

            // Any one of the three free-good markers switches to the free-good layout. It hides
            // the SO star, THB and line total, forces promo to zero, and shows bottom row 2
            // instead of row 1.
            if(rec.freeGoodType == 1|| rec.isFreeGood ||rec.freeLineType==1){
                holder.soAchievedLayout.setVisibility(View.GONE);
                holder.thbLayout.setVisibility(View.GONE);
                holder.totalLineAmtView.setVisibility(View.GONE);
                holder.promoAmtView.setText(app.currencySymbol + "0");
                holder.freegoodImage.setVisibility(View.VISIBLE);
                holder.cstStockView.setVisibility(View.VISIBLE);
                holder.bottomRow2Layout.setVisibility(View.VISIBLE);
                holder.bottomRow1Layout.setVisibility(View.GONE);
                if (rec.isFreeGood) {
                    holder.freegoodImage.setBackgroundResource(R.drawable.ic_free_good);
                } else {
                    holder.freegoodImage.setBackgroundResource(R.drawable.ic_free_good);
                }
            }else {
                holder.soAchievedLayout.setVisibility(View.VISIBLE);
                // thbLayout is hidden in both branches, so the THB text set earlier is not shown
                // for any item.
                holder.thbLayout.setVisibility(View.GONE);
                holder.totalLineAmtView.setVisibility(View.VISIBLE);
                holder.freegoodImage.setVisibility(View.GONE);
                holder.bottomRow2Layout.setVisibility(View.GONE);
                holder.bottomRow1Layout.setVisibility(View.VISIBLE);
                // cstStock becomes INVISIBLE, keeping its space, only when the SO star is shown.
                // Otherwise its visibility is left as a previous bind or the layout set it.
                if (RouteSettings.showSoAchieved == 1) {
                    holder.soAchievedLayout.setVisibility(View.VISIBLE);
                    holder.cstStockView.setVisibility(View.INVISIBLE);
                }else{
                    holder.soAchievedLayout.setVisibility(View.GONE);
                }
            }

            // grossAmount is appended as stored, without the decimal formatting used for the unit
            // price and tax.
            holder.grossAmtView.setText(app.currencySymbol + rec.grossAmount);

            // Tint the line amount background with the primary colour
            Drawable unwrappedlineAmt = DrawableHelper.wrap(holder.lineAmountLayout.getBackground());
            // mutate gives this row's background its own state, so tinting it does not recolour
            // other views sharing the same drawable.
            Drawable material = unwrappedlineAmt.mutate();
            TintUtils.setTint(material, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color , null));

        }catch (Exception e) {
            // Any failure leaves the row partly bound, and it is still returned below.
            AppHelper.logException("getView", e, SummaryItemAdapter2.class.getSimpleName());
        }

        return v;
    }
}
