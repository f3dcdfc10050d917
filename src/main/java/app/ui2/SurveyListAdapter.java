/*
 * BaseAdapter that shows survey rows for a SurveyList screen. Each row is a map from column key to
 * display text. getView inflates common_listview, caches its views in a RowHolder3 stored as the
 * view tag, and then binds the row. Binding sets weights, picks a background from the screen's
 * completion check, fills the first one or two columns, and hides the text and image slots that
 * lie beyond visibleColumns.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.AppHelper;

import com.evdenor.xnapppresales.forms.SurveyList;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SurveyListAdapter extends BaseAdapter {
    /**
     * Both SurveyList references are used: list answers whether a row's survey is completed, and
     * context supplies resources and the inflater.
     */
    public final    SurveyList  list;
    public          SurveyList  context;
    public          int                 visibleColumns;
    public          int                 rowLayoutId;
    public          String[]            columns;
    public          LayoutInflater inflater;
    public          ArrayList<HashMap<String, String>> rows;
    /**
     * Starts at -1, so no row matches; nothing in this class changes it.
     */
    public          int                 expandedPosition;
    public          float               weight1;
    public          float               weight2;
    public          float               weight3;

    public SurveyListAdapter(SurveyList relRoot, SurveyList context, String[] columns, ArrayList<HashMap<String, String>> rows, float[] weights, int visibleColumns) {
        this.list = relRoot;
        // An exception part way through is logged, and every field after the failing step keeps
        // its Java default.
        try {
            this.context    = context;
            inflater        = LayoutInflater.from(context);
            this.rows       = rows;
            this.columns    = columns;

            rowLayoutId     = R.layout.common_listview;

            // weights[0] is the row weight, weights[1] the first text's weight and weights[2] the
            // second text's weight. A missing entry leaves 0f; for example, {1f} gives both text
            // views weight 0.
            if (weights.length > 0)		weight1	= 1f * weights[0];
            if (weights.length > 1)		weight2	= 1f * weights[1];
            if (weights.length > 2)		weight3	= 1f * weights[2];
            this.visibleColumns = visibleColumns;
            expandedPosition = -1;

        } catch (Exception ex) {
            AppHelper.logException("ListViewAdapter", ex, SurveyListAdapter.class.getSimpleName());
        }
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position rather than the row map.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RowHolder3 holder = null;
        float rootWeight = weight1;
        String[] cols = columns;

        try {

            // Only a fresh view is inflated and searched for its children; a recycled view reuses
            // the holder kept in its tag.
            if (convertView == null) {
                holder = new RowHolder3();
                convertView = inflater.inflate(rowLayoutId, null, true);

                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.lstRow1);
                holder.text1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.text2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.text3 = (TextView) convertView.findViewById(R.id.tv3);
                holder.text4 = (TextView) convertView.findViewById(R.id.tv4);
                holder.text5 = (TextView) convertView.findViewById(R.id.tv5);

                holder.image1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
                holder.image3 = (ImageView) convertView.findViewById(R.id.imageView3);
                holder.image4 = (ImageView) convertView.findViewById(R.id.imageView4);

                convertView.setTag(holder);
            } else {
                holder = (RowHolder3) convertView.getTag();
            }

            // Covers a recycled view that carries no holder tag, which is returned unbound.
            if (holder == null) {
                return convertView;
            }

            // Row height is a fixed 90 pixels, and the weight sum equals the row weight.
            holder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90, rootWeight));
            holder.rowLayout.setWeightSum(rootWeight);

            //Change background if completed
            if (list.isSurveyCompleted(position)) {
                holder.rowLayout.setBackgroundResource(R.drawable.lstrow_qty_row1);
            } else {
                holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
            }

            if (position == 0) {
                if (!list.isSurveyCompleted(position)) {
                    holder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                }
            }

            HashMap<String, String> hl = rows.get(position);
            holder.text1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight2));
            // Reads cols[0], so an empty columns array throws here. The catch below then returns
            // the row only partly bound.
            holder.text1.setText(hl.get(cols[0]));

            // text2 is shown only for two or more columns, but the visibility pass below can hide
            // it again when visibleColumns is under 2.
            if (cols.length > 1) {
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight3));
                holder.text2.setText(hl.get(cols[1]));
            }
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, SurveyListAdapter.class.getSimpleName());
            // The early return skips the visibility pass and the expanded highlight.
            return convertView;
        }

        try {
            int visibleColumns = this.visibleColumns;

            // Each threshold hides one more text and image pair, counting down from the last. For
            // example, visibleColumns 3 hides text4, image3, text5 and image4, and leaves text2,
            // text3, image1 and image2 alone. Hidden slots are never shown again in this method,
            // which holds because visibleColumns is fixed for the adapter.
            if (visibleColumns < 5) {
                holder.image4.setVisibility(View.GONE);
                holder.text5.setVisibility(View.GONE);
            }

            if (visibleColumns < 4) {
                holder.image3.setVisibility(View.GONE);
                holder.text4.setVisibility(View.GONE);
            }


            if (visibleColumns < 3) {
                holder.image2.setVisibility(View.GONE);
                holder.text3.setVisibility(View.GONE);
            }

            if (visibleColumns < 2) {
                holder.image1.setVisibility(View.GONE);
                holder.text2.setVisibility(View.GONE);
            }

            // Applied last, so the expanded colour overrides the completion background set above.
            if (position == this.expandedPosition) {
                holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.expanded_row_color));
            }


        } catch (Exception ex) {
            AppHelper.logException("getView", ex, SurveyListAdapter.class.getSimpleName());
        }

        return convertView;
    }

}
