/*
 * Screen that plots per-item target against achieved quantities as a two-series line chart.
 * onCreate reads an ItemDetail list from the launching Intent, builds the chart into a container,
 * then shows the item count. Each item's tax value feeds the target series, its price the achieved
 * series, and its code the label. AppUtils.markActivityLoaded is called on create and
 * AppUtils.removeLoadedActivity on destroy, and the first Back press finishes the screen.
 */
package com.evdenor.xnapppresales.charts;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;

import app.chartview.ChartView;

import app.charts.BrandsLineChart;

import app.util4.AppUtils;
import app.util4.AppHelper;

import app.model2.ItemDetail;

public class RouteTargetGraphChart extends VelmetixBaseActivity {
    public LinearLayout chartContainer;
    public ArrayList routeData;
    public TextView totalBrandsText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, the activity finishes at once and no layout is set.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.route_target_graph_layout);
        setupToolbars(true, true, true, false, false, null, null, getString(R.string.TitleText_Route_Target_Graph));
        AppHelper.writeLogWithLevel(2, "RouteTargetGraphChart - initialize", getClass().getSimpleName(), "NAV");
        routeData = new ArrayList<>();
        chartContainer = findViewById(R.id.liRouteTarGraphChart);
        totalBrandsText = findViewById(R.id.txtTotalBrands);
        // The Intent must carry this extra as a list of ItemDetail, because its size is read after
        // the chart is built, outside any try.
        routeData = (ArrayList<ItemDetail>) getIntent().getSerializableExtra("routeGraphListData");
        loadBrandsPerformanceChart();
        totalBrandsText.setText(getResources().getString(R.string.LblText_Total_Title) + " " + routeData.size());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The language is re-applied on each resume, not only at creation.
        AppUtils.setLanguage(this);
    }

    private void loadBrandsPerformanceChart() {
        AppHelper.writeLogWithLevel(2, "RouteTargetGraphChart - loadBrandsPerformanceChart", getClass().getSimpleName(), "NAV");
        try {
            int numberOfBrands = routeData.size();
            double[] targetQtyValues = new double[numberOfBrands];
            double[] actQtyValues = new double[numberOfBrands];
            double[] yAxisArray = new double[numberOfBrands];
            String[] MyList = new String[numberOfBrands];
            // The x range stays 1 to 5 whatever the item count.
            double[] xRange = {1, 5};
            // The upper bound is replaced by the largest target or achieved value whenever a chart
            // is drawn, so 500 is never used.
            double[] yRange = {0, 500};
            ArrayList totalArray = new ArrayList();
            ArrayList actArray = new ArrayList();


            // An empty list adds no chart, which also keeps Collections.max from throwing
            // NoSuchElementException on an empty list.
            if (numberOfBrands > 0) {
                for (int i = 0; i < numberOfBrands; i++) {
                    MyList[i] = ((ItemDetail) routeData.get(i)).code;
                    targetQtyValues[i] = ((ItemDetail) routeData.get(i)).tax;
                    totalArray.add(targetQtyValues[i]);
                    actQtyValues[i] = ((ItemDetail) routeData.get(i)).price;
                    // Each item's larger value of target and achieved. For targets 40 and 80 and
                    // achieved values 60 and 70, this gives 60 and 80, so the y range becomes 0 to
                    // 80.
                    yAxisArray[i] = Math.max(targetQtyValues[i], actQtyValues[i]);
                    actArray.add(yAxisArray[i]);
                }
                // The max is taken over each item's larger value, collected in actArray.
                yRange[1] = (double) Collections.max(actArray);

                int targetQtyColor = getResources().getColor(R.color.yellow_status);
                int achiveVoumeColor = getResources().getColor(R.color.clr_theme2);
                String chartTitle = getResources().getString(R.string.line_graph_chart_x_label_heading);
                String xTitle = getResources().getString(R.string.line_graph_chart_Y_label_heading);
                // Series names are upper-cased labels: the first for targets in yellow_status, the
                // second for achieved values in clr_theme2.
                String firstSeriesName = getString(R.string.LblText_Target).toUpperCase();
                String secondSeriesName = getString(R.string.LblText_Ach).toUpperCase();

                BrandsLineChart brandsLineChart = new BrandsLineChart();
                brandsLineChart.firstYValues = targetQtyValues;
                brandsLineChart.secondYValues = actQtyValues;
                brandsLineChart.firstColor = targetQtyColor;
                brandsLineChart.secondColor = achiveVoumeColor;
                brandsLineChart.xAxisTitle = chartTitle;
                brandsLineChart.caption = xTitle;
                brandsLineChart.firstSeriesName = firstSeriesName;
                brandsLineChart.secondSeriesName = secondSeriesName;
                brandsLineChart.labels = MyList;
                brandsLineChart.xRange = xRange;
                brandsLineChart.yRange = yRange;
                brandsLineChart.pointCount = numberOfBrands;
                // The built chart fills the container in both directions.
                ChartView chartView = brandsLineChart.buildView(this);
                chartContainer.addView(chartView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            AppHelper.logException("loadBrandsPerformanceChart", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "RouteTargetGraphChart - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event finishes the screen. Repeated Back events and every other key
        // return false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return false;
        }
    }

}
