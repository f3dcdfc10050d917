/*
 * Resets the inherited offset matrix to a plain translation by the content rect's left edge and by
 * chartHeight minus the bottom offset, which works out to contentRect.bottom.
 */
package app.chart.util;

import android.graphics.Matrix;

import app.ui2.ChartTransformer;

public final class TranslateJob extends ChartTransformer {

    public TranslateJob(ViewPortHandler v) {
        super(v);
    }

    @Override
    public final void updateMatrixOffset() {

        Matrix save = (Matrix) this.offsetMatrix;
        save.reset();


        ViewPortHandler r = (ViewPortHandler) this.viewPort;
        save.postTranslate(r.contentRect.left, r.chartHeight - r.getOffsetBottom());
    }
}
