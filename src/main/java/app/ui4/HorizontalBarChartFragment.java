/*
 * Shows a ranked list of SKUs or outlets as a horizontal bar chart, pairing each row's current
 * volume_cs value with the previous year's value. onCreate reads CURRENT_PAGE and IS_FROM_SKU from
 * the arguments and compares the page with EmbeddedDashboardFragment's static selection to choose
 * year-to-date or month-to-date. onCreateView inflates and sizes the layout and fetches JSON from
 * DbCommon.getDashboardData. It sorts the rows with ValueComparator, keeps the top 20 SKUs or 10
 * outlets, and fills the shared entries and labels lists. setupBarGraph then turns those lists
 * into two bar data sets and configures the chart, so it must run only after both lists are
 * filled.
 */
package app.ui4;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.chart2.AxisBase;
import app.chart2.LegendForm;
import app.chart2.XAxis;
import app.chart2.XAxisPosition;
import app.chartdata.BarData;
import app.chartdata.BarDataSet;
import app.chartdata.ChartDataSet;
import app.format.LabelFormatter;
import app.print.DbCommon;
import app.util4.AppHelper;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizontalBarChartFragment extends Fragment {
   /**
    * Set in onCreate; onCreateView passes it to DbCommon.getDashboardData.
    */
   public VelmetixPreSalesMain appContext;
   public TextView titleView;
   public TextView typeView;
   public TextView noChartView;
   public TextView volCsView;
   public TextView preVolCsView;
   public RelativeLayout.LayoutParams topParams;
   public RelativeLayout.LayoutParams noDataParams;
   public View rootView;
   public LinearLayout chartContainer;
   public LinearLayout topContainer;
   public int currentPage;
   /**
    * True selects the year-to-date JSON keys, titles and legend texts; it stays false when the
    * fragment has no arguments.
    */
   public boolean isYearView = false;
   public boolean isFromSku;
   /**
    * Holds the chosen JSONObject rows in display order; a row's index becomes its bar's x
    * position.
    */
   public ArrayList entries;
   /**
    * Parallel to entries, so labels.get(j) names the bar pair at x = j.
    */
   public ArrayList labels;
   public HorizontalBarChart chart;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         this.currentPage = this.getArguments().getInt("CURRENT_PAGE");
         this.isFromSku = this.getArguments().getBoolean("IS_FROM_SKU");
         if (this.isFromSku) {
            // The year view is used only when the page matches the stored selection for the
            // current mode; any other page shows month-to-date.
            this.isYearView = this.currentPage == EmbeddedDashboardFragment.topSkuSelection;
         } else {
            this.isYearView = this.currentPage == EmbeddedDashboardFragment.topOutletSelection;
         }
      }

      // The cast requires the application object to be an VelmetixPreSalesMain.
      this.appContext = (VelmetixPreSalesMain)this.getActivity().getApplicationContext();
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fragment_custom_horizontal_bar_chart, container, false);

      try {
         this.chartContainer = (LinearLayout)this.rootView.findViewById(R.id.llChart);
         this.topContainer = (LinearLayout)this.rootView.findViewById(R.id.llTop);
         Display d = this.getActivity().getWindowManager().getDefaultDisplay();
         int height = d.getHeight();
         // Reserves 255 dp, converted to pixels, for everything above the chart. For example, a
         // 1920 px tall display at density 3.0 reserves 765 px, which leaves 1155 px for the chart
         // container.
         float dpHeight = this.getResources().getDisplayMetrics().density * 255.0F;
         int chartHeight = (int)((float)height - dpHeight);
         RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, chartHeight);
         // Place the chart below the top bar
         chartParams.addRule(3, R.id.llTop);
         this.chartContainer.setLayoutParams(chartParams);
         this.chart = (HorizontalBarChart)this.rootView.findViewById(R.id.chart);
         this.titleView = (TextView)this.rootView.findViewById(R.id.tvTitle);
         this.typeView = (TextView)this.rootView.findViewById(R.id.tvType);
         this.noChartView = (TextView)this.rootView.findViewById(R.id.tvNoChart);
         this.volCsView = (TextView)this.rootView.findViewById(R.id.tvVolCs);
         this.preVolCsView = (TextView)this.rootView.findViewById(R.id.tvPreVolCs);
         // Wrap-content params are used for the top bar while a chart is shown; the match-parent
         // params let it fill the screen in the no-data layout.
         this.topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         this.noDataParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      } catch (Exception e) {
         // A failure here is only logged; the method goes on and still returns rootView.
         AppHelper.logException("initVariables", e, "CustomHorizontalBarChartFragment");
      }

      // Both lists are created fresh on every view creation, so recreating the view never doubles
      // the bars.
      this.entries = new ArrayList<>();
      this.labels = new ArrayList<>();

      try {
         if (this.isFromSku) {
            this.titleView.setText(this.getResources().getString(this.isYearView ? R.string.Lbl_top_sku_by_YTD : R.string.Lbl_top_sku_by_MTD));
         } else {
            this.titleView.setText(this.getResources().getString(this.isYearView ? R.string.Lbl_top_outlet__by_YTD : R.string.Lbl_top_outlet__by_MTD));
         }

         this.typeView.setText(this.getResources().getString(this.isYearView ? R.string.Lbl_this_year : R.string.Lbl_this_month));
         String response;
         if (this.isFromSku) {
            response = DbCommon.getDashboardData(this.appContext, 3, -1);
         } else {
            response = DbCommon.getDashboardData(this.appContext, 4, -1);
         }

         // A null or empty response switches to the no-data layout.
         if (response != null && !response.isEmpty()) {
            this.topContainer.setLayoutParams(this.topParams);
            this.noChartView.setVisibility(View.GONE);
            this.chart.setVisibility(android.view.View.VISIBLE);
            // The response must be a JSON array of objects; otherwise this throws and the error is
            // only logged, while the chart has already been made visible.
            JSONArray jsonArray = new JSONArray(response);
            ArrayList<JSONObject> jsonObjects = new ArrayList<>();
            ArrayList<JSONObject> listItems = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
               jsonObjects.add(jsonArray.getJSONObject(i));
            }

            // Comparator mode 0 orders every row before the cut, and mode 1 reorders only the kept
            // rows for display.
            Collections.sort(jsonObjects, new ValueComparator(this, 0));
            // Keep only the top entries: 20 SKUs or 10 outlets
            int endIndex = Math.min(jsonArray.length(), this.isFromSku ? 20 : 10);

            // For example, 35 SKU rows keep the first 20, and 6 outlet rows keep all 6.
            for (int i = 0; i < endIndex; i++) {
               listItems.add(jsonObjects.get(i));
            }

            Collections.sort(listItems, new ValueComparator(this, 1));

            for (int i = 0; i < listItems.size(); i++) {
               JSONObject item = listItems.get(i);
               this.entries.add(item);
               if (this.isFromSku) {
                  // Labels are cut to their first 15 characters, so an 18-character code keeps
                  // only 15. A missing key throws, and setupBarGraph is then skipped.
                  this.labels.add(item.getString("item_code").length() > 15 ? item.getString("item_code").substring(0, 15) : item.getString("item_code"));
               } else {
                  this.labels.add(item.getString("customer_name").length() > 15 ? item.getString("customer_name").substring(0, 15) : item.getString("customer_name"));
               }
            }

            this.setupBarGraph();
         } else {
            this.topContainer.setLayoutParams(this.noDataParams);
            this.noChartView.setVisibility(View.VISIBLE);
            this.chart.setVisibility(View.GONE);
         }
      } catch (Exception e) {
         // Any failure above is logged under getDashboardData, and the view is returned in
         // whatever state it reached.
         AppHelper.logException("getDashboardData", e, "CustomHorizontalBarChartFragment");
      }

      return this.rootView;
   }

   /**
    * Builds one current-period bar and one previous-year bar for each index of entries, sets both
    * axes and the label formatter, and hands the data to the chart. Any exception is logged and
    * leaves the chart as it was.
    */
   public final void setupBarGraph() {
      try {
         ArrayList<BarEntry> cumRe = new ArrayList<>();
         ArrayList<BarEntry> prevCumRe = new ArrayList<>();
         // Reset the chart before filling it again
         this.chart.b = null;
         this.chart.A = false;
         this.chart.B = null;
         this.chart.p.b = null;
         this.chart.invalidate();
         this.chart.getDescription().a = false;
         this.chart.setDrawBarShadow(false);
         this.chart.setDrawValueAboveBar(false);
         this.chart.setPinchZoom(false);
         this.chart.setDrawGridBackground(false);

         // Both bars of a pair share x = j, so they line up with labels.get(j).
         for (int j = 0; j < this.entries.size(); j++) {
            float x = (float)j;
            JSONObject current = (JSONObject)this.entries.get(j);
            double value;
            if (this.isYearView) {
               // getDouble throws on a missing or non-numeric key, which aborts the whole graph;
               // the values are narrowed to float for BarEntry.
               value = current.getDouble("volume_cs_year_till_date");
            } else {
               value = current.getDouble("volume_cs_month_till_date");
            }

            BarEntry bar0 = new BarEntry(x, (float)value);
            double prevValue;
            if (this.isYearView) {
               prevValue = current.getDouble("volume_cs_prev_year_till_date");
            } else {
               prevValue = current.getDouble("volume_cs_prev_year_month_till_date");
            }

            BarEntry bar1 = new BarEntry(x, (float)prevValue);
            cumRe.add(bar0);
            prevCumRe.add(bar1);
         }

         final BarDataSet[] setArray = new BarDataSet[2];
         BarDataSet setOne = new BarDataSet(cumRe);
         BarDataSet setTwo = new BarDataSet(prevCumRe);
         // Each set holds exactly one color: light for the current period and dark for the
         // previous year. The list is created when absent and then cleared before the color is
         // added.
         int colorOne = Color.rgb(159, 222, 241);
         if (setOne.colors == null) {
            setOne.colors = new ArrayList();
         }

         setOne.colors.clear();
         setOne.colors.add(colorOne);
         int colorTwo = Color.rgb(42, 93, 120);
         if (setTwo.colors == null) {
            setTwo.colors = new ArrayList();
         }

         setTwo.colors.clear();
         setTwo.colors.add(colorTwo);
         TextView label = this.volCsView;
         String text;
         // These texts label the two legend views, matching the period chosen by isYearView.
         if (this.isYearView) {
            text = "YTD VOL CS";
         } else {
            text = "MTD VOL CS";
         }

         label.setText(text);
         label = this.preVolCsView;
         if (this.isYearView) {
            text = "PY YTD VOL CS";
         } else {
            text = "PY MTD VOL CS";
         }

         label.setText(text);
         // The previous-year set is placed first in the array and the current-period set second.
         setArray[0] = setTwo;
         setArray[1] = setOne;
         BarData data = new BarData(setArray);
         ArrayList dataSets = data.entries;
         data.barWidth = 0.85F;
         Iterator iterator = dataSets.iterator();
         // Value text is turned off on every data set, and in the next loop so are labels.
         while (iterator.hasNext()) {
            ((ChartDataSet)iterator.next()).valuesEnabled = false;
         }

         Iterator iterator1 = dataSets.iterator();
         while (iterator1.hasNext()) {
            ((ChartDataSet)iterator1.next()).labelsEnabled = false;
         }

         // The width in effect is 0.3, and half of it, 0.15, pads the x axis on each side.
         data.barWidth = 0.3F;
         XAxis xAxis = this.chart.getXAxis();
         xAxis.position = XAxisPosition.BOTTOM;
         xAxis.drawGridLines = false;
         xAxis.maxOffset = xAxis.minOffset = data.barWidth / 2.0F;
         // Between 2 and 25 labels on the x axis
         int xLabelCount = this.entries.size() > 25 ? 25 : this.entries.size();
         // For example, 1 entry gives 2 labels, 12 gives 12, and 30 gives 25.
         if (xLabelCount < 2) {
            xLabelCount = 2;
         }

         xAxis.defaultLabelCount = xLabelCount;
         xAxis.labelScale = 1.0F;
         xAxis.forceLabels = true;
         xAxis.useCustomMinimum = true;
         // The x axis is fixed from 0 to entries.size(), so 10 outlets span 0 to 10; range is
         // recomputed after each bound changes.
         xAxis.minimum = 0.0F;
         xAxis.range = Math.abs(xAxis.maximum - xAxis.minimum);
         float max = (float)this.entries.size();
         xAxis.useCustomMaximum = true;
         xAxis.maximum = max;
         xAxis.range = Math.abs(xAxis.maximum - xAxis.minimum);
         AxisBase labelAxis = this.chart.getXAxis();
         ArrayList labelList = this.labels;
         LabelFormatter formatter = new LabelFormatter();
         formatter.labels = new String[0];
         formatter.labelCount = 0;
         // When the labels list is null, the formatter keeps an empty array and a count of zero;
         // otherwise labelCount equals the array length.
         if (labelList != null) {
            String[] names = (String[])labelList.toArray(new String[labelList.size()]);
            if (names == null) {
               names = new String[0];
            }

            formatter.labels = names;
            formatter.labelCount = names.length;
         }

         labelAxis.formatter = formatter;
         this.chart.getXAxis().fitLabels = true;
         // The left axis is hidden, and both value axes start at 0, so every bar grows from zero.
         this.chart.getAxisLeft().enabled = false;
         AxisBase axis = this.chart.getAxisRight();
         axis.useCustomMinimum = true;
         axis.minimum = 0.0F;
         axis.range = Math.abs(axis.maximum - axis.minimum);
         axis = this.chart.getAxisLeft();
         axis.useCustomMinimum = true;
         axis.minimum = 0.0F;
         axis.range = Math.abs(axis.maximum - axis.minimum);
         this.chart.getLegend().form = LegendForm.NONE;
         // At most 10 x units are in view at once, so 20 SKU rows span twice the visible range.
         this.chart.setVisibleXRangeMaximum(10.0F);
         this.chart.setData(data);
         this.chart.j();
         this.chart.invalidate();
         // Scaling is switched off after the data is set; pinch zoom was already disabled earlier.
         this.chart.setScaleEnabled(false);
      } catch (Exception e) {
         AppHelper.logException("setBarGraphView", e, "CustomHorizontalBarChartFragment");
      }
   }
}
