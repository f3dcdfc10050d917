package app.chartdata;

import java.util.ArrayList;
import java.util.Arrays;

/** The series of a bar chart; barWidth is the share of one x unit the bars of an x fill. */
public class BarData {
    public final ArrayList entries;
    public float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        entries = new ArrayList(Arrays.asList(dataSets));
    }
}
