/*
 * Draws a pie chart of yearly values grouped by category label, inside a fragment. onCreate reads
 * the row list from the arguments. onCreateView inflates the layout, sizes the chart container
 * from the display height, and then either shows a no-data message or runs loadPieChartData
 * followed by initPieChart. loadPieChartData sums every row into totalValue and groups rows by
 * label into groupedValues. initPieChart turns those groups into percentage entries through
 * buildEntries, which refills sliceColors with one color per kept slice through addSliceColor. The
 * two load steps must run in that order, because the entries divide by totalValue and read
 * groupedValues.
 */
package app.ui4;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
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
import java.util.Map;
import java.util.stream.Collectors;

public class CategoryWiseYearlyPieGraph extends Fragment {

    public View rootView;
    /**
     * Rows passed in under the "PieCharData" argument key. They stay null if the read throws,
     * which sends onCreateView to the no-data branch.
     */
    public ArrayList<BarGraphData> graphData;

    public PieChart pieChart;
    /**
     * Label to summed value, built by loadPieChartData and read by initPieChart. It is only
     * assigned on API level N and above, because the stream grouping runs only there.
     */
    public Map<String, Double> groupedValues;
    /**
     * Sum of every row's endValue, used as the divisor for each slice's percentage. Every
     * loadPieChartData call resets it to 0 and sums the rows again.
     */
    public float totalValue;
    public LinearLayout chartContainer;
    public TextView noDataView;

