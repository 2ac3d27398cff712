package com.cymelia.mobileprint;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.impl.UseCaseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ValueMerger {
    /**
     * Merge multiple ranges.
     */
    private static DynamicRange mergeAll(List<DynamicRange> ranges) {
        if (ranges.isEmpty()) {
            return null; // Nothing to merge
        }

        // Start from the first entry's values
        DynamicRange firstRange = ranges.get(0);
        // A single entry is returned as a new snapshot holding its own values.
        Integer mergedBits = firstRange.getEncoding();
        Integer mergedEncoding = firstRange.getBitDepth();

        // Merge rest of the ranges, if any
        for (int i = 1; i < ranges.size(); i++) {
            DynamicRange r = ranges.get(i);

            mergedBits = mergeLimit(mergedBits, r.getEncoding());
            mergedEncoding = mergeOr(mergedEncoding, r.getBitDepth());

            // Give up as soon as either value cannot be merged
            if (mergedBits == null || mergedEncoding == null) {
                return null;
            }
        }

        return new DynamicRange(mergedBits, mergedEncoding);
    }

    /**
     * 0 means unset and takes the other value; nonzero values must match. For example, (0,5) gives
     * 5, (5,5) gives 5 and (5,6) gives null.
     */
    private static Integer mergeOr(Integer int1, Integer int2) {
        // 0 takes the other value
        if (int1.equals(0)) {
            return int2;
        }

        if (int2.equals(0)) {
            return int1;
        }

        if (!int1.equals(int2)) {
            // Differing values cannot be merged
            return null;
        }

        return int1;
    }

    /**
     * Works like mergeOr, except that 2 yields to any nonzero value other than 1. For example,
     * (2,3) and (3,2) give 3, (2,1) gives null and (0,1) gives 1.
     */
    private static Integer mergeLimit(Integer int1, Integer int2) {
        // 0 takes the other value
        if (int1.equals(0)) {
            return int2;
        }

        if (int2.equals(0)) {
            return int1;
        }

        // 2 gives way to any other value except 1
        if (int1.equals(2) && !int2.equals(1)) {
            return int2;
        }

        if (int2.equals(2) && !int1.equals(1)) {
            return int1;
        }

        if (!int1.equals(int2)) {
            // Differing values cannot be merged
            return null;
        }

        return int1;
    }

    /**
     * Merge all ranges in this set as a single range. If any ranges cannot be merged, {@code null} is
     * returned.
     */
    public static DynamicRange mergeSet(Set<UseCaseConfig> set) {
        // An empty set yields null. Entries are merged in the set's iteration order.
        List<DynamicRange> ranges = new ArrayList<>();
        for (UseCaseConfig dynamicRange : set) {
            ranges.add(dynamicRange.getDynamicRange());
        }

        return mergeAll(ranges);
    }
}
