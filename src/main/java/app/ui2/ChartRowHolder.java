/*
 * Holds the views of one chart row: its container, three texts, two icons and its DashboardChart.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.charts.DashboardChart;

public final class ChartRowHolder {
    public LinearLayout container;
    public TextView title, subtitle, value;
    public ImageView icon, secondIcon;
    public DashboardChart chart;
}
