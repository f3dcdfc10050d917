/*
 * Shows a pie chart of per-category shares of a list of BarGraphData passed in the fragment
 * arguments, or a no-data text when the list is null or empty. newInstance stores the list under
 * "PieCharData", onCreate reads it back into chartData, and onCreateView sizes the chart container
 * and picks the chart or the text. preparePieChartData fills totalValue and valuesByCategory,
 * buildPieEntries turns each category sum into a percentage entry while filling sliceColors in the
 * same order, and initPieChart styles and binds the chart. preparePieChartData must run before
 * initPieChart, since the entries are built from both values it sets.
 */
package app.ui4;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.evdenor.xnapppresales.structures.BarGraphData;
import com.evdenor.xnappsales.R;

import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

public class CategoryWiseMonthlyPieGraph extends Fragment {

    public PieChart pieChart;
    public View rootView;
    public TextView noDataText;
    public LinearLayout chartContainer;
    /**
     * Category key mapped to its summed value. preparePieChartData rebuilds it only on API 24 and
     * above; otherwise it keeps its previous value or stays null.
     */
    public Map valuesByCategory;
    /**
     * Holds one colour per pie entry, index for index. It is cleared and refilled on each
     * buildPieEntries call and, being final, the same list instance is always handed to the chart.
     */
    public final ArrayList sliceColors = new ArrayList();

    public ArrayList chartData;
    /**
     * Sum of every item's startValue, used as the denominator for each slice percentage.
     */
    public float totalValue;

