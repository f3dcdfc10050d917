package app.ui2;

import android.graphics.Matrix;
import android.widget.Button;

import app.chart.util.DoublePoint;
import app.chart.util.ViewPortHandler;
import app.model2.FormField;
import app.model2.Group;
import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.AssetSurveysV1;

import java.util.ArrayList;

/**
 * Holds either the chart transformation matrices or, when built for a reason
 * picker, the picker's button, options and popup in the same fields.
 */
public class ReasonTransformer implements ItemSelectListener {
    /**
     * The fields are typed Object because their meaning depends on the constructor. Chart methods
     * cast them to matrices and a float buffer, while onItemSelected casts them to picker types.
     * Calling the wrong family throws ClassCastException.
     */
    public final Object scaleMatrix;
    public final Object offsetMatrix;
    public final Object inverseMatrix;
    public final Object pointBuffer;
    public final Object chart;



    public ReasonTransformer(ViewPortHandler viewPortHandler) {

        this.scaleMatrix = new Matrix();
        this.offsetMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.pointBuffer = new float[2];
        new Matrix();
        new Matrix();
        this.chart = viewPortHandler;
    }

    public ReasonTransformer(ViewClickListener4 listener, Button button, ArrayList reasons, ArrayList reasonEntries, OptionMenuPopup popup) {
        this.pointBuffer = listener;
        this.scaleMatrix = button;
        this.offsetMatrix = reasons;
        this.chart = reasonEntries;
        this.inverseMatrix = popup;
    }

    /**
     * Maps the given values to screen pixels and returns them in a pooled point.
     */
    public DoublePoint toDataPoint(float x, float y) {

        // The shared two-element buffer is overwritten on every call, so its contents are only
        // valid until the next mapping.
        float[] pts = (float[]) pointBuffer;
        pts[0] = x;
        pts[1] = y;
        mapToScreen(pts);
        double xValue = pts[0];
        double yValue = pts[1];

        DoublePoint result = (DoublePoint) DoublePoint.POOL.get();
        result.x = xValue;
        result.y = yValue;
        return result;
    }

    /**
     * Maps the given screen pixels back to values and returns them in a pooled point.
     */
    public DoublePoint pointToValue(float x, float y) {
        DoublePoint result = (DoublePoint) DoublePoint.POOL.get();
        result.x = 0.0;
        result.y = 0.0;
        mapPointInto(x, y, result);
        return result;
    }


    public void mapPointInto(float x, float y, DoublePoint out) {
        float[] pts = (float[]) pointBuffer;
        pts[0] = x;
        pts[1] = y;
        mapToContent(pts);
        out.x = pts[0];
        out.y = pts[1];
    }

    /**
     * Maps screen pixels back to values by applying the inverted matrices in reverse order.
     */
    public void mapToContent(float[] pts) {
        Matrix tmp = (Matrix) inverseMatrix;
        tmp.reset();
        ((Matrix) offsetMatrix).invert(tmp);
        tmp.mapPoints(pts);
        ((ViewPortHandler) chart).matrixTouch.invert(tmp);
        tmp.mapPoints(pts);
        ((Matrix) scaleMatrix).invert(tmp);
        tmp.mapPoints(pts);
    }

    /**
     * Maps values to screen pixels.
     */
    public void mapToScreen(float[] pts) {
        ((Matrix) scaleMatrix).mapPoints(pts);
        ((ViewPortHandler) chart).matrixTouch.mapPoints(pts);
        ((Matrix) offsetMatrix).mapPoints(pts);
    }

    /**
     * Sets the offsets to be handled by the matrix
     */
    public void resetOffset() {
        Matrix offset = (Matrix) this.offsetMatrix;
        offset.reset();
        ViewPortHandler handler = (ViewPortHandler) this.chart;
        // Offsets are read from the handler on every call, so this must run again after the
        // handler's values change.
        offset.postTranslate(handler.contentRect.left, handler.chartHeight - handler.getOffsetBottom());
    }

    /**
     * Sets up the scale matrix from the visible value ranges and the content area size.
     */
    public void computeScale(float xMinimum, float xRange, float yRange, float yMinimum) {
        ViewPortHandler handler = (ViewPortHandler) this.chart;
        float scaleX = handler.contentRect.width() / xRange;
        float scaleY = handler.contentRect.height() / yRange;
        // A zero range with a non-zero content size gives an infinite scale, which is replaced by
        // 0.
        if (Float.isInfinite(scaleX))
            scaleX = 0f;
        if (Float.isInfinite(scaleY))
            scaleY = 0f;

        Matrix matrix = (Matrix) this.scaleMatrix;
        matrix.reset();
        // The minimum is shifted to 0 before scaling, and Y is negated because screen Y grows
        // downward. For example, with xMinimum 10, xRange 50 and width 500, x = 20 maps to (20 -
        // 10) * 10 = 100. Note the argument order: yRange comes before yMinimum.
        matrix.postTranslate(-xMinimum, -yMinimum);
        matrix.postScale(scaleX, -scaleY);
    }

    @Override
    public void onItemSelected(int position) {

        // Position indexes both the display names and the reason entries, so the two lists must
        // stay aligned. Element 1 of the entry becomes the group's name and the survey field value
        // at the group's level.
        ArrayList reasons = (ArrayList) offsetMatrix;
        ((Button) scaleMatrix).setText(((CharSequence) reasons.get(position)));
        ((Group) ((Button) scaleMatrix).getTag()).name = ((String[]) (((ArrayList) chart).get(position)))[1];
        ((Button) scaleMatrix).setTag(((Group) ((Button) scaleMatrix).getTag()));
        ((FormField) ((AssetSurveysV1) ((ViewClickListener4) pointBuffer).target).rows.get(((Group) ((Button) scaleMatrix).getTag()).level)).value = ((String[]) (((ArrayList) chart).get(position)))[1];

        AppHelper.writeLogWithLevel(2, "Reason change " + (String) reasons.get(position), ReasonTransformer.class.getSimpleName(), "TRACE");

        ((OptionMenuPopup) inverseMatrix).hideMenu();

    }
}
