/*
 * Shows warehouse stock rows, each a map from column name to text, and the columns array names the
 * keys to read. Column 0 gives the main label, column 5 the image source key, and column 1 a
 * second label. Column 2 gives a quantity that is converted through getAutoUomCore using a
 * whole-number divisor read from column 4. The first weight becomes the row's weight sum. The
 * second and third weights size the labels and hide them when they are zero. Clicking a row's
 * image fires an ActionClickListener with mode 2.
 */
package app.ui3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.ActionClickListener;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class WarehouseStockAdapter extends BaseAdapter {
    public String[] columns;
    public float weightFirst;
    public float weightSecond;
    public float weightThird;
    public ImageClickListener2 listener;
    public ArrayList<Integer> rightAlignedColumns;
    public ArrayList<HashMap<String, String>> rows;
    public Context context;
    public int rowLayoutId;

    public WarehouseStockAdapter(Context context, String[] columns, ArrayList<HashMap<String, String>> items, float[] weights, int[] rightAlignedColumnIndexes, ImageClickListener2 listener) {
        // A failure here, such as null weights, is logged, and every field not yet assigned keeps
        // its default, including a null rightAlignedColumns.
        try {
            this.context = context;
            this.rows = items;
            this.columns = columns;
            this.rowLayoutId = R.layout.listview_warehousestock;

            this.listener = listener;

            // Weights that are not supplied stay at 0f: passing {3, 1} leaves weightThird at 0,
            // and getView then hides label2 and image1.
            if (weights.length > 0) {
                weightFirst = weights[0];
            }
            if (weights.length > 1) {
                weightSecond = weights[1];
            }
            if (weights.length > 2) {
                weightThird = weights[2];
            }
            if (weights.length > 3) {
                float weightFourth = weights[3];
            }
            rightAlignedColumns = new ArrayList<>();
            // The indexes are boxed into a list, so contains(1) compares Integer values.
            for (int rightAlignedIndex : rightAlignedColumnIndexes) {
                this.rightAlignedColumns.add(rightAlignedIndex);
            }
        } catch (Exception ex) {
            AppHelper.logException("ListViewExtendAdapter", ex, WarehouseStockAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        WarehouseStockRowHolder holder;
        String[] columns = this.columns;
        try {
            if (view == null) {
                holder = new WarehouseStockRowHolder();
                LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(this.rowLayoutId, null);
                holder.label1 = (TextView) view.findViewById(R.id.tv1);
                holder.label2 = (TextView) view.findViewById(R.id.tv2);
                holder.label3 = (TextView) view.findViewById(R.id.tv4);
                holder.label4 = (TextView) view.findViewById(R.id.tv5);
                holder.label5 = (TextView) view.findViewById(R.id.tv6);
                holder.image1 = (ImageView) view.findViewById(R.id.imageView1);
                holder.image2 = (ImageView) view.findViewById(R.id.imageView3);
                holder.image3 = (ImageView) view.findViewById(R.id.imageView4);
                holder.rowLayout = (LinearLayout) view.findViewById(R.id.lstRow1);
                LinearLayout basePackSeparatorLayout = (LinearLayout) view.findViewById(R.id.linBasePackSeparator);
                holder.image4 = (ImageView) view.findViewById(R.id.defaultImageView);

                // These four views are hidden once, when the row is inflated, and getView never
                // shows them again.
                holder.image3.setVisibility(View.GONE);
                holder.label4.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.label3.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (WarehouseStockRowHolder) view.getTag();
            }
            if (holder == null) {
                return view;
            }
            // The first weight becomes the row's weight sum, and the second weight sizes label1
            // against it.
            holder.rowLayout.setWeightSum(weightFirst);
            HashMap<String, String> row = this.rows.get(position);
            holder.label5.setText(row.get(columns[0]));
            // columns must have at least six entries. With fewer, this line throws, the outer
            // handler logs the error and the row stays partly bound.
            if (columns[5] != null && !columns[5].isEmpty()) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.category_default);
                Glide.with(context).load(row.get(columns[5]))
                        .apply(options).into(holder.image4);
            }
            else{
                holder.image4.setImageDrawable(context.getDrawable(R.drawable.category_default));
            }
            // The click listener receives the row's map and position with mode 2.
            holder.image4.setOnClickListener(new ActionClickListener(this, row, position, 2));
            int length = columns.length;
            LinearLayout.LayoutParams layoutParams;
            ArrayList<Integer> rightAligned = this.rightAlignedColumns;
            if (length > 1) {
                holder.label1.setVisibility(View.VISIBLE);
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weightSecond);
                holder.label1.setLayoutParams(layoutParams);
                // Right alignment sets END gravity and 8 pixels of right padding. It depends only
                // on constructor data, so every row gets the same setting.
                if (rightAligned.contains(1)) {
                    holder.label1.setGravity(Gravity.END);
                    holder.label1.setPadding(0, 0, 8, 0);
                }
                holder.label1.setText(row.get(columns[1]));
            }
            if (columns.length > 2) {
                holder.label2.setVisibility(View.VISIBLE);
                if (rightAligned.contains(2)) {
                    holder.label2.setGravity(Gravity.END);
                    holder.label2.setPadding(0, 0, 8, 0);
                }
                // Column 4 must hold an integer and column 2 a number. A missing or non-numeric
                // value is logged and leaves the label empty; the zero-weight hiding still runs.
                holder.label2.setText("");
                try {
                    // For example, a column 4 value of "12" and a column 2 value of "30" call
                    // getAutoUomCore with the column 1 value, divisor 12 and 30.0.
                    int divider = Integer.valueOf(row.get(columns[4]));
                    holder.label2.setText(AppHelper.getAutoUomCore(this.context, row.get(columns[1]), divider, 0, 0, (Double.valueOf(row.get(columns[2])) * 1), 0, ""));
                } catch (Exception ex) {
                    AppHelper.logException("getView", ex, WarehouseStockAdapter.class.getSimpleName());
                }
            }
            // These checks run after the labels were made visible, so a zero weight always hides
            // its column.
            if (weightSecond == 0) {
                holder.label1.setVisibility(View.GONE);
                holder.image1.setVisibility(View.GONE);
            }
            // image1 is hidden when either the second or the third weight is zero.
            if (weightThird == 0) {
                holder.image1.setVisibility(View.GONE);
                holder.label2.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, WarehouseStockAdapter.class.getSimpleName());
        }
        return view;
    }
}
