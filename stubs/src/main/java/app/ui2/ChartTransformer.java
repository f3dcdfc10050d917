/*
 * Stand-in for MPAndroidChart's value-to-pixel transformer (not served on Maven Central, JitPack only), under
 * the name this tree gives it: the offset matrix that moves chart values into the view port's content area.
 * By default the origin goes to the content's bottom-left corner.
 */
package app.ui2;

import android.graphics.Matrix;

import app.chart.util.ViewPortHandler;

public class ChartTransformer {
    public final Object offsetMatrix = new Matrix();
    public final Object viewPort;

    public ChartTransformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void updateMatrixOffset() {
        Matrix matrix = (Matrix) offsetMatrix;
        matrix.reset();
        ViewPortHandler handler = (ViewPortHandler) viewPort;
        matrix.postTranslate(handler.contentRect.left, handler.contentRect.bottom);
    }
}
