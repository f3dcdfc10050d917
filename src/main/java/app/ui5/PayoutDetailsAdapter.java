/*
 * Lists payout detail rows, each a Coordinate3, in a four-column layout. getView reuses a recycled
 * row through its FourTextHolder tag, shows a name that depends on the language in the first
 * column, and shows the x, y and z values as text in the other three. The class has no constructor
 * and getCount reads rows directly, so the rows and report fields must be set before use.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.PayoutDetailsReport;
import com.evdenor.xnappsales.R;

import app.model2.Coordinate3;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class PayoutDetailsAdapter extends BaseAdapter {
    public ArrayList rows;
    public PayoutDetailsReport report;
    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        Coordinate3 coord = null;
        FourTextHolder holder = null;
        PayoutDetailsReport cust = report;
        try {

            if (vi == null) {
                holder = new FourTextHolder();
                LayoutInflater vl = (LayoutInflater) cust.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null root the attach flag has no effect, so the inflated row is returned
                // unattached.
                vi = vl.inflate(R.layout.payout_details_row, null,
                        true);

                holder.firstText = (TextView) vi.findViewById(R.id.tvCustTarget);
                holder.secondText = (TextView) vi.findViewById(R.id.tvMTD);
                holder.thirdText = (TextView) vi.findViewById(R.id.tvL3M);
                holder.fourthText = (TextView) vi.findViewById(R.id.tvRatio);
                vi.setTag(holder);


            } else {
                holder = (FourTextHolder) vi.getTag();
            }
            if (holder != null) {

                coord = (Coordinate3) rows.get(position);

                // Capture position and set results to the TextViews
                final String language = AppHelper.language;
                // When a language is set and it is not the English label, the unit field is shown.
                // An empty or null language, or English in any letter case, shows the label field.
                if (language != null && language.length() != 0
                        && !language.equalsIgnoreCase(cust
                        .getString(R.string.LblText_English))) {
                    holder.firstText
                            .setText(coord.unit);
                } else {
                    holder.firstText
                            .setText(coord.label);
                }

                // String.valueOf turns each value into text with no extra formatting.
                holder.secondText
                        .setText(String.valueOf(coord.x));
                holder.thirdText
                        .setText(String.valueOf(coord.y));
                holder.fourthText
                        .setText(String.valueOf(coord.z));
            }
        } catch (Exception e) {
            // Errors are logged, and the row is returned as far as it was filled.
            AppHelper.logException("getView", e, PayoutDetailsAdapter.class
                    .getSimpleName());
        }
        return vi;
    }
}