    /**
     * Slice colors in entry order. buildEntries clears the list and addSliceColor appends one
     * color for each entry kept, so colors and entries line up index by index.
     */
    public final ArrayList<Integer> sliceColors = new ArrayList<Integer>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // With no arguments, the call on a null bundle throws. The catch logs it and graphData
            // stays null, so the view shows the no-data message.
            graphData = getArguments().getParcelableArrayList("PieCharData");

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, "CategoryWiseYearlyPieGraph");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {

            rootView = inflater.inflate(R.layout.fragment_category_wise_graph, container, false);
            chartContainer = (LinearLayout) rootView.findViewById(R.id.llChart);


            // The container height is the display height minus a dimension resource, at full
            // width. For example, a 1280 px display and a 300 px dimension give a 980 px tall
            // container.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int displayHeight = display.getHeight();
            int newHeight = (int) (displayHeight - getResources().getDimension(R.dimen.xs_Height_L320_M200));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight);
            chartContainer.setLayoutParams(layoutParams);

            pieChart = (PieChart) rootView.findViewById(R.id.pieChat);

            noDataView = (TextView) rootView.findViewById(R.id.tvNoChartData);

            // Chart setup runs only when there is at least one row. loadPieChartData comes first
            // because initPieChart reads the groupedValues and totalValue it fills.
            if (graphData != null && graphData.size() > 0) {
                noDataView.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                loadPieChartData();
                initPieChart();
            } else {
                noDataView.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any failure during inflation or setup returns null, so the fragment gets no view.
            AppHelper.logException("onCreateView", e, "CategoryWiseYearlyPieGraph");
            return null;
        }

        return rootView;
    }


    public final void loadPieChartData() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "setPieChartData :fTotalValueForYear -> " + totalValue, this.getClass().getSimpleName(), "NAV");

            // The total is reset before summing, so a repeated call does not add onto the previous
            // total. For example, rows of 10, 30 and 60 give 100, the divisor buildEntries uses.
            totalValue = 0;
            for (int iRepeat = 0; iRepeat < graphData.size(); iRepeat++) {
                totalValue += graphData.get(iRepeat).endValue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Rows sharing a label are summed. For example, "A" with 10 and "A"
                // with 30 become A = 40. The result is the collector's default map, so slice order
                // need not follow input order.
                groupedValues = graphData.stream()
                        .collect(Collectors.groupingBy(data -> data.label,
                                Collectors.summingDouble(data -> data.endValue)));
            }


        } catch (Exception e) {
            AppHelper.logException("setPieChartData", e, "CategoryWiseYearlyPieGraph");
        }
    }

    public final void initPieChart() {
        try {


            // Entries are built first because this call also refills sliceColors, which is
            // assigned on the following lines.
            ArrayList<PieEntry> entries = buildEntries(groupedValues);
            a4.j_2 set = new a4.j_2(entries);

            set.a = sliceColors;

            a4.h_2 data1 = new a4.h_2(set);
            pieChart.getDescription().a(16);

            for (e4.a_2 dataSet : (ArrayList<e4.a_2>) data1.i) {
                a4.f styledSet = (a4.f) dataSet;
                styledSet.m = h4.i_2.c(8.0f);
            }
            pieChart.getDescription().f = "";

            // data set appearance
            set.i(2f);
            set.l.b = (0f);
            set.l.c = (40f);
            set.u = (h4.i_2.c(10));

            set.w = (a4.i_2.OUTSIDE_SLICE);
            set.v = (a4.i_2.OUTSIDE_SLICE);
            set.z = (100f);
            set.A = (0.4f);
            set.B = (0.4f);

            // Later setters for the same side replace earlier ones, so the offsets that apply are
            // left 30, top 0, right 30 and bottom 20.
            pieChart.setExtraLeftOffset(5);
            pieChart.setExtraTopOffset(0);
            pieChart.setExtraRightOffset(0);
            pieChart.setExtraBottomOffset(100);

            pieChart.setExtraBottomOffset(20.f);

            pieChart.setExtraLeftOffset(30.f);
            pieChart.setExtraRightOffset(30.f);

            pieChart.setEntryLabelColor(Color.BLACK);
            pieChart.setEntryLabelTextSize(8.f);
            // Slices with a smaller sweep are drawn at a 5 degree minimum, so very small shares
            // stay visible.
            pieChart.setMinAngleForSlices(5.0f);

            // legend at the bottom left, laid out horizontally
            z3.k_2 l = pieChart.getLegend();
            l.h = z3.j_2.BOTTOM;

            l.g = z3.h_2.LEFT;

            l.i = z3.i_2.HORIZONTAL;
            l.n = (4f);
            l.o = (4f);

            l.c = h4.i_2.c(25);

            l.v = true;
            // Data is attached only after all styling. invalidate then makes the chart redraw with
            // it.
            pieChart.setData(data1);
            pieChart.invalidate();
        } catch (Exception e) {
            AppHelper.logException("initPieChart", e, "CategoryWiseYearlyPieGraph");
        }
    }
    /**
     * Turns each grouped label into its percentage of totalValue. For example, A = 40 and B = 60
     * with a total of 100 give slices of 40 and 60 labelled A and B. A zero share adds no entry
     * and no color, so count advances only for kept slices.
     */
    public final ArrayList<PieEntry> buildEntries(Map<String, Double> dataValues) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        try {
            int count = 0;
            sliceColors.clear();
            // A null map throws here. The catch logs it and the method returns the entries built
            // so far, which may be none.
            for (Map.Entry<String, Double> entry : dataValues.entrySet()) {

                float fTotalValue = ((Double) entry.getValue()).floatValue();
                System.out.print(entry.getKey() + " : " + entry.getValue());
                String xValue = entry.getKey();
                // share of the yearly total in percent
                float y = (fTotalValue / totalValue) * 100;
                // When totalValue is 0, the float division gives NaN or infinity instead of
                // throwing, so such values pass this check and are added.
                if (y != 0) {
                    addSliceColor(count);
                    count++;
                    entries.add(new PieEntry(y, xValue));
                }
            }

        } catch (Exception e) {
            AppHelper.logException("dataValues", e, "CategoryWiseYearlyPieGraph");
        }

        return entries;
    }


    /**
     * Maps a slice position to a color resource from a fixed sequence for positions 0 to 15;
     * position 16 and above all use red. Colors are appended, so after clearing the list callers
     * must pass positions in rising order from 0, as buildEntries does.
     */
    public final void addSliceColor(int position) {

        try {
            if (position == 0) {
                sliceColors.add(getResources().getColor(R.color.green));
            } else if (position == 1) {
                sliceColors.add(getResources().getColor(R.color.clr_order_status_delivered));
            } else if (position == 2) {
                sliceColors.add(getResources().getColor(R.color.login_button));
            } else if (position == 3) {
                sliceColors.add(getResources().getColor(R.color.yellow));
            } else if (position == 4) {
                sliceColors.add(getResources().getColor(R.color.txt_blue));
            } else if (position == 5) {
                sliceColors.add(getResources().getColor(R.color.yellow));
            } else if (position == 6) {
                sliceColors.add(getResources().getColor(R.color.txt_grey));
            } else if (position == 7) {
                sliceColors.add(getResources().getColor(R.color.darkviolet));
            } else if (position == 8) {
                sliceColors.add(getResources().getColor(R.color.btn_bg_coupon));
            } else if (position == 9) {
                sliceColors.add(getResources().getColor(R.color.FooterFgColor));
            } else if (position == 10) {
                sliceColors.add(getResources().getColor(R.color.xva_txt_color_fieldHeading));
            } else if (position == 11) {
                sliceColors.add(getResources().getColor(R.color.darkblue));
            } else if (position == 12) {
                sliceColors.add(getResources().getColor(R.color.txt_green));
            } else if (position == 13) {
                sliceColors.add(getResources().getColor(R.color.keypad_key_selected));
            } else if (position == 14) {
                sliceColors.add(getResources().getColor(R.color.background_olive));
            } else if (position == 15) {
                sliceColors.add(getResources().getColor(R.color.yellow_dark));
            } else {
                sliceColors.add(getResources().getColor(R.color.red));
            }
        } catch (Exception e) {
            AppHelper.logException("setColorForPieChart", e, "CategoryWiseYearlyPieGraph");
        }
    }
}
