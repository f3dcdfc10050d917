/*
 * Handles list row clicks for three hosts, chosen by kind: opening asset details, starting an
 * asset survey, or choosing the spot discount mode in a priority dialog. The clicked position
 * indexes the host's list, or for the discount dialog chooses between line-item and invoice
 * discounts.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.PriorityChoiceDialog;

import com.evdenor.xnapppresales.forms.AssetDetails;
import com.evdenor.xnapppresales.forms.AssetMain;
import com.evdenor.xnapppresales.forms.AssetTracking;
import com.evdenor.xnapppresales.forms.SpotDiscount;
import com.evdenor.xnappsales.R;

public final class ItemClickHandler2 extends RowClickListener {
    public final Object target;
    public final int kind;

    public ItemClickHandler2(Object target, int type) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final void onRowClick(AdapterView parent, View view, int position) {
        switch (this.kind) {

            case 0:
                try {
                    Intent intent = new Intent(((AssetMain) this.target), AssetDetails.class);
                    Bundle bundle = new Bundle();
                    // The asset at the row position must be Parcelable; it is sent under
                    // "assetdetails", and any failure is logged, not thrown.
                    bundle.putParcelable("assetdetails", (Parcelable) ((AssetMain) this.target).assetsList.get(position));
                    intent.putExtras(bundle);
                    CommonMethods.startPendingIntent(((AssetMain) this.target), intent, 0);
                } catch (Exception e) {
                    AppHelper.logException("onItemClick", e, ItemClickHandler2.class.getSimpleName());
                }

                break;

            case 1:
                ((AssetTracking) this.target).openAssetSurvey((CapturedAsset) ((AssetTracking) this.target).assetList.get(position));
                break;

            // Switches the discount between line item and invoice
            default:
                PriorityChoiceDialog dialog = (PriorityChoiceDialog) this.target;
                // The dialog's callback holds the SpotDiscount screen that is reconfigured.
                SpotDiscount discount = (SpotDiscount) dialog.callback.activity;
                // Stored before the switch, so any position, even one above 1, is recorded.
                discount.pendingGroup = position;
                switch (position) {
                    // Line-item mode: body shown, header hidden, spinner offering amount or
                    // percent off the line item, and the tax checkbox and yes/no row shown.
                    case 0:
                        discount.headerDiscLayout.setVisibility(View.GONE);
                        discount.bodyLayout.setVisibility(View.VISIBLE);
                        discount.listAdapter = new ArrayAdapter(discount,
                                android.R.layout.simple_spinner_item, new String[]{discount.getResources().getString(R.string.Filter_LblText_Amount_off_lineitem),
                                discount.getResources().getString(R.string.Filter_LblText_Percent_off_lineitem)});
                        discount.listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        discount.promoTypeSpinner.setAdapter(discount.listAdapter);
                        // Cleared in both modes so an amount typed for one mode is not kept for
                        // the other.
                        discount.amountEdit.setText("");
                        discount.taxCheckBox.setVisibility(View.VISIBLE);
                        discount.yesNoLayout.setVisibility(View.VISIBLE);
                        discount.discountCountView.setText((CharSequence) discount.getString(R.string.LblTXT_DisCount));
                        break;
                    // Invoice mode is the reverse: header shown, body, tax checkbox and yes/no row
                    // hidden, and the spinner offers amount or percent of the invoice.
                    case 1:
                        discount.listAdapter = new ArrayAdapter(discount,
                                android.R.layout.simple_spinner_item, new String[]{discount.getResources().getString(R.string.Filter_LblText_Amoutn_of_invoice),
                                discount.getResources().getString(R.string.Filter_LblText_Percent_of_invoice)});
                        discount.listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        discount.promoTypeSpinner.setAdapter(discount.listAdapter);
                        discount.amountEdit.setText("");
                        discount.bodyLayout.setVisibility(View.GONE);
                        discount.headerDiscLayout.setVisibility(View.VISIBLE);
                        discount.taxCheckBox.setVisibility(View.GONE);
                        discount.yesNoLayout.setVisibility(View.GONE);
                        discount.discountCountView.setText((CharSequence) discount.getString(R.string.LblTXT_DisCountheader));
                }
                // Dismissed for every position, including ones that change no layout.
                dialog.dismiss();
        }
    }
}
