/*
 * Handles long presses on list rows for two screens chosen by mode. Mode 0 hands the row position
 * to InvoiceSalesV2.onPromotionItemClick. Every other mode opens a LoadRequestDialog for that row
 * of the LoadRequest item list.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.ui3.LoadRequestDialog;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

public final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ItemLongClickHandler(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            default:
                LoadRequest loadRequest = (LoadRequest) activity;
                // The LoadRequest activity is passed in two roles, with the row position choosing
                // the item the dialog edits.
                Dialog loadRequestDialog = new LoadRequestDialog(loadRequest, loadRequest, loadRequest.itemList, position);
                // Touching outside doesn't close it, so the dialog stays until its own controls
                // dismiss it.
                loadRequestDialog.setCanceledOnTouchOutside(false);
                loadRequestDialog.show();
                // The layout is applied once the dialog is shown.
                loadRequestDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            case 0:
                // Stays false if onPromotionItemClick throws, which leaves the long press
                // unconsumed.
                boolean result = false;
                try {
                    ((InvoiceSalesV2) activity).onPromotionItemClick(position);
                    result = true;
                } catch (Exception e) {
                    AppHelper.logException("initialize - onItemLongClick", e, ItemLongClickHandler.class.getSimpleName());
                }
                return result;
        }
    }
}
