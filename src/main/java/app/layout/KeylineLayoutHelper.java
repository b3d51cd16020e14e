package app.layout;

import com.applovin.sdk.R;

import java.util.concurrent.ConcurrentHashMap;

import objects.MapFactory;

import solver.EquationSystem;

import widgets.LayoutWidget;
import widgets.WidgetAnchor;
import widgets.WidgetContainer;

public final class KeylineLayoutHelper implements MapFactory {
    public static final KeylineLayoutHelper INSTANCE = new KeylineLayoutHelper();
    public static final byte[] BASE64_ALPHABET = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47};
    public static final boolean[] flags = new boolean[3];
    public static final int[] CHILD_ATTRS = {R.attr.keylines, R.attr.statusBarBackground};
    public static final int[] ANCHOR_ATTRS = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};

    // Pins a widget that fills its parent (behaviour 4) directly to the container's edges,
    // unless the container itself wraps its content (behaviour 2) on that axis.
    public static void layoutAnchored(WidgetContainer container, EquationSystem solver, LayoutWidget layout) {
        // Both axes start unresolved, so an axis that is not pinned below keeps -1 and only a
        // pinned axis gets 2.
        layout.horizontalResolution = -1;
        layout.verticalResolution = -1;
        int parentHorizontal = container.dimensionBehaviors[0];
        int[] behaviors = layout.dimensionBehaviors;
        // Pins only when the parent axis is not behaviour 2 and the child axis is behaviour 4.
        if (parentHorizontal != 2 && behaviors[0] == 4) {
            WidgetAnchor leftAnchor = layout.left;
            int leftTarget = leftAnchor.margin;
            int containerWidth = container.getWidth();
            WidgetAnchor rightAnchor = layout.right;
            // The edges come from the margins alone, e.g. container width 300, left margin 10 and
            // right margin 20 give x 10 and width 270.
            int rightTarget = containerWidth - rightAnchor.margin;
            leftAnchor.solverVariable = solver.createObjectVariable(leftAnchor);
            rightAnchor.solverVariable = solver.createObjectVariable(rightAnchor);
            solver.addEquality(leftAnchor.solverVariable, leftTarget);
            solver.addEquality(rightAnchor.solverVariable, rightTarget);
            layout.horizontalResolution = 2;
            layout.x = leftTarget;
            int width = layout.width = rightTarget - leftTarget;
            int minWidth = layout.minWidth;
            // Only the stored width is raised to the minimum; the equalities already added keep
            // the edges computed from the margins.
            if (width < minWidth) {
                layout.width = minWidth;
            }
        }
        if (container.dimensionBehaviors[1] != 2 && behaviors[1] == 4) {
            WidgetAnchor topAnchor = layout.top;
            int topTarget = topAnchor.margin;
            int containerHeight = container.getHeight();
            WidgetAnchor bottomAnchor = layout.bottom;
            int bottomTarget = containerHeight - bottomAnchor.margin;
            topAnchor.solverVariable = solver.createObjectVariable(topAnchor);
            bottomAnchor.solverVariable = solver.createObjectVariable(bottomAnchor);
            solver.addEquality(topAnchor.solverVariable, topTarget);
            solver.addEquality(bottomAnchor.solverVariable, bottomTarget);
            // The baseline is pinned at top plus baselineDistance when that distance is positive
            // or visibility is 8.
            if (layout.baselineDistance > 0 || layout.visibility == 8) {
                WidgetAnchor baselineAnchor = layout.baseline;
                solver.addEquality(baselineAnchor.solverVariable = solver.createObjectVariable(baselineAnchor), layout.baselineDistance + topTarget);
            }
            layout.verticalResolution = 2;
            layout.y = topTarget;
            int height = layout.height = bottomTarget - topTarget;
            int minHeight = layout.minHeight;
            if (height < minHeight) {
                layout.height = minHeight;
            }
        }
    }

    /**
     * True only if every bit of mask is set in value, so a mask of 0 always gives true.
     */
    public static final boolean hasFlags(int value, int mask) {
        return (value & mask) == mask;
    }

    @Override
    public Object create() {
        return new ConcurrentHashMap<>();
    }
}
