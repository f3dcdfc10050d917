/*
 * One row-click listener for two screens, chosen by kind. Kind 0 treats target as a
 * FieldReminderFrag and opens CheckListDetails for the tapped reminder. Any other kind treats
 * target as a TransferLocation and marks the tapped location as selected. The kind and the target
 * type must match, or the cast throws.
 */
package app.ui4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import app.ui5.RowClickListener;
import app.util4.AppHelper;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.CheckListDetails;
import com.evdenor.xnapppresales.forms.inventory.TransferLocation;
import com.evdenor.xnapppresales.fragment.FieldReminderFrag;

import java.util.HashMap;

public final class ItemClickHandler3 extends RowClickListener
{
    public final int kind;
    public final Object target;

    public ItemClickHandler3(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onRowClick(AdapterView adapterView, View row, int position)
    {
        switch (kind)
        {
            case 0:
            {
                FieldReminderFrag frag = (FieldReminderFrag) this.target;
                try
                {
                    final Intent intent = new Intent(frag.getActivity(), CheckListDetails.class);
                    final Bundle b = new Bundle();

                    int checkListMode = CheckListDetails.NONE;
                    // The reminder at the tapped position must be Parcelable. It is passed under
                    // "checkListDetails", and sourceScreen is set to false.
                    b.putParcelable("checkListDetails", (Parcelable) frag.reminders.get(position));
                    b.putBoolean("sourceScreen", false);
                    // Add the bundle to the intent
                    intent.putExtras(b);
                    // A failure while building or starting the intent is logged and the click is
                    // otherwise ignored.
                    CommonMethods.startPendingIntent(frag.getActivity(), intent, 0);
                }
                catch (final Exception _ex)
                {
                    AppHelper.logException("showFieldRemainderDetails", _ex, ItemClickHandler3.class.getSimpleName());
                }
                break;
            }

            default:
            {
                TransferLocation loc = (TransferLocation) this.target;
                // The location id comes from the "ListIDCode" entry of the row's map. It is stored
                // with the index, then the list is rebound so the selection shows. Unlike kind 0,
                // errors in this branch are not caught here.
                loc.selectedLocationId = (String) ((HashMap) loc.currentLocations.get(position)).get("ListIDCode");
                loc.selectedIndex = position;
                loc.bindLocationList();
                break;
            }
        }
    }
}
