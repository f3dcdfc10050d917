/*
 * Binds rows for a `PromotionMinMax` screen, where each row is a map from column key to text.
 * `columns` lists the keys in display order and feeds text views `tv1`–`tv6`. The constructor's
 * weights size the row and each cell, and `visibleColumns` hides the trailing cells.
 * `highlightedRow` chooses a green background, and a separator marks where a group code changes
 * from the previous row. Which keys hold the group, quantity and stock depends on
 * `LocationSettings.promoLayoutMode`. Each bind also attaches `PromotionLongClickListener`s that
 * carry the row map and a cell index.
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

import app.data.FormatSettings;
import app.data.LocationSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.ProductInfo;
import com.evdenor.xnapppresales.forms.PromotionMinMax;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SalesRowAdapter extends BaseAdapter {
    public PromotionMinMax owner;
    /**
     * Used to inflate rows, read resources and compare its class name; `owner` is only stored.
     */
    public PromotionMinMax activity;
    /**
     * Index i names the map key shown in text view i+1. From the second row on, the separator
     * reads keys up to index 7 when `promoLayoutMode` is nonzero, otherwise up to 5. A shorter
     * array throws inside `getView`, which is caught and logged, so the row is left partly bound.
     */
    public String[] columns;
    public int layoutId;
    /**
     * Weight 0 is the row's own weight and weight sum, and weights 1–6 belong to text views 1–6.
     * Entries missing from the constructor array stay 0, and 0 for weight 1 or 2 hides that cell.
     */
    public float columnWeight0, columnWeight1, columnWeight2, columnWeight3, columnWeight4, columnWeight5, columnWeight6;
    public ArrayList<HashMap<String, String>> rows;
    /**
     * Text views beyond this count are hidden on every bind, and so are their icons.
     */
    public int visibleColumns;
    /**
     * Position drawn with the green background; -1, set in the constructor, matches no row.
     */
    public int highlightedRow;
    /**
     * Zero-based column indexes that are drawn right-aligned with 8 px end padding. Indexes 1, 2,
     * 4 and 5 are checked, and 3 is checked unless the host's class name matches `ProductInfo`.
     * The list starts empty, so callers add to it.
     */
    public ArrayList<Integer> rightAlignedColumns;

    public SalesRowAdapter(PromotionMinMax owner, PromotionMinMax activity, String[] columns, ArrayList<HashMap<String, String>> rows, float[] columnWeights, int visibleColumns) {
        this.owner = owner;
        try {
            this.activity = activity;
            LayoutInflater.from(activity);
            this.rows = rows;
            this.columns = columns;
            layoutId = R.layout.common_listview;

            // Example: weights {10, 3, 2} give `columnWeight0`=10, `columnWeight1`=3 and
            // `columnWeight2`=2, and the rest stay 0.
            if (columnWeights.length > 0)
                this.columnWeight0 = columnWeights[0];

            if (columnWeights.length > 1)
                this.columnWeight1 = columnWeights[1];
            if (columnWeights.length > 2)
                this.columnWeight2 = columnWeights[2];

            if (columnWeights.length > 3)
                this.columnWeight3 = columnWeights[3];
            if (columnWeights.length > 4)
                this.columnWeight4 = columnWeights[4];
            if (columnWeights.length > 5)
                this.columnWeight5 = columnWeights[5];
            if (columnWeights.length > 6)
                this.columnWeight6 = columnWeights[6];

            this.visibleColumns = visibleColumns;
            highlightedRow = -1;
            rightAlignedColumns = new ArrayList<Integer>();
        } catch (Exception ex) {
            // A failure here, such as a null weight array, is only logged, and fields not yet
            // reached keep their Java defaults.
            AppHelper.logException("ListViewAdapter", ex, SalesRowAdapter.class.getSimpleName());
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RowTag reusableView = null;
        String qty, groupCode, stockOnTheSpot;
        String previousQty = "";
        String previousGroupCode = "";
        try {
            // A new row is inflated only when nothing is recycled, and its views are cached in the
            // tag so recycled rows skip the `findViewById` lookups.
            if (convertView == null) {
                reusableView = new RowTag();
                view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
                reusableView.rowLayout = (LinearLayout) view.findViewById(R.id.lstRow1);
                reusableView.text1 = (TextView) view.findViewById(R.id.tv1);
                reusableView.text2 = (TextView) view.findViewById(R.id.tv2);
                reusableView.text3 = (TextView) view.findViewById(R.id.tv3);
                reusableView.text4 = (TextView) view.findViewById(R.id.tv4);
                reusableView.text5 = (TextView) view.findViewById(R.id.tv5);
                reusableView.text6 = (TextView) view.findViewById(R.id.tv6);
                reusableView.icon1 = (ImageView) view.findViewById(R.id.imageView1);
                reusableView.icon2 = (ImageView) view.findViewById(R.id.imageView2);
                reusableView.icon3 = (ImageView) view.findViewById(R.id.imageView3);
                reusableView.icon4 = (ImageView) view.findViewById(R.id.imageView4);
                reusableView.icon5 = (ImageView) view.findViewById(R.id.imageView6);
                reusableView.promoSeparator = (LinearLayout) view.findViewById(R.id.linPromoSeparator);
                view.setTag(reusableView);
            } else {
                reusableView = (RowTag) convertView.getTag();
            }
            // A recycled view without a `RowTag` is handed back unchanged.
            if (reusableView == null) {
                return view;
            }
            HashMap<String, String> ob = rows.get(position);


            // Because the row's weight sum is `columnWeight0`, each cell takes its weight out of
            // that total. Example: a sum of 10 with `columnWeight1` = 3 gives text view 1 three
            // tenths of the width.
            reusableView.rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight0));
            reusableView.rowLayout.setWeightSum(columnWeight0);

            reusableView.text1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight1));
            reusableView.text1.setText(ob.get(columns[0].toString()));
            if (columns.length > 1) {
                // Set to visible on every bind so a recycled row does not keep a cell hidden by an
                // earlier bind; the hiding checks further down run afterwards and win.
                reusableView.text2.setVisibility(View.VISIBLE);
                reusableView.text2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight2));

                if (rightAlignedColumns.contains(1)) {
                    reusableView.text2.setGravity(Gravity.RIGHT);
                    reusableView.text2.setPadding(0, 0, 8, 0);
                }
                reusableView.text2.setText(ob.get(columns[1].toString()));
            }

            if (columns.length > 2) {
                reusableView.text3.setVisibility(View.VISIBLE);

                reusableView.text3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight3));

                if (rightAlignedColumns.contains(2)) {
                    reusableView.text3.setGravity(Gravity.RIGHT);
                    reusableView.text3.setPadding(0, 0, 8, 0);
                }

                // Column 2 is parsed as a double. A null or non-numeric value is shown as it is.
                String value3 = ob.get(columns[2].toString());
                try {
                    // `Double.valueOf` throws `NumberFormatException` for text such as "abc" and
                    // `NullPointerException` for a missing key; both fall back to the raw value.
                    reusableView.text3.setText(AppUtils.formatDouble(Double.valueOf(value3), FormatSettings.numberFormat));
                } catch (Exception e) {
                    reusableView.text3.setText(value3);
                }
            }
            if (columns.length > 3) {
                reusableView.text4.setVisibility(View.VISIBLE);
                reusableView.text4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight4));

                // This instance is created only to read its class name. When the host's class name
                // equals it, column 3 is right-aligned without padding and formatted as a number.
                // A value there that does not parse throws to the outer catch.
                ProductInfo activity1 = new ProductInfo();

                String name = activity.getClass().getName();

                if (name.compareTo(activity1.getClass().getName()) == 0) {
                    reusableView.text4.setGravity(Gravity.RIGHT);
                    reusableView.text4.setText(String.valueOf(AppUtils.formatDouble(Double.valueOf(ob.get(columns[3].toString())), FormatSettings.numberFormat)));
                } else {

                    if (rightAlignedColumns.contains(3)) {
                        reusableView.text4.setGravity(Gravity.RIGHT);
                        reusableView.text4.setPadding(0, 0, 8, 0);
                    }
                    reusableView.text4.setText(ob.get(columns[3].toString()));
                }
            }
            if (columns.length > 4) {
                reusableView.text5.setVisibility(View.VISIBLE);
                reusableView.text5.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight5));

                if (rightAlignedColumns.contains(4)) {
                    reusableView.text5.setGravity(Gravity.RIGHT);
                    reusableView.text5.setPadding(0, 0, 8, 0);
                }

                reusableView.text5.setText(ob.get(columns[4].toString()));
            }

            if (columns.length > 5) {
                reusableView.text6.setVisibility(View.VISIBLE);
                reusableView.text6.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, columnWeight6));

                if (rightAlignedColumns.contains(5)) {
                    reusableView.text6.setGravity(Gravity.RIGHT);
                    reusableView.text6.setPadding(0, 0, 8, 0);
                }
                reusableView.text6.setText(ob.get(columns[5].toString()));

            }

            // A zero weight hides its cell whatever `visibleColumns` says. Weight 1 hides text
            // view 1 and icon 1, and weight 2 hides text view 2 and icon 1.
            if (columnWeight1 == 0) {
                reusableView.text1.setVisibility(View.GONE);
                reusableView.icon1.setVisibility(View.GONE);
            }

            if (columnWeight2 == 0) {
                reusableView.icon1.setVisibility(View.GONE);
                reusableView.text2.setVisibility(View.GONE);
            }

            // Example: `visibleColumns` = 3 hides text views 4–6 and icons 3–5 and keeps text
            // views 1–3. Text view 1 is never hidden by these checks.
            if (visibleColumns < 6) {
                reusableView.icon5.setVisibility(View.GONE);
                reusableView.text6.setVisibility(View.GONE);
            }

            if (visibleColumns < 5) {
                reusableView.icon4.setVisibility(View.GONE);
                reusableView.text5.setVisibility(View.GONE);
            }

            if (visibleColumns < 4) {
                reusableView.icon3.setVisibility(View.GONE);
                reusableView.text4.setVisibility(View.GONE);
            }

            if (visibleColumns < 3) {
                reusableView.icon2.setVisibility(View.GONE);
                reusableView.text3.setVisibility(View.GONE);
            }

            if (visibleColumns < 2) {
                reusableView.icon1.setVisibility(View.GONE);
                reusableView.text2.setVisibility(View.GONE);
            }

            if (position == highlightedRow) {
                // A large screen bucket uses the "_large" drawables unless
                // `AppHelper.forceScreenSize` equals 34.
                if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                        && AppHelper.forceScreenSize != 34) {
                    reusableView.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen_large);
                } else {
                    reusableView.rowLayout.setBackgroundResource(R.drawable.lstrow_dullgreen);
                }
            } else {
                if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                        && AppHelper.forceScreenSize != 34) {
                    reusableView.rowLayout.setBackgroundResource(R.drawable.lstrow_large);
                } else {
                    reusableView.rowLayout.setBackgroundResource(R.drawable.lstrow);
                }
            }

            // Show a separator where the group changes from the previous row
            reusableView.promoSeparator.setVisibility(View.GONE);
            // The first row has no predecessor, so it never shows a separator.
            if (position > 0) {
                // Keys by layout mode: nonzero reads the group from index 6, quantity from 3 and
                // stock from 7; zero reads them from indexes 4, 2 and 5.
                if (LocationSettings.promoLayoutMode != 0) {
                    groupCode = ob.get(columns[6].toString());
                    previousGroupCode = rows.get(position - 1).get(columns[6].toString());
                    qty = ob.get(columns[3].toString());
                    previousQty = rows.get(position - 1).get(columns[3].toString());
                    stockOnTheSpot = ob.get(columns[7].toString());
                } else {
                    groupCode = ob.get(columns[4].toString());
                    previousGroupCode = rows.get(position - 1).get(columns[4].toString());
                    qty = ob.get(columns[2].toString());
                    previousQty = rows.get(position - 1).get(columns[2].toString());
                    stockOnTheSpot = ob.get(columns[5].toString());
                }


                // A changed group shows a grey separator. It turns blue when this row's stock
                // parses to 0 and its quantity equals the previous row's. Example: groups A then
                // B, stock "0", and quantities "5" and "5" give blue.
                if (!groupCode.equals(previousGroupCode)) {
                    reusableView.promoSeparator.setVisibility(View.VISIBLE);
                    reusableView.promoSeparator.setBackgroundColor(Color.parseColor("#696969"));

                    if (AppUtils.toDouble(stockOnTheSpot) == 0) {
                        if (AppUtils.toDouble(qty) == AppUtils.toDouble(previousQty)) {
                            reusableView.promoSeparator.setVisibility(View.VISIBLE);
                            reusableView.promoSeparator.setBackgroundColor(Color.BLUE);
                        }
                    }
                }
            }


            // New listeners are made on every bind so they hold the current row map. Text views 1
            // and 2 get indexes 0 and 1; the other pair gets 2 and 3 (text views 4 and 5) or 4 and
            // 5 (text views 3 and 4), by layout mode.
            reusableView.text1.setOnLongClickListener(new PromotionLongClickListener(this, ob, 0));
            reusableView.text2.setOnLongClickListener(new PromotionLongClickListener(this, ob, 1));
            if (LocationSettings.promoLayoutMode != 0) {
                reusableView.text4.setOnLongClickListener(new PromotionLongClickListener(this, ob, 2));
                reusableView.text5.setOnLongClickListener(new PromotionLongClickListener(this, ob, 3));
            } else {
                reusableView.text3.setOnLongClickListener(new PromotionLongClickListener(this, ob, 4));
                reusableView.text4.setOnLongClickListener(new PromotionLongClickListener(this, ob, 5));
            }

        } catch (Exception ex) {
            // Any failure is logged and the partly bound view is still returned.
            AppHelper.logException("getView", ex, SalesRowAdapter.class.getSimpleName());
        }

        return view;
    }
}
