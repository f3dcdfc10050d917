package app.ui4;

import com.evdenor.xnapppresales.structures.BarGraphData;

import java.util.function.ToDoubleFunction;

public final class BarGraphValueSelector implements ToDoubleFunction {
    public final int selector;

    public BarGraphValueSelector(int selector) {
        this.selector = selector;
    }

    @Override
    public final double applyAsDouble(Object item) {
        int selector = this.selector;
        BarGraphData graphData = (BarGraphData) item;
        // Every selector except 0, including negative values, falls to endValue.
        switch (selector)
        {
            case 0:
                return graphData.startValue;
            default:
                return graphData.endValue;
        }
    }
}
