/*
 * Routes a debounced click to one of four screens by kind: 0 clears the filter search box, 1
 * switches the promotion list into add mode and loads promotions, 2 confirms a past-order
 * selection, and any other value finishes a load request only if one was taken. The activity is
 * cast to the screen matching the kind, so a wrong pairing throws ClassCastException.
 */
package app.ui2;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.ui5.DebouncedClickListener;
import app.ui5.PromoListAdapter;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.CustPromotionListV1;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PastSalesOrder;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

public final class ScreenActionClickListener extends DebouncedClickListener {
    
    public final FragmentActivity activity;
    public final int kind;

    public ScreenActionClickListener(int kind, FragmentActivity fragmentActivity) {
        super(0);
        this.kind = kind;
        this.activity = fragmentActivity;
    }

    @Override // app.ui5.DebouncedClickListener
    public final void onItemClicked(View view) {
        FragmentActivity fragmentActivity = this.activity;
        switch (this.kind) {
            case 0:
               FiltersActivity filtersActivity = (FiltersActivity) fragmentActivity;
               try {
                     AppHelper.writeLogWithLevel(2, "Clear text button click ", ScreenActionClickListener.class.getSimpleName(), "TRACE");
                     // Empties the search text, then hides the clear button.
                     filtersActivity.searchEdit.getText().clear();
                     filtersActivity.clearTextButton.setVisibility(View.GONE);
                    return;
               } catch (Exception e) {
                   // A failure while clearing is only logged; the clear button may then still be
                   // showing.
                   AppHelper.logException("search cleared", e, ScreenActionClickListener.class.getSimpleName());
                    return;
               }

            case 1:
               CustPromotionListV1 custPromotionListV1 = (CustPromotionListV1) fragmentActivity;
               custPromotionListV1.getClass();
               try {
                     AppHelper.writeLogWithLevel(4, "btnAdd", custPromotionListV1.getClass().getSimpleName(), "NAV");
                     // addingPromo is static, so add mode stays set for any code reading
                     // CustPromotionListV1 until something resets it.
                     CustPromotionListV1.addingPromo = true;
                     // The swap hides add, next and the tab bar and shows the done-add button and
                     // the add list, so only the add flow's controls are left reachable.
                     custPromotionListV1.addButton.setVisibility(View.GONE);
                     custPromotionListV1.doneAddButton.setVisibility(View.VISIBLE);
                     custPromotionListV1.nextButton.setVisibility(View.GONE);
                     custPromotionListV1.linListView.setVisibility(View.VISIBLE);
                     custPromotionListV1.linTabLayout.setVisibility(View.GONE);
                     ListView listView = (ListView) custPromotionListV1.findViewById(R.id.listView_CustPromoAdd);
                     int i = custPromotionListV1.transactionType;
                     // Nothing in this listener dismisses the loading dialog.
                     custPromotionListV1.progressDialog = ProgressDialog.show(custPromotionListV1, "", custPromotionListV1.getString(R.string.Msg_Loading));
                     // The loader thread starts before the adapter is set, so the adapter is built
                     // over whatever pendingPromos holds at that moment rather than after the load
                     // finishes.
                     new PromotionListLoader(custPromotionListV1, i, custPromotionListV1).start();
                     listView.setAdapter(new PromoListAdapter(custPromotionListV1, CustPromotionListV1.pendingPromos, -1));
                    return;
               } catch (Exception e2) {
                     AppHelper.logException("btnAdd", e2, custPromotionListV1.getClass().getSimpleName());
                    return;
               }

            case 2:
               ((PastSalesOrder) fragmentActivity).confirmSelection();
                return;
                
            default:
               int i2 = LoadRequest.savedScrollPosition;
               LoadRequest loadRequest = (LoadRequest) fragmentActivity;
               // Without a saved stock request the screen stays open and a message says the
               // request is not saved.
               if (loadRequest.isStockRequestTaken()) {
                     loadRequest.handleDone();
                    return;
               }
               MessageBuilder.create(loadRequest, 1, 1, loadRequest.getString(R.string.LblText_StockRequest_NotSaved)).show();
                return;
        }
    }
}
