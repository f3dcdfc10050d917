/*
 * Long-press handler shared by two screens, chosen by mode: mode 0 lets the returns and damages
 * screen act on the pressed row, and any other mode opens a date picker for a stock take row. Both
 * paths return true, which tells Android the long press was consumed.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;

import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.Calendar;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ItemLongClickListener(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                try {
                    ReturnsDamages damages = (ReturnsDamages) this.activity;
                    ArrayList<?> cachedItems = ReturnsDamages.itemList;
                    // Both positions are set before checkInvoiceReferenceScreen so the actions refer to the
                    // pressed row.
                    damages.lastSelectedIndex = position;
                    damages.itemIndex = position;
                    ReturnsDamages.checkInvoiceReferenceScreen(damages, damages.returnItems, position);
                } catch (Exception ex) {
                    // A failure is logged and the press still counts as consumed.
                    AppHelper.logException("onItemLongClick", ex, ItemLongClickListener.class.getSimpleName());
                }
                return true;
            default:
                StockTakeV2 activity = (StockTakeV2) this.activity;
                // The pressed row is recorded on the activity before the dialog opens, and
                // activity.dateSetHandler receives the chosen date.
                activity.selectedPosition = position;
                // The picker starts at today's date; Calendar.MONTH is zero-based, as
                // DatePickerDialog expects.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, activity.dateSetHandler,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                return true;
        }
    }
}
