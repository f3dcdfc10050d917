package app.chartdata;

import java.util.List;

/** The bars of one series. */
public class BarDataSet extends ChartDataSet {
    public BarDataSet(List entries) {
        super(entries);
    }
}
