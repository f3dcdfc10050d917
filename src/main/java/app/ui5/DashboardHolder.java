/*
 * Plain field bundle holding a dashboard chart and its three text labels.
 */
package app.ui5;

import android.widget.TextView;

import com.evdenor.xnapppresales.charts.DashboardChart;

public final class DashboardHolder {
  public DashboardChart chart;
  public TextView titleView, valueView, subtitleView;
}
