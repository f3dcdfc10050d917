/*
 * One click listener serves four unrelated screens, and the mode given at construction decides how
 * owner and payload are cast and used. Mode 0 cancels a previous promotion and returns a norm id
 * and code to the calling activity. Mode 1 opens a date picker seeded from an edit text. Mode 2
 * flips a print row's selection flag. Any other mode marks a row selected in a collection filter
 * list and reports it to that adapter's listener. Callers must pass an owner and payload of the
 * types the chosen mode casts to, or onClick throws ClassCastException.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.data.PromotionCalculator;
import app.ui4.PrintListAdapter3;
import app.ui5.CollectionFilterAdapter;
import app.ui5.CashCollectionHolder;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.Calendar;
import java.util.HashMap;

public final class ClickHandler5 implements View.OnClickListener {
    /**
     * Picks the branch in onClick; every value other than 0, 1 and 2 goes to the default branch.
     */
    public final int mode;
    public final Object owner;
    public final int index;
    public final Object payload;

    public ClickHandler5(Object owner, Object payload, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.index = index;
    }

    /**
     * Fixes mode 0, so payload here is the norm code string and index is the norm id sent back to
     * the caller.
     */
    public ClickHandler5(OrderSummaryV2 owner, int index, String payload) {
        this.mode = 0;
        this.owner = owner;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        int position;
        switch (mode) {
            case 0: {
                OrderSummaryV2 activity = (OrderSummaryV2) owner;
                PromotionCalculator promotionCalculator = new PromotionCalculator(activity);
                // The previous promotion is cancelled before the result is set and the activity is
                // finished.
                promotionCalculator.cancelPreviousPromotion();

                AppHelper.writeLogWithLevel(4, "Norm Clicked Finish - Category1", ClickHandler5.class.getSimpleName(), "NAV");
                Intent intent = new Intent();
                intent.putExtra("normID", index);
                intent.putExtra("normCode", (String) payload);
                // The caller receives result code 2 with the extras normID and normCode.
                activity.setResult(2, intent);
                activity.finish();

                break;
            }
            case 1: {
                EditText startDate = (EditText) payload;
                SurveyExpandableAdapter adapter = (SurveyExpandableAdapter) owner;

                String dateStr = startDate.getText().toString();

                int year, month, day;
                // An empty field seeds the picker with today's date. Otherwise the text is read by
                // fixed positions: characters 0-1 are the day, 3-4 the month, and 6 onward the
                // year. Any other layout throws NumberFormatException or
                // StringIndexOutOfBoundsException.
                if (!dateStr.equals("")) {
                    day = Integer.valueOf(dateStr.substring(0, 2));
                    // Subtracting 1 gives the zero-based month that Calendar and DatePickerDialog
                    // use, so a month field of "03" becomes 2.
                    month = Integer.valueOf(dateStr.substring(3, 5)) - 1;
                    year = Integer.valueOf(dateStr.substring(6));
                } else {
                    Calendar cal = Calendar.getInstance();
                    day = cal.get(Calendar.DAY_OF_MONTH);
                    month = cal.get(Calendar.MONTH);
                    year = cal.get(Calendar.YEAR);
                }

                // The dialog is attached to the adapter's survey context, and the picked date goes
                // to DatePickerListener2 in its mode 3, with this handler as its owner.
                new DatePickerDialog(adapter.survey, new DatePickerListener2(this, 3), year, month, day).show();

                break;
            }
            case 2: {
                PrintListAdapter3 adapter = (PrintListAdapter3) owner;

                // Column 6 of the row map holds a "1" or "0" string flag, and each click flips it.
                // A missing value is null and throws NullPointerException. Clearing a row's flag
                // also resets the fragment's select-all image background.
                if (((String) ((HashMap) payload).get(adapter.fragment.columnKeys[6])).equals("1")) {

                    ((HashMap) payload).put(adapter.fragment.columnKeys[6], "0");
                    // The changed map is written back at the same index in documentRows before
                    // updateMainListDetails receives it.
                    adapter.fragment.documentRows.set(index, (HashMap) payload);
                    adapter.fragment.allSelected = true;
                    adapter.fragment.imageView.setBackgroundResource(R.drawable.rounded_white_bg_two);
                    adapter.fragment.allSelected = false;
                    adapter.fragment.updateMainListDetails((HashMap) payload);

                } else {

                    ((HashMap) payload).put(adapter.fragment.columnKeys[6], "1");
                    adapter.fragment.documentRows.set(index, (HashMap) payload);
                    adapter.fragment.updateMainListDetails((HashMap) payload);

                }
                // The whole list is redrawn so the flipped flag shows.
                adapter.notifyDataSetChanged();

                break;
            }
            default: {
                position = ((CashCollectionHolder) payload).getAdapterPosition();

                CollectionFilterAdapter adapter = (CollectionFilterAdapter) owner;

                if (position != RecyclerView.NO_POSITION) {
                    adapter.selectedPosition = position;
                }
                // The handler's own index ends up as the selected position, and that same value
                // goes to the adapter's listener after the redraw.
                position = adapter.selectedPosition = index;

                adapter.notifyDataSetChanged();

                adapter.listener.onRowSelected(position);
                break;
            }
        }
    }
}
