// Stand-in for AChartEngine's chart tool base (not served on Maven Central; shrunk into the app under this
// name): a, the chart the tool acts on; b, that chart's renderer when it has one.
package androidx.appcompat.app;

import app.chart.draw.AbstractChart;
import app.chart.draw.XYChart;

public abstract class e0_2 {
    public final Object a;
    public Object b;

    public e0_2(AbstractChart chart) {
        this.a = chart;
        if (chart instanceof XYChart) {
            this.b = ((XYChart) chart).renderer;
        }
    }
}
