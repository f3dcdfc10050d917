/*
 * Handles a tap on one batch row in the returns and damages batch details screen. It first takes
 * focus off the batch field and hides the soft keyboard if it is open. It then copies the row's
 * group into the adapter's item at this position, turning null into an empty string. Tapping the
 * row that is already selected opens a date picker and sets selectedLocation to PkgMonth; tapping
 * any other row goes to processOnClickRow.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.model2.ProductType;
import app.util4.QuantityType;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;

import java.util.ArrayList;

public final class ReturnsDamagesClickListener implements View.OnClickListener
{
    public final BatchDetailsAdapter sourceRow;
    public final EditHolder holder;
    public final ProductType editState;
    public final int position;

    public ReturnsDamagesClickListener(int position, EditHolder holder, BatchDetailsAdapter sourceRow, ProductType editState)
    {
        this.sourceRow = sourceRow;
        this.holder = holder;
        this.editState = editState;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        BatchDetailsAdapter sourceRow = this.sourceRow;
        sourceRow.getClass();
        EditHolder holder = this.holder;
        if (holder.batchField.hasFocus())
        {
            // Clearing focus ends editing in the batch field before the row is handled.
            holder.batchField.clearFocus();
        }

        int initialRow = ReturnsDamagesBatchDetails.noSelection;
        ReturnsDamagesBatchDetails detailsScreen = sourceRow.detailsScreen;
        // The check uses the details screen's input service, but hiding goes through the adapter's
        // activity and is skipped when that service is null.
        if (((InputMethodManager) detailsScreen.getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText())
        {
            InputMethodManager imm = (InputMethodManager) sourceRow.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        ProductType editState = this.editState;
        String group = editState.group;
        // Null becomes an empty string, so the group copied into items is never null.
        editState.group = group == null ? "" : group;
        ArrayList items = sourceRow.items;
        int position = this.position;
        ((ProductType) items.get(position)).group = editState.group;
        if (detailsScreen.selectedIndex == position) {
            detailsScreen.showDatePicker(editState);
            detailsScreen.selectedLocation = QuantityType.PkgMonth;
        }
        else {
            ReturnsDamagesBatchDetails.processOnClickRow(detailsScreen, position, editState);
        }
    }
}
