/*
 * Reacts to spinner selections on two screens, chosen by kind: 0 for the payout details report,
 * any other value for end-of-day settlement. The payout branch shows the chosen customer's text
 * and reloads the payout report for that customer's status. The settlement branch records the
 * chosen entry's code and message and shows the message on a button.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.EndDaySettlement;
import com.evdenor.xnapppresales.forms.PayoutDetailsReport;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * activity is cast by kind, so kind 0 must go with a PayoutDetailsReport and any other kind with
 * an EndDaySettlement.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
   public final VelmetixBaseActivity activity;
   public final int kind;

   public SpinnerSelectionListener(int kind, VelmetixBaseActivity activity) {
      this.kind = kind;
      this.activity = activity;
   }

   private final void onNothingSelectedPayout(AdapterView parent) {}

   private final void onNothingSelectedSettlement(AdapterView parent) {}

   @Override
   public final void onItemSelected(AdapterView parent, View view, int position, long id) {
      switch(this.kind) {
      case 0:
         PayoutDetailsReport report = (PayoutDetailsReport)this.activity;
         try {
            ((Button)report.findViewById(R.id.btnSpinner1)).setText(report.customerSpinner.getItemAtPosition(position).toString());
            ((TextView)report.findViewById(R.id.tvCustName)).setText(report.customerSpinner.getItemAtPosition(position).toString());
            // customerDetailsList is read at the spinner's position, so it must list customers in
            // the spinner's order; when it is null, only the labels change.
            ArrayList customers = report.customerDetailsList;
            if(customers != null) {
               int customerStatus = ((CustomerDetails)customers.get(position)).status;
               // The customer's status, not its position, selects which payout details are loaded.
               PayoutDetailsReport.loadPayoutReports(report, report.appContextHolder.getPayoutDetails(customerStatus));
            }
         } catch (Exception e) {
            AppHelper.logException("onItemSelected", e, SpinnerSelectionListener.class.getSimpleName());
         }
         break;
      default:
         EndDaySettlement settlement = (EndDaySettlement)this.activity;
         // The entry is looked up from descSpinner's current selection rather than from the
         // position argument, and no try block surrounds this branch.
         settlement.selectedListType = ((CodeMessage)settlement.spinnerItems.get(settlement.descSpinner.getSelectedItemPosition())).code;
         settlement.selectedDescription = ((CodeMessage)settlement.spinnerItems.get(settlement.descSpinner.getSelectedItemPosition())).message;
         if(settlement.spinnerItems.get(settlement.descSpinner.getSelectedItemPosition()) != null) {
            settlement.spinnerButton.setText(((CodeMessage)settlement.spinnerItems.get(settlement.descSpinner.getSelectedItemPosition())).message);
         }
      }

   }

   @Override
   public final void onNothingSelected(AdapterView parent) {
      int kind = this.kind;
   }
}
