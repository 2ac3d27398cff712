/*
 * Read-only contract giving width and height ratios plus a scale range.
 */
package com.cymelia.mobileprint;

public interface MetricsSource {
    float getHeightRatio();

    float getMaxScale();

    float getMinScale();

    float getWidthRatio();
}
