/*
 * One class serves three unrelated roles, picked by the constructor used, and the three Object
 * fields take different types in each role. The ConstraintWidgetContainer constructor supports
 * layout work: measure fills one reused Measure, applyDimensions resizes and re-optimizes a
 * container, and collectMatchConstraints gathers the stretchable children. The Uri constructor
 * backs the DragSource getters, and the ConfigV1 constructor handles item selection in a
 * default-unit menu. Calling a method built for a different role fails with ClassCastException.
 */
package app.ui2;

import android.content.ClipDescription;
import android.net.Uri;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure;

import clip.DragSource;

import com.evdenor.xnapppresales.forms.ConfigV1;

import java.util.ArrayList;

public final class MultiRoleHelper implements ItemSelectListener, DragSource {
    public final Object target;
    public final Object content;
    public final Object description;

    /**
     * Layout role: content becomes the list collectMatchConstraints fills, and description is the
     * one Measure that every measure call overwrites, so measure calls must not overlap.
     */
    public MultiRoleHelper(ConstraintWidgetContainer target) {
        this.content = new ArrayList();
        this.description = new BasicMeasure.Measure();
        this.target = target;
    }

    /**
     * Drag role: the three getters return these values unchanged, release does nothing and
     * getExtras is always null.
     */
    public MultiRoleHelper(Uri link, ClipDescription description, Uri streamUri) {
        this.content = link;
        this.description = description;
        this.target = streamUri;
    }

    /**
     * Menu role: list holds the unit labels and its indices are the positions onItemSelected
     * receives.
     */
    public MultiRoleHelper(ConfigV1 configV1, ArrayList list, OptionMenuPopup optionMenuPopup) {
        this.target = configV1;
        this.content = list;
        this.description = optionMenuPopup;
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) description;
    }

    @Override
    public Uri getLink() {
        return (Uri) content;
    }

    @Override
    public void release() {

    }

    @Override
    public Object getExtras() {
        return null;
    }

    @Override
    public Uri getStreamUri() {
        return (Uri) target;
    }

    @Override
    public void onItemSelected(int position) {
        ConfigV1 config = (ConfigV1) target;
        // position indexes the label list, so a position outside it throws before the button or
        // the tag is changed. The tag keeps the chosen index for later reads.
        config.btnDefaultUOM.setText(((ArrayList<String>) content).get(position));
        config.btnDefaultUOM.setTag(position);
        AppHelper.writeLogWithLevel(2, "Default UOM change " + ((ArrayList<String>) content).get(position), MultiRoleHelper.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup)description).hideMenu();
    }



    /**
     * Loads the widget's current dimension behaviours and size into the shared Measure and passes
     * it to measurer, then copies the measured width, height and baseline back onto the widget.
     * useCurrentDimensions is true only for a nonzero optimizationLevel and is reset to false
     * afterwards.
     */
    public boolean measure(int optimizationLevel,
                           ConstraintWidget widget,
                           BasicMeasure.Measurer measurer) {


        ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.mListDimensionBehaviors[0];
        ConstraintWidget.DimensionBehaviour verticalBehavior = widget.mListDimensionBehaviors[1];

        int horizontalDimension = widget.getWidth();
        int verticalDimension = widget.getHeight();

        BasicMeasure.Measure measure =(BasicMeasure.Measure) description;

        measure.horizontalBehavior = horizontalBehavior;
        measure.verticalBehavior = verticalBehavior;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        measure.measuredNeedsSolverPass = false;
        measure.useCurrentDimensions = optimizationLevel != 0;

        boolean horizontalMatchConstraints = (measure.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean verticalMatchConstraints = (measure.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean horizontalUseRatio = horizontalMatchConstraints && widget.mDimensionRatio > 0;
        boolean verticalUseRatio = verticalMatchConstraints && widget.mDimensionRatio > 0;


        // For example, a width set to MATCH_CONSTRAINT with ratio 1.5 and resolved default 4 is
        // sent to the measurer as FIXED, using the current width as horizontalDimension.
        if (horizontalUseRatio && widget.mResolvedMatchConstraintDefault[0] == 4) {
            measure.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalUseRatio && widget.mResolvedMatchConstraintDefault[1] == 4) {
            measure.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        measurer.measure(widget, measure);

        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.setHasBaseline(measure.measuredHasBaseline);
        widget.setBaselineDistance(measure.measuredBaseline);
        // This second call decides the result: a measured baseline of 0 or less means no baseline,
        // whatever measuredHasBaseline said.
        widget.setHasBaseline(measure.measuredBaseline > 0);
        measure.useCurrentDimensions = false;



        // measuredNeedsSolverPass was cleared above, so true here comes only from this measurer
        // call.
        return measure.measuredNeedsSolverPass;}

    /**
     * Despite the parameter names, padding becomes the width, maxPadding the height and
     * layoutVisibility the optimization level applied to target. The minimum-size handling applies
     * to constraintLayout, which need not be target.
     */
    public void applyDimensions(ConstraintWidgetContainer constraintLayout, int layoutVisibility,
                                int padding, int maxPadding) {

        int horizontalPadding = constraintLayout.getMinWidth();
        int verticalPadding = constraintLayout.getMinHeight();

        // Minimums are zeroed before sizing so the new width and height are not raised to the old
        // minimum. For example, with a min width of 100 and padding 40, the width becomes 40 and
        // the minimum is then restored to 100.
        constraintLayout.setMinWidth(0);
        constraintLayout.setMinHeight(0);
        constraintLayout.setWidth(padding);
        constraintLayout.setHeight(maxPadding);

        if (horizontalPadding < 0) {
            constraintLayout.setMinWidth(0);
        } else {
            constraintLayout.setMinWidth(horizontalPadding);
        }

        if (verticalPadding < 0) {
            constraintLayout.setMinHeight(0);
        } else {
            constraintLayout.setMinHeight(verticalPadding);
        }

        ((ConstraintWidgetContainer) target).setOptimizationLevel(layoutVisibility);
        ((ConstraintWidgetContainer) target).updateHierarchy();

    }

    /**
     * Rebuilds the list from scratch: a child is kept when either of its two axes is
     * MATCH_CONSTRAINT, and the dependency graph is then invalidated.
     */
    public void collectMatchConstraints(ConstraintWidgetContainer constraintLayout) {
        ((ArrayList) content).clear();
        int size = constraintLayout.mChildren.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = (ConstraintWidget) constraintLayout.mChildren.get(i);
            ConstraintWidget.DimensionBehaviour horizontalBehavior = constraintWidget.mListDimensionBehaviors[0];
            ConstraintWidget.DimensionBehaviour verticalBehavior = constraintWidget.mListDimensionBehaviors[1];
            if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                ((ArrayList) content).add(constraintWidget);
            }
        }
        constraintLayout.mDependencyGraph.invalidateGraph();
    }




}
