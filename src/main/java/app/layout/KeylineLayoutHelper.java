/*
 * Pins match-parent widgets straight to a ConstraintWidgetContainer's edges in the solver, tests
 * bitmasks, and, through Gson's ObjectConstructor, hands out a fresh ConcurrentHashMap on each
 * call. The public arrays are constant tables that no method here reads.
 */
package app.layout;

import android.view.View;
import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.SolverVariable;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

import com.google.gson.internal.ObjectConstructor;
import com.torvalin.mehndidesign.R;

import java.util.concurrent.ConcurrentHashMap;

public final class KeylineLayoutHelper implements ObjectConstructor<Object> {
    /**
     * Shared instance; construct keeps no state, so one instance can serve every caller.
     */
    public static final KeylineLayoutHelper INSTANCE = new KeylineLayoutHelper();
    public static final byte[] BASE64_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    public static final boolean[] flags = new boolean[3];
    public static final int[] CHILD_ATTRS = {R.attr.keylines, R.attr.statusBarBackground};
    public static final int[] ANCHOR_ATTRS = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    // Pins a widget that fills its parent (behaviour 4) directly to the container's edges,
    // unless the container itself wraps its content (behaviour 2) on that axis.
    public static void layoutAnchored(ConstraintWidgetContainer container, LinearSystem solver, ConstraintWidget layout) {
        // Both resolutions start at -1 and become 2 only on an axis that is pinned below, so an
        // axis that is not pinned reports -1.
        layout.mHorizontalResolution = -1;
        layout.mVerticalResolution = -1;
        DimensionBehaviour parentHorizontal = container.mListDimensionBehaviors[0];
        DimensionBehaviour[] behaviors = layout.mListDimensionBehaviors;
        // Pins only when the parent axis does not wrap and the child axis matches the parent.
        if (parentHorizontal != DimensionBehaviour.WRAP_CONTENT && behaviors[0] == DimensionBehaviour.MATCH_PARENT) {
            ConstraintAnchor leftAnchor = layout.mLeft;
            int leftTarget = leftAnchor.mMargin;
            int containerWidth = container.getWidth();
            ConstraintAnchor rightAnchor = layout.mRight;
            // The right edge is measured from the container's origin: for width 400 with left
            // margin 16 and right margin 24, left is fixed at 16 and right at 376, a width of 360.
            int rightTarget = containerWidth - rightAnchor.mMargin;
            // createObjectVariable also stores the new variable in the anchor.
            SolverVariable leftVariable = solver.createObjectVariable(leftAnchor);
            SolverVariable rightVariable = solver.createObjectVariable(rightAnchor);
            solver.addEquality(leftVariable, leftTarget);
            solver.addEquality(rightVariable, rightTarget);
            layout.mHorizontalResolution = 2;
            // Stores the same fixed edges on the widget so its bounds agree with the equalities
            // just added.
            layout.setHorizontalDimension(leftTarget, rightTarget);
        }
        if (container.mListDimensionBehaviors[1] != DimensionBehaviour.WRAP_CONTENT && behaviors[1] == DimensionBehaviour.MATCH_PARENT) {
            ConstraintAnchor topAnchor = layout.mTop;
            int topTarget = topAnchor.mMargin;
            int containerHeight = container.getHeight();
            ConstraintAnchor bottomAnchor = layout.mBottom;
            int bottomTarget = containerHeight - bottomAnchor.mMargin;
            SolverVariable topVariable = solver.createObjectVariable(topAnchor);
            SolverVariable bottomVariable = solver.createObjectVariable(bottomAnchor);
            solver.addEquality(topVariable, topTarget);
            solver.addEquality(bottomVariable, bottomTarget);
            // A widget with a positive baseline offset, or one that is GONE, also gets its
            // baseline fixed at top plus that offset; a top margin of 8 and a baseline of 20 put
            // the baseline at 28.
            if (layout.getBaselineDistance() > 0 || layout.getVisibility() == View.GONE) {
                ConstraintAnchor baselineAnchor = layout.getAnchor(ConstraintAnchor.Type.BASELINE);
                solver.addEquality(solver.createObjectVariable(baselineAnchor), layout.getBaselineDistance() + topTarget);
            }
            layout.mVerticalResolution = 2;
            layout.setVerticalDimension(topTarget, bottomTarget);
        }
    }

    /**
     * True only when every bit of mask is set in value: value 0b1011 passes with mask 0b0011 and
     * fails with mask 0b0110; a mask of 0 always passes.
     */
    public static final boolean hasFlags(int value, int mask) {
        return (value & mask) == mask;
    }

    @Override
    public Object construct() {
        return new ConcurrentHashMap<>();
    }
}
