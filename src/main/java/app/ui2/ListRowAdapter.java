/*
 * Draws each row of a list of string maps into a fixed row layout with up to six text columns.
 * Each cell is read by the column name at the same index and sized with a per-column layout
 * weight. The row at selectedRow gets a different background, chosen also by screen size. A
 * separator on each row is colored by comparing that row with the one before it, so its meaning
 * depends on the order of rows.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.StartupLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.PromotionDetailsAssignment;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List row adapter for the promotion details, with column weights and group separators.
 */
public final class ListRowAdapter extends BaseAdapter {

    /**
     * assignment is used only for the separator color of the first row. context is used for
     * inflating, for resources and for the ProductInfo class check.
     */
    public final PromotionDetailsAssignment assignment;
    public PromotionDetailsAssignment context;
    public ArrayList<HashMap<String, String>> rows;
    /**
     * visibleColumns starts at 4 and selectedRow at -1, so by default no row is highlighted and
     * the fifth and sixth text columns are hidden.
     */
    public int layoutId, visibleColumns, selectedRow;
    /**
     * widths[0] becomes rowWeight, the row's weight sum, and widths[n] becomes weightn for n from
     * 1 to 6.
     */
    public float rowWeight, weight1, weight2, weight3, weight4, weight5, weight6;
    /**
     * These are 0-based column indexes whose text is right-aligned with 8 pixels of right padding.
     * Only indexes 1 to 5 are checked, and index 3 is checked only outside the ProductInfo branch.
     */
    public ArrayList highlightedColumns;
    public String[] columns;

    public ListRowAdapter(PromotionDetailsAssignment assignment, final PromotionDetailsAssignment context, String[] columnNames,
            final ArrayList<HashMap<String, String>> rows, float[] widths) {
        this.assignment = assignment;
        try {
            this.context = context;
            // The inflater returned here is discarded, and getView fetches its own from the system
            // service.
            LayoutInflater.from(context);

            this.rows = rows;
            this.columns = columnNames;

            this.layoutId = R.layout.common_listview;

            // Missing entries leave weights at 0.0, and a zero weight1 or weight2 hides that
            // column in getView. For example, widths {10, 4, 0, 3, 3} give a weight sum of 10,
            // hide column two and leave weight5 and weight6 at 0.
            if (widths.length > 0) this.rowWeight = widths[0];
            if (widths.length > 1) this.weight1 = widths[1];
            if (widths.length > 2) this.weight2 = widths[2];
            if (widths.length > 3) this.weight3 = widths[3];
            if (widths.length > 4) this.weight4 = widths[4];
            if (widths.length > 5) this.weight5 = widths[5];
            if (widths.length > 6) this.weight6 = widths[6];
            this.visibleColumns = 4;
            this.selectedRow = -1;
            this.highlightedColumns = new ArrayList<Integer>();

        } catch (Exception ex) {
            AppHelper.logException("ListViewAdapter", ex, ListRowAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map, so callers read the data from rows
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        View inflated = v;
        ListRowViewHolder viewHolder = null;
        try {
            // A recycled view brings its holder from the tag. A new view is inflated once, and its
            // child lookups are cached in a holder stored as the tag.
            if (inflated != null) {
                viewHolder = (ListRowViewHolder) inflated.getTag();
            } else {
                viewHolder = new ListRowViewHolder();
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, the layout root's own layout params are dropped, and the row
                // params are set explicitly below on every bind.
                inflated = li.inflate(layoutId, null);
                viewHolder.rowLayout = (LinearLayout) inflated.findViewById(R.id.lstRow1);
                viewHolder.textView1 = (TextView) inflated.findViewById(R.id.tv1);
                viewHolder.textView2 = (TextView) inflated.findViewById(R.id.tv2);
                viewHolder.textView3 = (TextView) inflated.findViewById(R.id.tv3);
                viewHolder.textView4 = (TextView) inflated.findViewById(R.id.tv4);
                viewHolder.textView5 = (TextView) inflated.findViewById(R.id.tv5);
                viewHolder.textView6 = (TextView) inflated.findViewById(R.id.tv6);
                viewHolder.imageView1 = (ImageView) inflated.findViewById(R.id.imageView1);
                viewHolder.imageView2 = (ImageView) inflated.findViewById(R.id.imageView2);
                viewHolder.imageView3 = (ImageView) inflated.findViewById(R.id.imageView3);
                viewHolder.imageView4 = (ImageView) inflated.findViewById(R.id.imageView4);
                viewHolder.imageView6 = (ImageView) inflated.findViewById(R.id.imageView6);
                viewHolder.separatorLayout = (LinearLayout) inflated.findViewById(R.id.linPromoSeparator);

                inflated.setTag(viewHolder);
            }

            // A recycled view with no holder in its tag is returned as it is, without binding this
            // row.
            if (viewHolder == null) {
                return inflated;
            }
            HashMap<String, String> item = (HashMap<String, String>) this.rows.get(position);

            // Layout params are reapplied on every bind because a recycled view may still carry
            // another row's settings.
            viewHolder.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, this.rowWeight));
            viewHolder.rowLayout.setWeightSum(this.rowWeight);
            viewHolder.textView1.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, this.weight1));
            // Column one is always filled, and each later column only when columns has that many
            // names. A key missing from the map shows as empty text.
            viewHolder.textView1.setText(item.get(columns[0]));

