/*
 * Helpers for a constraint-based layout. For each axis where the container does not wrap its
 * content and the child matches its parent, matchParentConstraints gives both edge anchors fresh
 * variables in the equation system and pins them to positions set by the margins. It then marks
 * that axis as resolved with 2 and sets the child's dimension directly. hasFlag tests whether all
 * bits of a mask are set.
 */
package com.cymelia.mobileprint;

public abstract class LayoutConstraints
{
    static boolean[] flags = new boolean[3];
    
    // Pins a MATCH_PARENT child directly to the container's bounds unless the container wraps its content
    static void matchParentConstraints(final WidgetContainer container, final EquationSystem system, final Widget widget) {
        // Both resolution markers start at -1 and change to 2 only on the axes pinned below.
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        final Widget.DimensionBehavior[] containerBehaviors = container.dimensionBehaviors;
        final Widget.DimensionBehavior horizontalBehavior = containerBehaviors[0];
        final Widget.DimensionBehavior wrapContent = Widget.DimensionBehavior.WRAP_CONTENT;
        if (horizontalBehavior != wrapContent && widget.dimensionBehaviors[0] == Widget.DimensionBehavior.MATCH_PARENT) {
            final int leftPosition = widget.left.margin;
            // Example: a container width of 400, a left margin of 16 and a right margin of 8 pin
            // left at 16 and right at 392.
            final int rightPosition = container.getWidth() - widget.right.margin;
            final Anchor leftAnchor = widget.left;
            leftAnchor.variable = system.createVariable(leftAnchor);
            final Anchor rightAnchor = widget.right;
            rightAnchor.variable = system.createVariable(rightAnchor);
            system.addEquality(widget.left.variable, leftPosition);
            system.addEquality(widget.right.variable, rightPosition);
            widget.horizontalResolution = 2;
            widget.setHorizontalDimension(leftPosition, rightPosition);
        }
        if (container.dimensionBehaviors[1] != wrapContent && widget.dimensionBehaviors[1] == Widget.DimensionBehavior.MATCH_PARENT) {
            final int topPosition = widget.top.margin;
            final int bottomPosition = container.getHeight() - widget.bottom.margin;
            final Anchor topAnchor = widget.top;
            topAnchor.variable = system.createVariable(topAnchor);
            final Anchor bottomAnchor = widget.bottom;
            bottomAnchor.variable = system.createVariable(bottomAnchor);
            system.addEquality(widget.top.variable, topPosition);
            system.addEquality(widget.bottom.variable, bottomPosition);
            // 8 is the GONE visibility
            if (widget.baselineDistance > 0 || widget.getVisibility() == 8) {
                final Anchor baselineAnchor = widget.baseline;
                baselineAnchor.variable = system.createVariable(baselineAnchor);
                system.addEquality(widget.baseline.variable, topPosition + widget.baselineDistance);
            }
            widget.verticalResolution = 2;
            widget.setVerticalDimension(topPosition, bottomPosition);
        }
    }
    
    /**
     * True only when every bit of n2 is also set in n. For example, n=0b1011 with n2=0b0011 gives
     * true, and with n2=0b0110 gives false. An n2 of 0 always gives true.
     */
    public static final boolean hasFlag(final int n, final int n2) {
        boolean b = false;
        if ((n & n2) == n2) {
            b = true;
        }
        return b;
    }
}
