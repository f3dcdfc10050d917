package app.ui5;

/**
 * Colour source of a sliding tab strip (SlidingTabLayout.setCustomTabColorizer,
 * SegmentedDividerView.colorSource). The strip reads the colours from the EndOfDayReport3 that
 * implements it.
 */
public interface ReportComponent {
}
