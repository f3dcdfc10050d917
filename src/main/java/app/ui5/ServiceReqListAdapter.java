/*
 * List adapter that shows service requests and feedback entries, one ServiceRequest per row. When
 * no view is recycled, getView inflates the layout in layoutId and caches its five text views in a
 * ServiceReqViewHolder tag. It fills them with the request text, an optional response, the
 * formatted request date, a type label and a colored status label. Its fields are assigned by the
 * caller and must be set before the list is shown.
 */
package app.ui5;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model2.ServiceRequest;
import com.evdenor.xnapppresales.forms.ServiceReqListActivity;
import com.evdenor.xnappsales.R;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class ServiceReqListAdapter extends BaseAdapter {
    /**
     * Layout resource for each row; it must contain all five text view ids that getView looks up.
     */
    public int layoutId;
    public ArrayList items;
    public ServiceReqListActivity activity;

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Rows are not exposed through getItem, which returns null, and every id is 0.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ServiceReqViewHolder holder;
        // Read outside the try, so a wrong item type or an out-of-range position throws out of
        // getView instead of being logged.
        ServiceRequest row = (ServiceRequest) items.get(position);
        try {
            if (convertView == null) {
                holder = new ServiceReqViewHolder();

                LayoutInflater vi = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(layoutId, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_Date);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_reqType);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_itemSatus);
                holder.requestDescText = (TextView) convertView.findViewById(R.id.tv_RequestDesc);
                holder.responseDescText = (TextView) convertView.findViewById(R.id.tv_ResponseDesc);
                convertView.setTag(holder);
            } else {
                holder = (ServiceReqViewHolder) convertView.getTag();
            }
            if (holder != null) {
                holder.requestDescText.setText(row.requestText);
                // A null or empty response hides its view so it takes no space; the view is shown
                // again when a recycled row gets a response.
                if (!TextUtils.isEmpty(row.responseText)) {
                    holder.responseDescText.setText(row.responseText);
                    holder.responseDescText.setVisibility(View.VISIBLE);
                } else {
                    holder.responseDescText.setVisibility(View.GONE);
                }
                // Formats the date as a month abbreviation, a two-digit day and a four-digit year.
                holder.dateText.setText(AppUtils.formatDate("MMM dd, yyyy", row.requestDate));
                // Type 0 is labeled as a service request; any other value is labeled as feedback.
                holder.typeText.setText(row.requestType == 0 ? activity.getResources().getString(R.string.Msg_Servicereq) : activity.getResources().getString(R.string.TitleText_Feedback));
                int color;
                // Statuses 0 to 3 map to open, in progress, resolved and rejected, each with its
                // own color; any other value leaves the status text and color from the recycled
                // row.
                switch (row.requestStatus) {
                    case 0:
                        holder.statusText.setText(activity.getResources().getString(R.string.Txt_OPEN));
                        color = (activity.getResources().getColor(R.color.yellow_status));
                        holder.statusText.setTextColor(color);
                        break;
                    case 1:
                        holder.statusText.setText(activity.getResources().getString(R.string.Txt_IN_PROGRESS));
                        color = (activity.getResources().getColor(R.color.blue_status_v2));
                        holder.statusText.setTextColor(color);
                        break;
                    case 2:
                        holder.statusText.setText(activity.getResources().getString(R.string.Txt_RESOLVED));
                        color = (activity.getResources().getColor(R.color.green_status));
                        holder.statusText.setTextColor(color);
                        break;
                    case 3:
                        holder.statusText.setText(activity.getResources().getString(R.string.Txt_REJECTED));
                        color = (activity.getResources().getColor(R.color.red_status));
                        holder.statusText.setTextColor(color);
                        break;
                }

            }

        } catch (Exception ex) {
            AppHelper.logException("getView", ex, ServiceReqListAdapter.class.getSimpleName());
        }

        // If inflation threw, convertView is still null and null is returned.
        return convertView;
    }
}
