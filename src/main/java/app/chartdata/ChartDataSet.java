package app.chartdata;

import java.util.ArrayList;
import java.util.List;

/** Entries of one series with their colours and whether their values and labels are drawn. */
public class ChartDataSet {
    public final List entries;
    public ArrayList colors = new ArrayList();
    public boolean valuesEnabled = true;
    public boolean labelsEnabled = true;

    public ChartDataSet(List entries) {
        this.entries = entries == null ? new ArrayList() : entries;
    }
}
