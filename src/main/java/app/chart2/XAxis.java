package app.chart2;

/** The x axis: where it is drawn and whether its labels are fitted to the width. */
public class XAxis extends AxisBase {
    public XAxisPosition position = XAxisPosition.TOP;
    public boolean fitLabels;
}