            if (columns.length > 1) {
                viewHolder.textView2.setVisibility(View.VISIBLE);
                viewHolder.textView2.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, this.weight2));
                if (this.highlightedColumns.contains(1)) {
                    viewHolder.textView2.setGravity(Gravity.RIGHT);
                    viewHolder.textView2.setPadding(0, 0, 8, 0);
                }
                viewHolder.textView2.setText(item.get(columns[1]));
            }

            if (columns.length > 2) {
                viewHolder.textView3.setVisibility(View.VISIBLE);
                viewHolder.textView3.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, this.weight3));
                if (this.highlightedColumns.contains(2)) {
                    viewHolder.textView3.setGravity(Gravity.RIGHT);
                    viewHolder.textView3.setPadding(0, 0, 8, 0);
                }
                viewHolder.textView3.setText(item.get(columns[2]));
            }

            if (columns.length > 3) {
                viewHolder.textView4.setVisibility(View.VISIBLE);
                viewHolder.textView4.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, this.weight4));


                // A ProductInfo is created only to compare class names. On a match, column four is
                // parsed as a number and rounded with StartupLoader.version, and a non-numeric
                // value throws into the catch.
                ProductInfo pi = new ProductInfo();
                if (this.context.getClass().getName().compareTo(pi.getClass().getName()) == 0) {
                    viewHolder.textView4.setGravity(Gravity.RIGHT);
                    viewHolder.textView4.setText(String.valueOf(AppUtils.roundDecimal(Double.valueOf(item.get(columns[3])), StartupLoader.version)));
                } else {
                    if (this.highlightedColumns.contains(3)) {
                        viewHolder.textView4.setGravity(Gravity.RIGHT);
                        viewHolder.textView4.setPadding(0, 0, 8, 0);
                    }
                    viewHolder.textView4.setText(item.get(columns[3]));
                }
            }

            if (columns.length > 4) {
                viewHolder.textView5.setVisibility(View.VISIBLE);
                viewHolder.textView5.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, this.weight5));
                if (this.highlightedColumns.contains(4)) {
                    viewHolder.textView5.setGravity(Gravity.RIGHT);
                    viewHolder.textView5.setPadding(0, 0, 8, 0);
                }
                viewHolder.textView5.setText(item.get(columns[4]));
            }

            if (columns.length > 5) {
                viewHolder.textView6.setVisibility(View.VISIBLE);
                viewHolder.textView6.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, this.weight6));
                if (this.highlightedColumns.contains(5)) {
                    viewHolder.textView6.setGravity(Gravity.RIGHT);
                    viewHolder.textView6.setPadding(0, 0, 8, 0);
                }
                viewHolder.textView6.setText(item.get(columns[5]));
            }
            // These visibility rules run after the column setup and override it. Zero weights hide
            // the first two columns, and visibleColumns then hides columns from the right. With
            // the default 4, textView5 and textView6 and imageView4 and imageView6 are hidden even
            // when columns has six names.
            if (weight1 == 0.0f) {
                viewHolder.textView1.setVisibility(View.GONE);
                viewHolder.imageView1.setVisibility(View.GONE);
            }
            if (weight2 == 0.0f) {
                viewHolder.imageView1.setVisibility(View.GONE);
                viewHolder.textView2.setVisibility(View.GONE);
            }
            if (visibleColumns < 6) {
                viewHolder.imageView6.setVisibility(View.GONE);
                viewHolder.textView6.setVisibility(View.GONE);
            }
            if (visibleColumns < 5) {
                viewHolder.imageView4.setVisibility(View.GONE);
                viewHolder.textView5.setVisibility(View.GONE);
            }
            if (visibleColumns < 4) {
                viewHolder.imageView3.setVisibility(View.GONE);
                viewHolder.textView4.setVisibility(View.GONE);
            }
            if (visibleColumns < 3) {
                viewHolder.imageView2.setVisibility(View.GONE);
                viewHolder.textView3.setVisibility(View.GONE);
            }
            if (visibleColumns < 2) {
                viewHolder.imageView1.setVisibility(View.GONE);
                viewHolder.textView2.setVisibility(View.GONE);
            }

            // sett the color based on selectedRow
            if (position == this.selectedRow) {
                // Large screens use the large drawables unless AppHelper.forceScreenSize equals
                // 34, in which case the normal ones are used.
                if (((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                        && (AppHelper.forceScreenSize != 34)) {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
                } else {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                }
            } else {
                if (((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                        && (AppHelper.forceScreenSize != 34)) {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                } else {
                    viewHolder.rowLayout.setBackgroundResource(R.drawable.lstrow);
                }
            }
            //Logic to group
            viewHolder.separatorLayout.setVisibility(View.VISIBLE);
            // The separator is blue when column six of this row is "OR" and red for any other
            // value. It turns dark grey when column five differs from the previous row's,
            // overriding the first color. For example, a previous step of "1" and a current step
            // of "2" give grey whatever column six holds. The first row uses the separator color
            // resource.
            if (position > 0) {
                if (item.get(columns[5]).equals("OR")) {
                    viewHolder.separatorLayout.setBackgroundColor(Color.BLUE);
                } else {
                    viewHolder.separatorLayout.setBackgroundColor(Color.RED);
                }

                // Grouping needs at least six column names and non-null values for columns five
                // and six in the rows compared. Otherwise the lookup throws, and the catch logs
                // it, leaving the view partly bound.
                HashMap<String,String> prvItem = this.rows.get(position-1);
                String stepCount = item.get(columns[4]);
                String prvStepCount = prvItem.get(columns[4]);

                if(!stepCount.equals(prvStepCount)){
                    viewHolder.separatorLayout.setBackgroundColor(Color.parseColor("#696969"));
                }

            } else {
                viewHolder.separatorLayout.setBackgroundColor(assignment.getResources().getColor(R.color.color_lin_seperator));
            }

        } catch (Exception ex) {
            // Errors are logged and the possibly partly bound view is still returned, so one bad
            // row does not stop the list from drawing.
            AppHelper.logException("getView", ex, ListRowAdapter.class.getSimpleName());
        }
        return inflated;
    }
}