    /**
     * Bundles the list under "PieCharData", the key onCreate reads. If anything throws, the error
     * is logged and the result may be null or lack that list.
     */
    public static CategoryWiseMonthlyPieGraph newInstance(ArrayList pieCharData) {
        CategoryWiseMonthlyPieGraph categoryWiseMonthlyPieGraph = null;
        try {
            categoryWiseMonthlyPieGraph = new CategoryWiseMonthlyPieGraph();
            Bundle args = new Bundle();
            args.putParcelableArrayList("PieCharData", pieCharData);
            categoryWiseMonthlyPieGraph.setArguments(args);
        } catch (Exception e) {
            AppHelper.logError("CategoryWiseMonthlyPieGraph", e, "CategoryWiseMonthlyPieGraph");
        }
        return categoryWiseMonthlyPieGraph;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without arguments, getArguments returns null and this call throws. The catch leaves
            // chartData null, so onCreateView shows the no-data text.
            chartData = getArguments().getParcelableArrayList("PieCharData");
        } catch (Exception e) {
            AppHelper.logError("onCreate", e, "CategoryWiseMonthlyPieGraph");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = layoutInflater.inflate(
                    R.layout.fragment_category_wise_graph, container, false);

            chartContainer = rootView.findViewById(R.id.llChart);
            // Container height is the display height minus a dimension resource. For example, a
            // 1000 px display and a 150 px dimension give 850 px.
            int height = (int) (this.getActivity().getWindowManager().getDefaultDisplay().getHeight() - this.getResources().getDimension(R.dimen.xs_Height_L320_M200));
            LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            chartContainer.setLayoutParams(chartParams);

            pieChart = rootView.findViewById(R.id.pieChat);
            noDataText = (TextView) rootView.findViewById(R.id.tvNoChartData);

            // Preparation and binding run only for a non-empty list, so the pie code never sees a
            // null chartData.
            if (chartData != null && chartData.size() > 0) {
                noDataText.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                preparePieChartData();
                initPieChart();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.GONE);
            }
            return rootView;
        } catch (Exception e) {
            AppHelper.logError("onCreateView", e, "CategoryWiseMonthlyPieGraph");
            // On failure no view is returned, so the fragment shows nothing.
            return null;
        }
    }

    /**
     * Resets totalValue, then sums startValue into it. Also groups the items by
     * the BarGraphValueFunction key, summing BarGraphValueSelector(0) per key.
     */
    public final void preparePieChartData() {
        try {
            // This is logged before the reset, so it reports the total left from any earlier run.
            AppHelper.writeLogWithLevel(4, "setPieChartData :fTotalValueForMonth -> " + totalValue, getClass().getSimpleName(), "NAV");
            // Reset so that repeated calls do not add onto an earlier total.
            totalValue = 0.0f;

            // For example, startValues 30, 50 and 20 give a total of 100.
            for (int i = 0; i < chartData.size(); i++) {
                totalValue = totalValue + ((BarGraphData) chartData.get(i)).startValue;
            }
            // Streams need API 24; below that the map is left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                valuesByCategory = (Map) chartData.stream().collect(Collectors.groupingBy(new BarGraphValueFunction(), Collectors.summingDouble(new BarGraphValueSelector(0))));
            }
        } catch (Exception e) {
            AppHelper.logError("setPieChartData", e, "CategoryWiseMonthlyPieGraph");
        }
    }


    public final void initPieChart() {
        try {
            // Building the entries also refills sliceColors, so the colours assigned next match
            // these entries one for one.
            ArrayList<PieEntry> pieEntries = buildPieEntries(valuesByCategory);
            a4.j_2 dataSet = new a4.j_2(pieEntries);
            dataSet.a = sliceColors;
            a4.h_2 data = new a4.h_2(dataSet);
            pieChart.getDescription().a(50.0f);
            pieChart.getDescription().e = R.color.red;
            for (e4.a_2 entry : (ArrayList<e4.a_2>) data.i) {
                a4.f pieEntry = (a4.f) entry;
                pieEntry.getClass();
                pieEntry.m = h4.i_2.c(8.0f);
            }
            pieChart.getDescription().f = "";
            dataSet.i(2.0f);

            Object sharedPoint = h4.e_2.d;
            h4.e_2 pointOffset = dataSet.l;
            pointOffset.b = 0.0f;
            pointOffset.c = 40.0f;

            dataSet.u = h4.i_2.c(10.0f);
            dataSet.v = a4.i_2.OUTSIDE_SLICE;
            dataSet.w = a4.i_2.OUTSIDE_SLICE;
            dataSet.z = 100.0f;
            dataSet.A = 0.4f;
            dataSet.B = 0.4f;

            pieChart.setExtraLeftOffset(0.0f);
            pieChart.setExtraTopOffset(0.0f);
            pieChart.setExtraRightOffset(0.0f);
            pieChart.setExtraBottomOffset(0.0f);
            // These later calls override the zeros above, leaving offsets of 30 left, 0 top, 30
            // right and 20 bottom.
            pieChart.setExtraBottomOffset(20.0f);
            pieChart.setExtraLeftOffset(30.0f);
            pieChart.setExtraRightOffset(30.0f);
            pieChart.setEntryLabelColor(Color.BLACK);
            pieChart.setEntryLabelTextSize(8.0f);
            // Slices too small to see are drawn at a minimum of 5 degrees.
            pieChart.setMinAngleForSlices(5.0f);

            z3.k_2 pie_legend = pieChart.getLegend();
            pie_legend.h = z3.j_2.BOTTOM;
            pie_legend.g = z3.h_2.LEFT;
            pie_legend.i = z3.i_2.HORIZONTAL;
            pie_legend.n = 4.0f;
            pie_legend.o = 4.0f;
            pie_legend.c = h4.i_2.c(25.0f);
            pie_legend.v = true;
            // Binding the data and then invalidating makes the chart redraw with the new entries.
            pieChart.setData(data);
            pieChart.invalidate();
        } catch (Exception e) {
            AppHelper.logError("initPieChart", e, getClass().getSimpleName());
        }
    }

    /**
     * Turns each category sum into a PieEntry holding its percentage of totalValue, labelled with
     * the category key, and skips zero shares. For example, a category sum of 25 with a total of
     * 200 gives 12.5.
     */
    public final ArrayList buildPieEntries(Map map) {
        ArrayList<PieEntry> yvalues = new ArrayList();
        try {
            Iterator it = map.entrySet().iterator();
            // Counts only entries actually added, so colours are picked from index 0 upward
            // without gaps when zero shares are skipped.
            int sliceColor = 0;
            // Cleared first so that colours from an earlier call do not shift the pairing with the
            // new entries.
            sliceColors.clear();


            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Values come from summingDouble, so each one is a Double.
                float doubleValue = ((Double) pair.getValue()).floatValue();
                System.out.print(pair.getKey() + " : " + pair.getValue());
                // The grouping key must be a String; any other key type makes the cast throw, and
                // the partial list is returned from the catch.
                String strCategoryName = (String) pair.getKey();
                float value = (doubleValue / totalValue) * 100.0f;
                // A zero share adds neither an entry nor a colour, which keeps the two lists the
                // same length.
                if (value != 0.0f) {
                    addSliceColor(sliceColor);
                    sliceColor++;
                    yvalues.add(new PieEntry(value, strCategoryName));
                }
            }
            return yvalues;

        } catch (Exception e) {
            // A null map, as when the grouping step did not run, throws at entrySet and yields the
            // entries gathered so far, which is none in that case.
            AppHelper.logError("dataValues", e, "CategoryWiseMonthlyPieGraph");
            return yvalues;
        }
    }

    /**
     * Appends the colour for slice position i; positions 0 to 15 each name a colour resource.
     */
    public final void addSliceColor(int i) {
        try {
            if (i == 0) {
                sliceColors.add(getResources().getColor(R.color.green));
            } else if (i == 1) {
                sliceColors.add(getResources().getColor(R.color.clr_order_status_delivered));
            } else if (i == 2) {
                sliceColors.add(getResources().getColor(R.color.login_button));
            } else if (i == 3) {
                sliceColors.add(getResources().getColor(R.color.yellow));
            } else if (i == 4) {
                sliceColors.add(getResources().getColor(R.color.txt_blue));
            } else if (i == 5) {
                sliceColors.add(getResources().getColor(R.color.yellow));
            } else if (i == 6) {
                sliceColors.add(getResources().getColor(R.color.txt_grey));
            } else if (i == 7) {
                sliceColors.add(getResources().getColor(R.color.darkviolet));
            } else if (i == 8) {
                sliceColors.add(getResources().getColor(R.color.btn_bg_coupon));
            } else if (i == 9) {
                sliceColors.add(getResources().getColor(R.color.FooterFgColor));
            } else if (i == 10) {
                sliceColors.add(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            } else if (i == 11) {
                sliceColors.add(getResources().getColor(R.color.darkblue));
            } else if (i == 12) {
                sliceColors.add(getResources().getColor(R.color.txt_green));
            } else if (i == 13) {
                sliceColors.add(getResources().getColor(R.color.keypad_key_selected));
            } else if (i == 14) {
                sliceColors.add(getResources().getColor(R.color.background_olive));
            } else if (i == 15) {
                sliceColors.add(getResources().getColor(R.color.yellow_dark));
            } else {
                sliceColors.add(getResources().getColor(R.color.red));
            }
        } catch (Exception e) {
            AppHelper.logError("setColorForPieChart", e, getClass().getSimpleName());
        }
    }

}
