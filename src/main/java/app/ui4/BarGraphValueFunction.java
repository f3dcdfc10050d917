/*
 * Maps a BarGraphData entry to its label field, as a reusable Function.
 */
package app.ui4;

import com.evdenor.xnapppresales.structures.BarGraphData;

import java.util.function.Function;

public final class BarGraphValueFunction implements Function<BarGraphData, String> {
    @Override
    public String apply (BarGraphData barGraphData) {
        return barGraphData.label;
    }
}
