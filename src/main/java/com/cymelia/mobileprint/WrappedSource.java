/*
 * Subclass of DimensionResolver that only passes its ParentContext to the superclass constructor.
 */
package com.cymelia.mobileprint;

class WrappedSource extends DimensionResolver {
    WrappedSource(ParentContext dependencyContext) {
        super(dependencyContext);
    }
}
