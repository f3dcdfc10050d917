package app.ui2;

import android.content.ClipDescription;
import android.net.Uri;

import app.ui4.OptionMenuPopup;
import app.ui5.ItemSelectListener;
import app.util4.AppHelper;

import clip.DragSource;

import com.evdenor.xnapppresales.forms.ConfigV1;

import java.util.ArrayList;

/**
 * Serves three roles, chosen by constructor. For layout measuring, target is a Layout, content is
 * the list of match-constraint children and description is one reused MeasureSpec. As a drag
 * source, the fields hold the link, description and stream URI. As a UOM option listener, they
 * hold the config, the list and the popup. Each method casts for its own role only.
 */
public final class MultiRoleHelper implements ItemSelectListener, DragSource {
    public final Object target;
    public final Object content;
    public final Object description;

    public MultiRoleHelper(widgets.Layout target) {
        this.content = new ArrayList();
        this.description = new analyzer.MeasureSpec();
        this.target = target;
    }

    public MultiRoleHelper(Uri link, ClipDescription description, Uri streamUri) {
        this.content = link;
        this.description = description;
        this.target = streamUri;
    }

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
        // position indexes the UOM list, and the tag stores that index next to the shown text.
        config.defaultUomButton.setText(((ArrayList<String>) content).get(position));
        config.defaultUomButton.setTag(position);
        AppHelper.writeLogWithLevel(2, "Default UOM change " + ((ArrayList<String>) content).get(position), MultiRoleHelper.class.getSimpleName(), "TRACE");
        ((OptionMenuPopup)description).hideMenu();
    }



    /**
     * Reuses the single MeasureSpec in description, so a nested call would overwrite the outer
     * call's values.
     */
    public boolean measure(int optimizationLevel,
                           widgets.Widget widget,
                           analyzer.MeasureListener measurer) {


        widgets.DimensionBehaviour horizontalBehavior = widget.behaviours[0];
        widgets.DimensionBehaviour verticalBehavior = widget.behaviours[1];

        int horizontalDimension = widget.getWidth();
        int verticalDimension = widget.getHeight();

        analyzer.MeasureSpec measure =(analyzer.MeasureSpec) description;

        measure.horizontalBehaviour = horizontalBehavior;
        measure.verticalBehaviour = verticalBehavior;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        measure.needsSolverPass = false;
        measure.strategy = optimizationLevel;

        boolean horizontalMatchConstraints = (measure.horizontalBehaviour == widgets.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean verticalMatchConstraints = (measure.verticalBehaviour == widgets.DimensionBehaviour.MATCH_CONSTRAINT);
        boolean horizontalUseRatio = horizontalMatchConstraints && widget.dimensionRatio > 0;
        boolean verticalUseRatio = verticalMatchConstraints && widget.dimensionRatio > 0;


        // A MATCH_CONSTRAINT side with a positive ratio and match mode 4 is measured as FIXED.
        if (horizontalUseRatio && widget.matchConstraintModes[0] == 4) {
            measure.horizontalBehaviour = widgets.DimensionBehaviour.FIXED;
        }
        if (verticalUseRatio && widget.matchConstraintModes[1] == 4) {
            measure.verticalBehaviour = widgets.DimensionBehaviour.FIXED;
        }
        ((androidx.constraintlayout.widget.f) measurer).b(widget, measure);

        // Copies the measured size and baseline back. hasBaseline ends up true only when the
        // baseline is positive.
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.hasBaseline = measure.measuredHasBaseline;
        widget.baselineDistance = measure.measuredBaseline;
        widget.hasBaseline = measure.measuredBaseline > 0;
        // strategy is reset because the spec is shared across calls.
        measure.strategy = 0;



        // Returns false unless the measurer set needsSolverPass.
        return measure.needsSolverPass;}

    /**
     * Sizes the root to padding by maxPadding with its minimums cleared. It then restores the
     * saved minimums clamped at zero, so -5 becomes 0. Finally it applies the level to target and
     * updates its hierarchy.
     */
    public void applyDimensions(widgets.Layout constraintLayout, int layoutVisibility,
                                int padding, int maxPadding) {

        int horizontalPadding = constraintLayout.minWidth;
        int verticalPadding = constraintLayout.minHeight;

        constraintLayout.minWidth = 0;
        constraintLayout.minHeight = 0;
        constraintLayout.setWidth(padding);
        constraintLayout.setHeight(maxPadding);

        if (horizontalPadding < 0) {
            constraintLayout.minWidth = 0;
        } else {
            constraintLayout.minWidth = horizontalPadding;
        }

        if (verticalPadding < 0) {
            constraintLayout.minHeight = 0;
        } else {
            constraintLayout.minHeight = verticalPadding;
        }

        ((widgets.Layout) target).optimizationLevel = layoutVisibility;
        ((widgets.Layout) target).updateHierarchy();

    }

    /**
     * Rebuilds content from children that have MATCH_CONSTRAINT on either axis, then marks the
     * dependency graph invalidated.
     */
    public void collectMatchConstraints(widgets.Layout constraintLayout) {
        ((ArrayList) content).clear();
        int size = constraintLayout.children.size();
        for (int i = 0; i < size; i++) {
            widgets.Widget constraintWidget = (widgets.Widget) constraintLayout.children.get(i);
            widgets.DimensionBehaviour horizontalBehavior = constraintWidget.behaviours[0];
            widgets.DimensionBehaviour verticalBehavior = constraintWidget.behaviours[1];
            if (horizontalBehavior == widgets.DimensionBehaviour.MATCH_CONSTRAINT || verticalBehavior == widgets.DimensionBehaviour.MATCH_CONSTRAINT) {
                ((ArrayList) content).add(constraintWidget);
            }
        }
        constraintLayout.dependencyGraph.invalidated = true;
    }




}
