package app.chart2;

/** Shape drawn beside a legend entry; NONE draws none. */
public enum LegendForm {
    NONE,
    SQUARE
}
