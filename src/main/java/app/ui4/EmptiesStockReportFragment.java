/*
 * Fills an empties stock report for two groups read from EmptiesDb: crate figures when
 * getEmptiesStockQty gets true and URC figures when it gets false, followed by footer totals. For
 * each group, quantities at indexes 0 to 4 are shown as absolute values, with the currency symbol
 * before indexes 1 to 4, and a total discrepancy is derived from them. Each of the three blocks
 * has its own try, so a failure in one leaves the others filled. Figures are appended to each
 * label's layout text, and all of this runs once per onCreateView.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.EmptiesDb;
import app.data.NumberFormatConfig;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class EmptiesStockReportFragment extends Fragment {
    public View rootView;
    /**
     * Source of every figure; it is created anew each time the view is built.
     */
    public EmptiesDb calculator;
    public VelmetixPreSalesMain velmetix;

    public EmptiesStockReportFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_empties_stock_report, container, false);
        calculator = new EmptiesDb(getActivity());
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_footer);
        toolbar.inflateMenu(R.menu.menu_toolbar_footer);
        // Runs outside any try. An application object that is not VelmetixPreSalesMain throws here.
        velmetix = ((VelmetixPreSalesMain) getActivity().getApplicationContext());
        //Crate Quantity
        try {
            AppHelper.writeLogWithLevel(2, "loadUrcData : start", "EmptySettlement", "TRACE");
            // Index 0 keeps its sign here for the discrepancy and is only made absolute for
            // display.
            int lqQty = calculator.getEmptiesStockQty(0, true);
            ((TextView) rootView.findViewById(R.id.txtLqQtyValue)).append(" " + Math.abs(lqQty));

            int colQty = calculator.getEmptiesStockQty(1, true);
            ((TextView) rootView.findViewById(R.id.txtColValue)).append(" " + velmetix.currencySymbol + Math.abs(colQty));

            // Indexes 2 and 4 are made absolute before use, while 0, 1 and 3 stay signed in the
            // formula below.
            int rolQty = Math.abs(calculator.getEmptiesStockQty(2, true));
            ((TextView) rootView.findViewById(R.id.txtRolValue)).append(" " + velmetix.currencySymbol + rolQty);

            int godQty = calculator.getEmptiesStockQty(3, true);
            ((TextView) rootView.findViewById(R.id.txtGodValue)).append(" " + velmetix.currencySymbol + Math.abs(godQty));

            int rodQty = Math.abs(calculator.getEmptiesStockQty(4, true));
            ((TextView) rootView.findViewById(R.id.txtRodValue)).append(" " + velmetix.currencySymbol + rodQty);

            // Example: lq 100, col 60, god 30, rol 5, rod 2 gives disc = 100 - 90 = 10, and the
            // total is |5 + 2 + 10| = 17.
            int disc = lqQty - (colQty + godQty);
            int totalDisc = Math.abs(rolQty + rodQty + disc);
            ((TextView) rootView.findViewById(R.id.txtLiQtyValue)).append(" " + totalDisc);

            ((TextView) rootView.findViewById(R.id.txtCrate)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            ((TextView) rootView.findViewById(R.id.txtUrc)).setTextColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // The header colours and these dividers are set inside the crate try, so an exception
            // in any crate query leaves them in their layout colours.
            rootView.findViewById(R.id.view).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            rootView.findViewById(R.id.view1).setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception ex) {
            AppHelper.logException("loadCrateData", ex, getClass().getSimpleName());
        }

        //UrcQuantity
        try {
            AppHelper.writeLogWithLevel(2, "loadCrateData : start", "EmptySettlement", "TRACE");
            // Same reads and formula as the crate block, but with the URC flag false and the URC
            // labels.
            int lqQty = calculator.getEmptiesStockQty(0, false);
            ((TextView) rootView.findViewById(R.id.txtUrcLqQtyValue)).append(" " + Math.abs(lqQty));

            int colQty = calculator.getEmptiesStockQty(1, false);
            ((TextView) rootView.findViewById(R.id.txtUrcColValue)).append(" " + velmetix.currencySymbol + Math.abs(colQty));

            int rolQty = Math.abs(calculator.getEmptiesStockQty(2, false));
            ((TextView) rootView.findViewById(R.id.txtUrcRolValue)).append(" " + velmetix.currencySymbol + rolQty);

            int godQty = calculator.getEmptiesStockQty(3, false);
            ((TextView) rootView.findViewById(R.id.txtUrcGodValue)).append(" " + velmetix.currencySymbol + Math.abs(godQty));

            int rodQty = Math.abs(calculator.getEmptiesStockQty(4, false));
            ((TextView) rootView.findViewById(R.id.txtUrcRodValue)).append(" " + velmetix.currencySymbol + rodQty);

            int disc = lqQty - (colQty + godQty);
            // Same discrepancy rule as the crate block, applied to the URC figures.
            int totaldisc = Math.abs(rolQty + rodQty + disc);
            ((TextView) rootView.findViewById(R.id.txtUrcTotalDisc)).append(" " + totaldisc);
        } catch (Exception ex) {
            AppHelper.logException("loadUrcData", ex, getClass().getSimpleName());
        }

        // Fetch total receivable and replacement qty
        try {
            AppHelper.writeLogWithLevel(2, "loadCrateData : start", "EmptySettlement", "TRACE");
            // Footer totals use the same indexes 3 and 4 as doubles, formatted with
            // NumberFormatConfig.version. setText replaces the label text instead of appending to
            // it.
            double totalReceivables = calculator.getTotalGodRod(3);
            ((TextView) rootView.findViewById(R.id.txtTotalQty)).setText(" " + velmetix.currencySymbol + AppUtils.formatDouble(totalReceivables, NumberFormatConfig.version));

            double totalReplacements = calculator.getTotalGodRod(4);
            ((TextView) rootView.findViewById(R.id.txtTotalROD)).setText(" " + velmetix.currencySymbol + AppUtils.formatDouble(totalReplacements, NumberFormatConfig.version));
        } catch (Exception ex) {
            AppHelper.logException("footerCalculation", ex, getClass().getSimpleName());
        }
        // Returned even when blocks failed; the labels of a failed block keep their layout text.
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }


}
