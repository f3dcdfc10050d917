/*
 * Serves two screens through one class. onListReady opens the image viewer for a tapped product
 * row, reaching the product screen through a chain of wrapped targets. onSelect filters the
 * modified-bills report by the chosen unit. target must be of the type the called method casts it
 * to.
 */
package app.ui2;

import android.content.Context;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.AnalyticsHelper;
import app.listeners.DeferredTaskRunnable;
import app.model2.Record;
import app.ui4.ImageDialogFragment;
import com.evdenor.xnapppresales.forms.ModifiedBillsReport;
import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.MessageBuilder;
import app.util4.OnSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class ItemActionListener implements ListResultCallback, OnSelectionListener {
    public final Object target;

    public ItemActionListener(Object target) {
        this.target = target;
    }

    @Override // app.ui2.ListResultCallback
    public void onListReady(int position, ArrayList rows) {
        // The product screen is reached as target, then its target, then that one's target; the
        // row is fetched first, so a bad position is logged and returns before the chain is
        // walked.
        DeferredTaskRunnable deferredTaskRunnable = (DeferredTaskRunnable) this.target;
        HashMap hashMap;
        try {
            hashMap = (HashMap) rows.get(position);
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ItemActionListener.class.getSimpleName());
            return;
        }
        DispatchTask dispatchTask = (DispatchTask) deferredTaskRunnable.target;
        try {
            String imageNames = (String) hashMap.get(((ProductInfo) dispatchTask.target).productColumns[7]);
            if (imageNames != null) {
                // Names are split on semicolons with surrounding spaces dropped, so "a.jpg ;
                // b.jpg" gives two names; an empty first name shows no dialog.
                String[] split = imageNames.split("\\s*;\\s*");
                if (split != null && !split[0].equalsIgnoreCase("")) {
                    String modifiedDate = (String) ((HashMap) rows.get(position)).get(((ProductInfo) dispatchTask.target).productColumns[6]);
                    FragmentManager supportFragmentManager = ((ProductInfo) dispatchTask.target).getSupportFragmentManager();
                    DialogFragment imageDialog = ImageDialogFragment.newInstance(split, modifiedDate);
                    imageDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    imageDialog.show(supportFragmentManager, "ImageViewDlg");
                }
                return;
            }
            // A row with no entry in the image column gets an informational message instead of the
            // dialog.
            Context context = (ProductInfo) dispatchTask.target;
            MessageBuilder.create(context, 1, 1, context.getString(R.string.msg_image_popup)).show();
            return;
        } catch (Exception e) {
            AppHelper.logException("onImageClickClick", e, ItemActionListener.class.getSimpleName());
        }
    }

    @Override // app.util4.OnSelectionListener
    public void onSelect(int position) {
        ModifiedBillsReport modifiedBillsReport = (ModifiedBillsReport) this.target;
        // Position 0 is the All row; a position above 0 maps to orderList1 at position minus one,
        // so position 3 reads the unit key from entry 2.
        modifiedBillsReport.selectedBeatId = position;
        if (position > 0) {
            AnalyticsHelper.logEvent("select_filter");
            String selectedUnit = (String) ((HashMap) modifiedBillsReport.orderList1.get(modifiedBillsReport.selectedBeatId - 1)).get(modifiedBillsReport.beatDataKeys[0]);
            ArrayList arrayList = new ArrayList();
            // A new adapter over the same growing list is set on every record, matching or not, so
            // once the loop ends the view shows every record whose unit matches, ignoring case.
            for (Record record : (ArrayList<Record>) (ArrayList) modifiedBillsReport.orderList) {
                if (record.unit.equalsIgnoreCase(selectedUnit)) {
                    arrayList.add(record);
                    ReportAdapter reportAdapter = new ReportAdapter(modifiedBillsReport, arrayList);
                    modifiedBillsReport.rv_Skus.setAdapter(reportAdapter);
                } else {
                    ReportAdapter reportAdapter2 = new ReportAdapter(modifiedBillsReport, arrayList);
                    modifiedBillsReport.rv_Skus.setAdapter(reportAdapter2);
                }
            }
            // With no record for the chosen unit, the empty-state text is shown over the empty
            // list.
            if (arrayList.size() == 0) {
                modifiedBillsReport.tvNoData.setVisibility(View.VISIBLE);
                modifiedBillsReport.tvNoData.setText(modifiedBillsReport.getString(R.string.Msg_No_Data_Available));
                return;
            }
            modifiedBillsReport.tvNoData.setVisibility(View.GONE);
            return;
        }
        // The All row shows every record unfiltered; a negative position leaves the list as it is.
        if (position == 0) {
            ReportAdapter reportAdapter3 = new ReportAdapter(modifiedBillsReport, modifiedBillsReport.orderList);
            modifiedBillsReport.rv_Skus.setAdapter(reportAdapter3);
            if (modifiedBillsReport.orderList.size() == 0) {
                modifiedBillsReport.tvNoData.setVisibility(View.VISIBLE);
                modifiedBillsReport.tvNoData.setText(modifiedBillsReport.getString(R.string.Msg_No_Data_Available));
                return;
            }
            modifiedBillsReport.tvNoData.setVisibility(View.GONE);
        }
    }
}
