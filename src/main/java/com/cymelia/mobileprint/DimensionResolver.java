/*
 * Holds a layout dimension for a horizontal or vertical run and, on first resolution, stores the
 * value and calls link on each dependent.
 */
package com.cymelia.mobileprint;

import java.util.List;

class DimensionResolver extends LayoutDependency {
   public int dimension;

   DimensionResolver(ParentContext run) {
      super(run);
      if (run instanceof HorizontalLayoutRun) {
         this.kind = Kind.HORIZONTAL_DIMENSION;
      } else {
         this.kind = Kind.VERTICAL_DIMENSION;
      }
   }

   @Override
   public void resolve(final int value) {
      // Later calls are ignored, so the first value wins and dependents are linked only once.
      if (this.resolved) {
         return;
      }

      this.resolved = true;
      this.value = value;

      for (final Node dependent : (List<Node>) this.dependents) {
         dependent.link(dependent);
      }
   }
}
