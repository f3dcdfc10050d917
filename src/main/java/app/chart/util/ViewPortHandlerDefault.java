/*
 * Adds nothing to ViewPortHandler and inherits its state and clamping unchanged.
 */
package app.chart.util;

public final class ViewPortHandlerDefault extends ViewPortHandler {
}
